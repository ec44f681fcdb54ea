/*
 * Quick-registration dialog: the user either types an account and a password twice, or asks the
 * server for a generated account, and both paths end in toRegister. toRegister runs the network
 * call on an AsyncTask, guarded by isRegistering so only one request is in flight. It then maps
 * the returned code to a toast and to a code sent through callRegisterListener. On success it may
 * go straight on to login through TwControlCenter, depending on that class's continue flag, and it
 * dismisses this dialog. Views are built once into rootView and reused if the dialog's view is
 * created again.
 */
package com.eltator.mobile.dialog;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.mobile.EltaTorCallBackListener;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwLoginControl;
import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.base.NetReturnCode;
import com.eltator.mobile.base.RR;
import com.eltator.mobile.custom.BaseCustomFragmentDialog;
import com.eltator.mobile.custom.CustProgressDialog;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.model.FastRegResult;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.utils.UtilCom;
import com.eltator.mobile.widget.TwChangeCenterView;

/**
 * 快速注册弹窗
 *
 */
public class TwRegisterDialog extends BaseCustomFragmentDialog implements View.OnClickListener {

	private EditText mRegisterAccount;

	private EditText mRegisterPassword;

	private EditText mRegisterPasswordConfirm;

	private CheckBox mShowPasswordCheck;

	private CheckBox mAgreementCheck;

	private Button mRegisterButton;

	private TextView mAgreementTextView;

	private Button mAutoRegisterButton;

	/**
	 * Last generated account fetched by getRandomAccount; it is set only when the server returned
	 * a non-empty user name.
	 */
	private FastRegResult fastResult;

	/**
	 * Progress dialog for the current request; a new instance replaces it on each registration and
	 * again before the hand-off to login.
	 */
	private CustProgressDialog mProgressdialog;

	/** 是否正在注册中 */
	private boolean isRegistering = false;

	/**
	 * Copied into the account field once, when the views are first built.
	 */
	private CharSequence mAccountText = "";

	private AsyncTask<Void, Integer, Integer> mAsyncTask;

