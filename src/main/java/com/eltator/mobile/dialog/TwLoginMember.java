/*
 * A login dialog that takes an account and password and hands them to TwLoginControl's login
 * thread. The fields start from remembered values, can be cleared with delete icons, or can be
 * filled from a dropdown of saved logins held in a static list. A login click locks the dialog,
 * checks the input and starts a spinner, then registers mHandler with TwLoginControl. mHandler
 * turns the result into an outward code for EltaTorCallBackListener.mOnLoginProcessListener, which
 * also gets -1 when the back key is pressed. setList must be called before the history dropdown
 * can open, and setViewSize only counts if called before onCreate.
 */
package com.eltator.mobile.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.mobile.EltaTorCallBackListener;
import com.eltator.mobile.TwLoginControl;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.base.NetReturnCode;
import com.eltator.mobile.base.RR;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.model.LoginInfo;
import com.eltator.mobile.utils.AppInfoUtils;
import com.eltator.mobile.utils.UtilCom;

import java.util.List;

@SuppressLint("InlinedApi")
public class TwLoginMember extends Dialog implements View.OnClickListener {

	private static final String TAG = "TwLoginMember";
	private Context mContext;
	private ViewGroup.LayoutParams mLayoutParams;

	private EditText mAccount;//账号
	private EditText mPassword;//密码
	private Button mLoginButton;//登录
	private ImageView mLoginMore;//更多账号列表
	private TextView mForgetPassword;//忘记密码
	private LinearLayout mLayout;
	private ImageView mImageRemote;
	private View mLoginProgress;
	/**
	 * Holds an account given before the views exist, so onCreate can put it into the field.
	 */
	private String mAccountText;//记住的账号
	private String mPasswordText;//记住登录的密码
	/**
	 * Sent to startLoginThread; on each login click it is set to true when the typed password
	 * differs from mCurrPassword.
	 */
	private boolean isInput = false;

	/**
	 * While true, onClick ignores every click; it is cleared when validation fails or when
	 * mHandler handles any message.
	 */
	private boolean isLogining = false;

	// 账号清除
	private ImageView mDeleteAccount;
	private ImageView mDeletePassword;

	// 登陆历史账号
	private ListView mListView;
	private LoginHistoryAdapter mAdapter;
	private boolean isShow = false;
	private PopupWindow pop;
	/**
	 * Password last filled in from memory or from the history list; it is compared with the field
	 * at login time to decide isInput.
	 */
	private String mCurrPassword = "";
	
	/**
	 * Static, so it is shared by every dialog; the adapter reads it directly by position.
	 */
	private static List<LoginInfo> mLoginInfoList;
	
	/**
	 * Last dialog constructed; mHandler dismisses this one on success.
	 */
	private static TwLoginMember instance;
	
	public static TwLoginMember getInstance() {
		return instance;
	}
	
