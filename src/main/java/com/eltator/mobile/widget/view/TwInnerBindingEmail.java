/*
 * Binds an email address to the current account in two steps. First the user enters an address and
 * asks for a code (type 1); then they enter the code and submit it (type 2). Both steps go through
 * toGetBinding, which shows a progress dialog and runs one background request at a time, guarded
 * by isChanging. On a successful bind it updates the session, goes back, and notifies the
 * person-center home page. Failures show the message RequestErrorCode maps from the server's error
 * code.
 */
package com.eltator.mobile.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwListeners;
import com.eltator.mobile.TwLoginControl;
import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.base.RR;
import com.eltator.mobile.custom.CustProgressDialog;
import com.eltator.mobile.net.model.CommenHttpResult;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.personcenter.fragment.TwPersonCenterFrgmentHomePage;
import com.eltator.mobile.statistics.util.RequestErrorCode;
import com.eltator.mobile.utils.UtilCom;
import com.eltator.mobile.widget.TwChangeCenterView;
import com.eltator.mobile.widget.TwFrameInnerView;

public class TwInnerBindingEmail extends TwFrameInnerView implements View.OnClickListener {
	private View mFrameView;
	private EditText mEmailcodeEdit, mEmailaddressEdit;
	private ScrollView mScrollView;
	private int msubmitType;
	private Button mEmailsubmitbtn, mEmailcodeBtn;
	private String mEmailcode, mEmailaddress;
	private TextView mTitleLeftButton;
	private TextView mTitleTextView;
	private TextView mPhoneTips;// 提示语

	private Dialog mProgressdialog = null;
	private boolean isChanging = false;
	private AsyncTask<Integer, Integer, CommenHttpResult> mAsyncTask = null;
	private Activity mActivity = null;
	private TwListeners.OnBindPhoneSucListener mOnBindPhoneSucListener;

	public TwInnerBindingEmail(Context ctx) {
		super(ctx);
		// The context must be an Activity, or this cast fails. The Activity is later used to post
		// the success callback to the UI thread.
		mActivity = (Activity) ctx;
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		mFrameView = inflater.inflate(RR.layout.tw_pay_frame, null);
		View layout = inflater.inflate(RR.layout.tw_bindingemail_layout, null);
		mScrollView = (ScrollView) mFrameView.findViewById(RR.id.tw_frame_scroll);
		mScrollView.removeAllViews();
		mScrollView.addView(layout);
		return mFrameView;
	}

	@Override
	protected void initVariable() {
		isTitleVisible = false;
		isScrollView = false;
	}