	ImageView tw_sdk_close_iv,tw_sdk_back_iv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflates only when rootView is null, so initView and its listeners are attached once
		// even if this method runs again; the no-title feature is requested on every call, before
		// the view is returned.
		if (rootView == null) {
			rootView = inflater.inflate(UtilCom.getIdByName("layout", "tw_account_register_quick"), container, false);
			initView();
		}
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		return rootView;
	}

	private void initView() {
		mRegisterAccount = rootView.findViewById(UtilCom.getIdByName("id", "tw_account_register_account"));
		mRegisterPassword = rootView.findViewById(UtilCom.getIdByName("id", "tw_account_register_password"));
		mRegisterPasswordConfirm = rootView.findViewById(UtilCom.getIdByName("id", "tw_account_register_password2"));

		mRegisterButton = rootView.findViewById(UtilCom.getIdByName("id", "tw_register_button"));
		mRegisterButton.setOnClickListener(this);

		mAutoRegisterButton = rootView.findViewById(UtilCom.getIdByName("id", "tw_register_login_button"));
		mAutoRegisterButton.setOnClickListener(this);

		mRegisterAccount.setText(mAccountText);

		// Checks length on blur using the untrimmed text and only shows a tip; the submit checks
		// in onClick are what block short passwords. Example: " 12345" is 6 characters here and
		// gives no tip, but it trims to 5 and is rejected on submit.
		mRegisterPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String password = mRegisterPassword.getText().toString();
					if (password.length() < 6) {
						String tip = UtilCom.getInfo().getCtx().getString(
								UtilCom.getIdByName("string", "tw_pwd_length_tip"));
						ToastUtils.toastShow(UtilCom.getInfo().getCtx(), tip);
					}
				}
			}
		});

		mRegisterPasswordConfirm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String password = mRegisterPasswordConfirm.getText().toString();
					if (password.length() < 6) {
						String tip = UtilCom.getInfo().getCtx().getString(
								UtilCom.getIdByName("string", "tw_pwd_length_tip"));
						ToastUtils.toastShow(UtilCom.getInfo().getCtx(), tip);
					}

				}
			}
		});

		mShowPasswordCheck = rootView.findViewById(UtilCom.getIdByName("id", "tw_account_register_show_password"));
		mAgreementCheck = rootView.findViewById(UtilCom.getIdByName("id", "tw_account_register_is_agree"));

		// Only the first password field switches between visible and masked input; the confirm
		// field keeps its own input type.
		mShowPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (isChecked) {
					mRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					mRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		// Unchecking the agreement makes the register button ignore taps; the button's clickable
		// state before any toggle comes from the layout.
		mAgreementCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				mRegisterButton.setClickable(isChecked);
			}
		});

		mAgreementTextView = rootView.findViewById(UtilCom.getIdByName("id", "tw_account_register_agreement"));
		mAgreementTextView.setOnClickListener(this);


		tw_sdk_close_iv = rootView.findViewById(UtilCom.getIdByName("id", "tw_sdk_close_iv"));
		tw_sdk_back_iv = rootView.findViewById(UtilCom.getIdByName("id", "tw_sdk_back_iv"));

		tw_sdk_close_iv.setOnClickListener(this);
		tw_sdk_back_iv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by identity against the stored views, so each branch fires only for the exact
		// view set up in initView.
		if (mRegisterButton == v) {

			// Checks run in a fixed order and stop at the first failure: account, password and
			// confirmation must be non-empty, the trimmed passwords must match, and both trimmed
			// passwords must be at least 6 characters long.
			if (TextUtils.isEmpty(mRegisterAccount.getText())) {
				Toast.makeText(mContext, RR.string.tw_error_input, Toast.LENGTH_SHORT).show();
				return;
			}

			if (TextUtils.isEmpty(mRegisterPassword.getText())) {
				Toast.makeText(mContext, RR.string.tw_error_input, Toast.LENGTH_SHORT).show();
				return;
			}

			if (TextUtils.isEmpty(mRegisterPasswordConfirm.getText())) {
				Toast.makeText(mContext, RR.string.tw_error_input, Toast.LENGTH_SHORT).show();
				return;
			}

			// The comparison is made after trim, so "abc123 " and "abc123" count as equal.
			if (!mRegisterPasswordConfirm.getText().toString().trim().equals(mRegisterPassword.getText().toString().trim())) {
				Toast.makeText(mContext, UtilCom.getIdByName("string", "tw_register_pwd_dif"), Toast.LENGTH_SHORT).show();
				return;
			}

			if (mRegisterPassword.getText().toString().trim().length()<6 || mRegisterPasswordConfirm.getText().toString().trim().length()<6) {
				Toast.makeText(mContext, UtilCom.getIdByName("string", "tw_pwd_length_tip"), Toast.LENGTH_SHORT).show();
				return;
			}

			// Both values are trimmed before sending, matching what the checks above validated.
			toRegister(mRegisterAccount.getText().toString().trim(), mRegisterPassword.getText().toString().trim());

		} else if (v == mAgreementTextView) {
			// 用户协议点击事件
			TwChangeCenterView.toShowNextView(101, null);

		} else if (v == mAutoRegisterButton) {

			getRandomAccount();

		} else if(v == tw_sdk_close_iv || v == tw_sdk_back_iv){
			dismiss();
		}
	}

	/**
	 * 获取随机账号
	 */
	private void getRandomAccount() {

		// Fetches a generated account in the background, then on the UI thread fills both fields
		// with it. A null result shows a network-error toast, and an empty user name leaves the
		// form unchanged.
		AsyncTask<Void, Integer, FastRegResult> asyncTask = new AsyncTask<Void, Integer, FastRegResult>() {

			@Override
			protected FastRegResult doInBackground(Void... voids) {

				return TwLoginControl.getInstance().getRandomAccount(mContext);
			}

			@Override
			protected void onPostExecute(FastRegResult result) {
				if (result == null) {
					String message = UtilCom.getInfo().getActivity()
							.getString(UtilCom.getIdByName("string", "tw_net_error"));
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				} else {
					Log.i("getRandomAccount", "result: " + result.getUname());
					if (result != null && !TextUtils.isEmpty(result.getUname())) {
						fastResult = result;

						if (mRegisterAccount != null) {
							mRegisterAccount.setText(result.getUname());
						}

						if (mRegisterPassword != null) {
							mRegisterPassword.setText(result.getPwd());
						}

						// When the control center's continue flag is set, the generated account is
						// registered at once. The progress dialog built here is handed to the
						// control center for the later login step, while toRegister shows its own.
						// Otherwise the flag is only set back to true.
						if (fastResult != null && fastResult.getUname() != null) {
							if (TwControlCenter.getInstance().isContinue()) {
								mProgressdialog = new CustProgressDialog(mContext, RR.style.tw_LoginDialog,
										mContext.getString(RR.string.tw_is_logining));
								TwControlCenter.getInstance().setmDialog(mProgressdialog);

								toRegister(result.getUname(), result.getPwd());

							} else {
								TwControlCenter.getInstance().setContinue(true);
							}
						} else {
							String message = UtilCom.getInfo().getActivity()
									.getString(UtilCom.getIdByName("string", "tw_nohave_account"));
							Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
						}
					}
				}

				super.onPostExecute(result);
			}
		};

		asyncTask.execute();

	}

	/**
	 * 调用注册
	 */
	private void toRegister(final String account, final String password) {

		// A tap while a request is running is ignored rather than queued; the flag is cleared in
		// onPostExecute.
		if (!isRegistering) {
			isRegistering = true;
			// Sets continue to true before the request so that, unless it is cleared in the
			// meantime, a successful registration goes on to login below.
			TwControlCenter.getInstance().setContinue(true);
			mProgressdialog = new CustProgressDialog(mContext, RR.style.tw_LoginDialog,
					mContext.getString(RR.string.tw_is_registering));
			mProgressdialog.show();

			mAsyncTask = new AsyncTask<Void, Integer, Integer>() {
				@Override
				protected Integer doInBackground(Void... voids) {
					return TwLoginControl.getInstance().startRegister(mContext, account,
							password, "1");
				}

				@Override
				protected void onPostExecute(Integer result) {
					CommonFunctionUtils.cancelDialog(mProgressdialog);
					isRegistering = false;
					// Every non-success code ends with callRegisterListener(-260), which reports
					// failure without closing the dialog so the user can try again; only
					// REGISTER_SUCCESS sends 0.
					switch (result) {
						case NetReturnCode.REGISTER_ERROR_UNKNOWN: {
							Toast.makeText(mContext, RR.string.tw_unknown_error, Toast.LENGTH_SHORT).show();
							callRegisterListener(-260);
							break;
						}
						case NetReturnCode.NET_RETURN_NET_ERROR: {
							Toast.makeText(mContext, RR.string.tw_network_error, Toast.LENGTH_SHORT).show();
							callRegisterListener(-260);
							break;
						}
						case NetReturnCode.REGISTER_ERROR_FORMAT:
							Toast.makeText(mContext, RR.string.tw_input_form_error, Toast.LENGTH_SHORT).show();
							callRegisterListener(-260);
							break;
						case NetReturnCode.REGISTER_ALREADY_EXIST:
							Toast.makeText(mContext, RR.string.tw_register_already_exist, Toast.LENGTH_SHORT).show();
							callRegisterListener(-260);
							break;
						case NetReturnCode.REGISTER_SUCCESS: {
							// Closes the login chooser if one exists, so the user does not land
							// back on it after registering.
							if (TwChooseLoginDialog.getInstance() != null) {
								TwChooseLoginDialog.getInstance().dismiss();
							}
							Toast.makeText(mContext, RR.string.tw_register_success, Toast.LENGTH_SHORT).show();

							// If continue is still true, a new "logging in" progress dialog is
							// registered with the control center and registerSuccess logs in with
							// the same account and password; otherwise the flag is just set back
							// to true.
							if (TwControlCenter.getInstance().isContinue()) {
								mProgressdialog = new CustProgressDialog(mContext, RR.style.tw_LoginDialog,
										mContext.getString(RR.string.tw_is_logining));
								TwControlCenter.getInstance().setmDialog(mProgressdialog);
								TwControlCenter.getInstance().registerSuccess(mContext, account, password, true);
							} else {
								TwControlCenter.getInstance().setContinue(true);
							}
							callRegisterListener(0);
							break;
						}
						default: {
							callRegisterListener(-260);
						}
						break;
					}
					super.onPostExecute(result);
				}

				@Override
				protected void onCancelled() {
					super.onCancelled();
				}
			};

			mAsyncTask.execute();
		}
	}

	/**
	 * 注册成功或失败回调
	 *
	 * @param result
	 */
	protected void callRegisterListener(int result) {
		// Result 0 is treated as success and closes the dialog before notifying, while any other
		// value leaves it open. The global register listener, if set, receives the code as the
		// what of an empty message.
		if (result == 0) {
			dismiss();
		}

		if (EltaTorCallBackListener.mRegisterListener != null) {
			EltaTorCallBackListener.mRegisterListener.sendEmptyMessage(result);
		}
	}
}