	public TwLoginMember(Context context) {
		super(context, RR.style.tw_CustomDialog);
		mContext = context;
		// Default size; setContentView reads this in onCreate, so setViewSize has to come before
		// that to change it.
		mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		instance = TwLoginMember.this;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏导航栏
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		LayoutInflater factory = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Resource ids are resolved by name at runtime through UtilCom.getIdByName.
		final RelativeLayout layout = (RelativeLayout) factory.inflate(UtilCom.getIdByName("layout", "tw_login_member"), null);
		setContentView(layout, mLayoutParams);
		
		mAccount = (EditText) layout.findViewById(UtilCom.getIdByName("id", "tw_account_login_account"));
		mPassword = (EditText) layout.findViewById(UtilCom.getIdByName("id", "tw_account_login_password"));
		mLoginButton = (Button) layout.findViewById(UtilCom.getIdByName("id", "tw_account_login_log"));
		mLoginButton.setOnClickListener(this);
		mLoginMore = (ImageView) layout.findViewById(UtilCom.getIdByName("id", "tw_account_login_more"));
		mLoginMore.setOnClickListener(this);
		mForgetPassword = (TextView) layout.findViewById(UtilCom.getIdByName("id", "tw_login_forget_password"));
		mForgetPassword.setOnClickListener(this);
		mLayout = (LinearLayout) layout.findViewById(UtilCom.getIdByName("id", "tw_account_layout"));
		mImageRemote = (ImageView) layout.findViewById(UtilCom.getIdByName("id", "tw_login_remote"));
		mLoginProgress = layout.findViewById(UtilCom.getIdByName("id", "tw_login_progress"));
		mLoginProgress.setOnClickListener(this);
		// Hidden until a login starts, then shown together with the spinning mImageRemote
		// animation.
		mLoginProgress.setVisibility(View.GONE);
		
		mLoginProgress.setOnClickListener(this);
		
		// Applies values passed to setAccountText/setPasswordText before creation; if none were
		// passed, the fields stay empty.
		mAccount.setText(mAccountText);
		mPassword.setText(mPasswordText);
		
		mDeleteAccount = (ImageView) layout.findViewById(UtilCom.getIdByName("id", "tw_login_del_account"));
		mDeleteAccount.setOnClickListener(this);
		mDeletePassword = (ImageView) layout.findViewById(UtilCom.getIdByName("id", "tw_login_del_password"));
		mDeletePassword.setOnClickListener(this);
		
		// Baseline for detecting whether the user edits the password before logging in.
		mCurrPassword = mPassword.getText().toString();
		
		// Any focus change closes the history popup; the delete icon appears only when focus
		// arrives with text already present, and typing afterwards does not update it.
		mAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String account = mAccount.getText().toString();
				closePopWindow();
				if (hasFocus) {
					if(account != null && !account.equals("")) {
						mDeleteAccount.setVisibility(View.VISIBLE);
					}
				} else {
					mDeleteAccount.setVisibility(View.GONE);
				}
			}
		});
		
		mPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String password = mPassword.getText().toString();
				closePopWindow();
				if(hasFocus) {
					if(password != null && !password.equals("")) {
						mDeletePassword.setVisibility(View.VISIBLE);
					}
				} else {
					mDeletePassword.setVisibility(View.GONE);
				}
			}
		});
		
		// Outside touches don't close the dialog; leaving goes through the back key in onKeyDown.
		setCanceledOnTouchOutside(false);
	}
	
	
	/**
	 * Receives results from TwLoginControl and maps them: a network error sends -3, a format or
	 * parameter error sends -100, success sends 0, and any other what value also sends -100. For
	 * example, LOGIN_ERROR_FORMAT stops the spinner, shows a toast and reports -100.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int code = 0;
			switch (msg.what) {
			case NetReturnCode.NET_RETURN_NET_ERROR:
				mImageRemote.clearAnimation();
				mLoginProgress.setVisibility(View.GONE);
				Toast.makeText(getContext(), RR.string.tw_network_error, Toast.LENGTH_SHORT).show();
				code = -3;
				break;
			case NetReturnCode.LOGIN_ERROR_FORMAT:
				mImageRemote.clearAnimation();
				mLoginProgress.setVisibility(View.GONE);
				Toast.makeText(getContext(), RR.string.tw_input_form_error, Toast.LENGTH_SHORT).show();
				code = -100;
				break;
			case NetReturnCode.LOGIN_ERROR_PARAM:
				mImageRemote.clearAnimation();
				mLoginProgress.setVisibility(View.GONE);
				Toast.makeText(getContext(), RR.string.tw_error_parameters, Toast.LENGTH_SHORT).show();
				code = -100;
				break;
			case NetReturnCode.LOGIN_SUCCESS:
				// On success the dialog goes away, so the spinner is left as is, and
				// TwLoginControl closes its other dialogs.
				instance.dismiss();
				TwLoginControl.clearAllDialog();
				code = 0;
				break;
			default:
				code = -100;
				break;
			}
			// Runs after every case: unlocks clicks and unregisters this handler before passing
			// the code to the listener.
			isLogining = false;
			TwLoginControl.setmHandler(null);
			if (EltaTorCallBackListener.mOnLoginProcessListener != null) {
				EltaTorCallBackListener.mOnLoginProcessListener.sendEmptyMessage(code);
			}
		}
	};

	public static void setList(List<LoginInfo> list) {
		mLoginInfoList = list;
	}
	
	public void setViewSize(ViewGroup.LayoutParams layoutParams) {
		mLayoutParams = layoutParams;
	}

	@Override
	public void onClick(View v) {
		if (!isLogining) {
			if (v == mLoginButton) {
				isLogining = true;
				String account = mAccount.getText().toString();
				String password = mPassword.getText().toString();
				closePopWindow();
				// For example, a remembered "abc123" left untouched gives isInput false; any edit
				// gives true.
				if (mCurrPassword.equals(password)) {
					isInput = false;
				} else {
					isInput = true;
				}
				// On failure, checkLoginInputText has already shown the reason, and the lock is
				// released so the user can retry.
				if (checkLoginInputText(account, password)) {
					// 转圈
					mLoginProgress.setVisibility(View.VISIBLE);
					Animation anim = AnimationUtils.loadAnimation(mContext, RR.anim.tw_login_anim);
					anim.setInterpolator(new LinearInterpolator());
					mImageRemote.startAnimation(anim);
					// The handler is set before the thread is started, so TwLoginControl holds it
					// when the login runs.
					TwLoginControl.setmHandler(mHandler);
					TwLoginControl.getInstance().startLoginThread(mContext, account, password, isInput);
				} else {
					isLogining = false;
				}
			} else if (v == mLoginProgress) {
				mImageRemote.clearAnimation();
				mLoginProgress.setVisibility(View.GONE);
			} else if (v == mLoginMore) {
				clickLoginMore();
			} else if (v == mForgetPassword) {
				Log.i(TAG, "wd_login_forget_password");
				TwPlatform.getInstance().twEnterForgetPwdCenter(mContext);
			} else if (v == mDeleteAccount) {
				// Clearing the account also clears its password.
				mAccount.setText("");
				mPassword.setText("");
				mDeleteAccount.setVisibility(View.GONE);
			} else if (v == mDeletePassword) {
				mPassword.setText("");
				mDeletePassword.setVisibility(View.GONE);
			} else {
				Log.i(TAG, "onClick default");
			}
		}
	}

	/**
	 * Toggles the saved-login dropdown and does nothing when the list is null or empty. The
	 * adapter and ListView are built once and reused, while a new PopupWindow matching mLayout's
	 * width is created whenever pop is null. That happens on the first open and after
	 * closePopWindow has set it to null. Otherwise each click hides or re-shows the existing
	 * window below mLayout.
	 */
	private void clickLoginMore() {
		if (mLoginInfoList == null || mLoginInfoList.size() < 1) {
			return;
		}
		if (pop == null) {
			if (mAdapter == null) {
				mAdapter = new LoginHistoryAdapter();
				mListView = new ListView(mContext);
				mListView.setDividerHeight(1);
				Drawable drawable = mContext.getApplicationContext().getResources().getDrawable(AppInfoUtils.getStaticId(mContext, "tw_divider", "drawable"));
				mListView.setDivider(drawable);
				mListView.setAdapter(mAdapter);
			}
			pop = new PopupWindow(mListView, mLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
			pop.showAsDropDown(mLayout);
			isShow = true;

		} else if (isShow) {
			pop.dismiss();
			isShow = false;
		} else if (!isShow) {
			pop.showAsDropDown(mLayout);
			isShow = true;
		}
	}

	// 输入值校验
	public boolean checkLoginInputText(String account, String password) {
		// The account needs at least 4 characters and the password at least 6; only the first
		// failing rule shows a toast, so "abc" with a valid password reports the account.
		boolean isCheckPass = false;
		if (account == null || account.length() < 4) {
			Toast.makeText(getContext(), RR.string.tw_eltatorAcount_check, Toast.LENGTH_SHORT).show();
		} else if (password == null || password.length() < 6) {
			Toast.makeText(getContext(), RR.string.tw_password_null, Toast.LENGTH_SHORT).show();
		} else {
			isCheckPass = true;
		}
		return isCheckPass;
	}

	// 设置登录账号名
	public void setAccountText(String accountText) {
		// A null value is ignored and keeps the earlier one; before onCreate the value is only
		// stored.
		if (accountText != null) {
			mAccountText = accountText;
			if (mAccount != null) {
				mAccount.setText(mAccountText);
			}
		}
	}

	// 设置密码
	public void setPasswordText(String passwordText) {
		if (passwordText != null) {
			mPasswordText = passwordText;
			if (mPassword != null) {
				mPassword.setText(mPasswordText);
				// mCurrPassword is updated here only when the view exists; otherwise onCreate
				// takes it from the field.
				mCurrPassword = mPasswordText;
			}
		}
	}

	public void setIsInput(boolean input) {
		isInput = input;
	}

	@Override
	public void dismiss() {
		// Closes the popup first, so it does not stay attached after the dialog window is gone.
		closePopWindow();
		super.dismiss();
	}

	private void closePopWindow() {
		// Needs both isShow and pop; a hidden popup is kept so clickLoginMore can show it again.
		if (isShow && pop != null) {
			pop.dismiss();
			pop = null;
			isShow = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reports -1 on back, then lets Dialog's default back handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitLogin();
		}
		return super.onKeyDown(keyCode, event);
	}



	/**
	 * 登录窗口退出
	 */
	private void exitLogin() {
		// -1 marks the user leaving the login window, separate from the -3, -100 and 0 codes sent
		// by mHandler.
		if (EltaTorCallBackListener.mOnLoginProcessListener != null) {
			EltaTorCallBackListener.mOnLoginProcessListener.sendEmptyMessage(-1);
		}
	}

	@Override
	public void show() {
		super.show();
	}

	// 弹出框 adapter
	class LoginHistoryAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		/**
		 * Reads mLoginInfoList.size(), so the list must be non-null; clickLoginMore only builds
		 * the adapter after checking that.
		 */
		public LoginHistoryAdapter() {
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			Log.i(TAG, "mLoginInfoList size:"+mLoginInfoList.size());
		}

		@Override
		public int getCount() {
			return mLoginInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows do not use getItem; getView reads mLoginInfoList by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			Log.i(TAG, "getView position:"+position);
			// getU is shown in the row and filled into the account field; getP is filled into the
			// password field on tap.
			final String name = mLoginInfoList.get(position).getU();
			final String password = mLoginInfoList.get(position).getP();
			Holder holder;

			// A recycled row reuses the Holder stored in its tag instead of inflating again.
			if (convertView == null) {
				convertView = mInflater.inflate(RR.layout.tw_login_history_popup, null);
				holder = new Holder();
				holder.view = (TextView) convertView.findViewById(RR.id.tw_history_account);
				holder.image = (ImageView) convertView.findViewById(RR.id.tw_account_is_select);
				convertView.setTag(holder);

			} else {
				holder = (Holder) convertView.getTag();
			}

			if (holder != null) {
				convertView.setId(position);
				holder.setId(position);
				holder.view.setText(name);
				// The check icon marks the entry whose name equals the current account text.
				if (name.equals(mAccount.getText().toString())) {
					holder.image.setVisibility(View.VISIBLE);
				} else {
					holder.image.setVisibility(View.GONE);
				}

				// Tapping a row fills both fields and sets mCurrPassword, so isInput stays false
				// unless the user edits the password. It then redraws the list to move the check
				// icon. pop is not set to null here, so the next "more" click re-shows the same
				// window.
				holder.view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
						mAccount.setText(name);
						mPassword.setText(password);
						mCurrPassword = password;
						isShow = false;
						mAdapter.notifyDataSetChanged();
					}
				});

			}
			return convertView;
		}

		class Holder {
			TextView view;
			ImageView image;

			/**
			 * Gives both child views the row position as their id, matching the id set on
			 * convertView.
			 */
			void setId(int position) {
				view.setId(position);
				image.setId(position);
			}
		}
	}

}