	@Override
	protected void initChildView(View v) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		v.setLayoutParams(layoutParams);
		mTitleLeftButton = (TextView) v.findViewById(RR.id.tw_title_bar_button_left);
		mTitleLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TwChangeCenterView.back(getContext());
			}
		});
		v.findViewById(RR.id.tw_title_bar_button_right).setVisibility(View.GONE);
		mTitleTextView = (TextView) v.findViewById(RR.id.tw_title_bar_title);
		mTitleTextView.setText(RR.string.tw_personal_center_bindphone);

		mPhoneTips = (TextView) v.findViewById(RR.id.tw_bindingphone_tips);
		mPhoneTips.setText(String.format(getResources().getString(RR.string.tw_bindingphone_tips), TwControlCenter
				.getInstance().getAccount(getContext())));

		mEmailcodeEdit = (EditText) v.findViewById(RR.id.tw_bindingemail_code_edit);
		mEmailcodeBtn = (Button) v.findViewById(RR.id.tw_bindingemail_code_Btn);
		mEmailaddressEdit = (EditText) v.findViewById(RR.id.tw_bindingemail_address_edit);
		mEmailsubmitbtn = (Button) v.findViewById(RR.id.tw_bindingemail_submit_btn);

		mEmailcodeBtn.setOnClickListener(this);
		mEmailsubmitbtn.setOnClickListener(this);
	}

	/**
	 * Nothing is reset on resume, so entered text and the non-clickable state of the address field
	 * carry over when the view is shown again.
	 */
	@Override
	protected void resume(boolean isBackTo, int innertype) {

	}

	@Override
	public void onClick(View v) {
		// The address is checked before either button is handled, so submitting a code also needs
		// a non-empty address.
		mEmailaddress = mEmailaddressEdit.getText().toString().trim();
		if (TextUtils.isEmpty(mEmailaddress)) {
			String addressMissing = UtilCom.getInfo().getActivity()
					.getString(UtilCom.getIdByName("string", "tw_mail_add_nil"));
			Toast.makeText(getContext(), addressMissing, Toast.LENGTH_SHORT).show();
			return;
		}
		if (v == mEmailcodeBtn) {
			// msubmitType becomes the task's execute argument, and the task uses it to choose the
			// request.
			msubmitType = 1;
			toGetBinding(getContext(), mEmailaddress, msubmitType);
		} else if (v == mEmailsubmitbtn) {
			mEmailcode = mEmailcodeEdit.getText().toString().trim();
			if (TextUtils.isEmpty(mEmailcode)) {
				String codeMissing = UtilCom.getInfo().getActivity()
						.getString(UtilCom.getIdByName("string", "tw_check_code_nil"));
				Toast.makeText(getContext(), codeMissing, Toast.LENGTH_SHORT).show();
				return;
			}
			msubmitType = 2;
			toGetBinding(getContext(), mEmailcode, msubmitType);
		}
	}

	private void toGetBinding(final Context context, final String emailaddressorcode, final int type) {
		// While a request is in flight, clicks are dropped without feedback. isChanging is cleared
		// only in onPostExecute.
		if (!isChanging) {
			isChanging = true;
			// 标记一下允许下次使用
			TwControlCenter.getInstance().setContinue(true);
			mProgressdialog = new CustProgressDialog(getContext(), RR.style.tw_LoginDialog,
					getContext().getString(RR.string.tw_is_registering));
			mProgressdialog.show();
			mAsyncTask = new AsyncTask<Integer, Integer, CommenHttpResult>() {
				// This field shadows the enclosing type parameter. doInBackground sets it from the
				// execute argument, and onPostExecute reads it; AsyncTask runs onPostExecute only
				// after doInBackground returns.
				int type;

				@Override
				protected CommenHttpResult doInBackground(Integer... types) {
					CommenHttpResult result = new CommenHttpResult();
					type = types[0];
					// Both requests read the mEmailaddress and mEmailcode fields that onClick set.
					// Any type other than 1 or 2 returns the fresh CommenHttpResult created above.
					if (type == 1) {
						result = TwLoginControl.getInstance().startGetBindingEmailCode(context, mEmailaddress);
					} else if (type == 2) {
						result = TwLoginControl.getInstance().startBindingEmail(context, mEmailcode);
					}
					return result;
				}

				@Override
				protected void onPostExecute(CommenHttpResult commenHttpResult) {
					CommonFunctionUtils.cancelDialog(mProgressdialog);
					isChanging = false;
					// getRet() of 1 means success. Any other value falls to the else branch, which
					// shows the text RequestErrorCode gives for getError().
					if (commenHttpResult.getRet() == 1) {
						if (type == 1) {
							// After a code is sent, the confirmation text comes from
							// RequestErrorCode code -20 and the address field is made
							// non-clickable.
							Toast.makeText(getContext(), RequestErrorCode.getCode(-20), Toast.LENGTH_SHORT).show();
							mEmailaddressEdit.setClickable(false);
						} else if (type == 2) {
							String bindSuccess = UtilCom.getInfo().getActivity()
									.getString(UtilCom.getIdByName("string", "tw_bindingemailsuccess"));
							Toast.makeText(getContext(), bindSuccess, Toast.LENGTH_SHORT).show();
							// After a successful bind, the session's isemail flag is set to "1"
							// and the view goes back. Then the home page instance is fetched and
							// its callback is posted through the Activity's UI thread.
							TwBaseInfo.gSessionObj.setIsemail("1");
							TwChangeCenterView.back(getContext());
							mOnBindPhoneSucListener = TwPersonCenterFrgmentHomePage.getInstance();
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mOnBindPhoneSucListener.onBindPhoneSucListener();
								}
							});
						}
					} else {
						Toast.makeText(context, RequestErrorCode.getCode(commenHttpResult.getError()),
								Toast.LENGTH_SHORT).show();
					}
					super.onPostExecute(commenHttpResult);
				}

				@Override
				protected void onCancelled() {
					super.onCancelled();
				}
			};
			// The type passed here becomes types[0] in doInBackground.
			mAsyncTask.execute(type);
		}
	}

}
