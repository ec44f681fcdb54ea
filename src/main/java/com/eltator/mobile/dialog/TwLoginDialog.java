/*
 * Shows an Android login dialog that takes an account and password, typed in, preset through the
 * setters, or picked from a static login history shown in a drop-down PopupWindow. After a length
 * check it starts a login thread through TwLoginControl and shows a spinning progress overlay.
 * Before the thread starts, mHandler is handed to TwLoginControl, and the login result comes back
 * to it as a Message. The handler updates the UI, removes its registration and passes a code to
 * the EltaTor login listener: 0 for success, -3 for a network error, -100 otherwise. While a login
 * is pending, isLogining blocks every click branch, and the back key sends -1 to the same
 * listener.
 */
package com.eltator.mobile.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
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
import com.eltator.mobile.TwControlCenter;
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
public class TwLoginDialog extends Dialog implements View.OnClickListener {
	
	private static final String TAG = "TwLoginMember";

	private Context mContext;
	private EditText mAccount; //账号
	private EditText mPassword; //密码
	private Button mLoginButton; //登录
	private ImageView mLoginMore;   //下拉列表
	private TextView mForgetPassword;
	private ImageView mDeleteAccount;
	private ImageView mDeletePassword;
	
	private LinearLayout mLayout;   //弹出列表的容器
	private ImageView mImageRemote;
	private View mLoginProgress;
	private ViewGroup.LayoutParams mLayoutParams;
	
	private boolean isInput = false; //是否手输过账号密码
	private boolean isLogining = false;  //是否点击了登录按钮
	
	private LoginHistoryAdapter mAdapter;
	private ListView mListView;
	private PopupWindow pop;
	private boolean isShow = false;
	private String mAccountText; //账号
	private String mPasswordText; //密码
	private TextView tw_forgetpwd_text; // 登陆密码忘记密码
	private TextView tw_findpwd_text; // 找回游客账号
	
	/**
	 * Set in the constructor, so it refers to the most recently built dialog; the success branch
	 * of mHandler dismisses through this field.
	 */
	private static TwLoginDialog instance;  
	/**
	 * Static and shared by all instances; LoginHistoryAdapter reads it directly, so clickLoginMore
	 * returns early when it is null or empty.
	 */
	private static List<LoginInfo> mLoginInfoList; //登录历史记录
	/**
	 * Baseline for spotting a typed password; it is taken from the field in onCreate and replaced
	 * when setPasswordText runs after onCreate or a history row is picked.
	 */
	private String mCurrPassword = ""; //当前密码，以此判断是否手输过密码
	
	public static TwLoginDialog getInstance() {
		return instance;
	}
	
	/**
	 * Turns the what of a login result Message into a UI update and a numeric result code.
	 */
	private Handler mHandler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			// Each case assigns result, so this starting value is never the one that gets sent.
			int result = -3;
			switch (msg.what) {
			case NetReturnCode.LOGIN_SUCCESS:
				// On success the whole dialog goes away, so the spinner is not stopped here as it
				// is in the error cases.
				instance.dismiss();
				TwLoginControl.clearAllDialog();
				result = 0;
				break;
			case NetReturnCode.NET_RETURN_NET_ERROR:
				mImageRemote.clearAnimation();
				mLoginProgress.setVisibility(View.GONE);
				Toast.makeText(getContext(), RR.string.tw_network_error, 
						Toast.LENGTH_SHORT).show();
				result = -3;
				break;
			case NetReturnCode.LOGIN_ERROR_FORMAT:
				mImageRemote.clearAnimation();
				mLoginProgress.setVisibility(View.GONE);
				Toast.makeText(getContext(), RR.string.tw_input_form_error, 
						Toast.LENGTH_SHORT).show();
				result = -100;
				break;
			case NetReturnCode.LOGIN_ERROR_PARAM:
				mImageRemote.clearAnimation();
				mLoginProgress.setVisibility(View.GONE);
				Toast.makeText(getContext(), RR.string.tw_error_parameters, 
						Toast.LENGTH_SHORT).show();
				result = -100;
				break;
			default:
				result = -100;
				break;
			}
			// Runs for every message, whatever its what, so any reply re-enables clicks and
			// unregisters the handler; the listener gets the result as its message what.
			isLogining = false;
			TwLoginControl.setmHandler(null);
			if (EltaTorCallBackListener.mOnLoginProcessListener != null) {
				EltaTorCallBackListener.mOnLoginProcessListener.
					sendEmptyMessage(result);
			}
		};
	};
	
	public TwLoginDialog(Context context) {
		super(context, RR.style.tw_CustomDialog);
		this.mContext = context;
		// Default size; setViewSize can replace it, but only before onCreate, because
		// setContentView reads it there.
		mLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		instance = this;
	}
	
	ImageView tw_sdk_close_iv;
	ImageView tw_sdk_back_iv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the navigation bar while the dialog is shown.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		LayoutInflater inflater = (LayoutInflater) mContext.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Layouts and ids are looked up by resource name at runtime through UtilCom.getIdByName.
		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				UtilCom.getIdByName("layout", "tw_login_member"), null);
		setContentView(layout, mLayoutParams);
		
		tw_forgetpwd_text = (TextView) layout.findViewById(UtilCom.getIdByName("id", "tw_forgetpwd_text")); // 忘记密码
		tw_findpwd_text = (TextView) layout.findViewById(UtilCom.getIdByName("id", "tw_findpwd_text")); // 找回游客账号
		
		tw_forgetpwd_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG ); //下划线
		tw_findpwd_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG ); //下划线
		
		tw_sdk_close_iv = (ImageView) layout.findViewById(UtilCom.getIdByName("id", "tw_sdk_close_iv"));
		tw_sdk_back_iv = (ImageView) layout.findViewById(UtilCom.getIdByName("id", "tw_sdk_back_iv"));
		
		tw_forgetpwd_text.setOnClickListener(this);
		tw_findpwd_text.setOnClickListener(this);
		tw_sdk_close_iv.setOnClickListener(this);
		tw_sdk_back_iv.setOnClickListener(this);
		
		mAccount = (EditText) layout.findViewById(UtilCom.getIdByName("id", 
				"tw_account_login_account"));
		mPassword = (EditText) layout.findViewById(UtilCom.getIdByName("id", 
				"tw_account_login_password"));
		mLoginButton = (Button) layout.findViewById(UtilCom.getIdByName("id", 
				"tw_account_login_log"));
		mLoginButton.setOnClickListener(this);
		mLoginMore = (ImageView) layout.findViewById(UtilCom.getIdByName("id", 
				"tw_account_login_more"));
		mLoginMore.setOnClickListener(this);
		mForgetPassword = (TextView) layout.findViewById(UtilCom.getIdByName("id", 
				"tw_login_forget_password"));
		mForgetPassword.setOnClickListener(this);
		mLayout = (LinearLayout) layout.findViewById(UtilCom.getIdByName("id", 
				"tw_account_layout"));
		mImageRemote = (ImageView) layout.findViewById(UtilCom.getIdByName("id", 
				"tw_login_remote"));
		mLoginProgress = layout.findViewById(UtilCom.getIdByName("id", 
				"tw_login_progress"));
		mLoginProgress.setOnClickListener(this);
		mLoginProgress.setVisibility(View.GONE);
		mLoginProgress.setOnClickListener(this);
		// Applies values stored by setAccountText and setPasswordText if they were called before
		// the views existed.
		mAccount.setText(mAccountText);
		mPassword.setText(mPasswordText);
		mDeleteAccount = (ImageView) layout.findViewById(UtilCom.getIdByName("id", 
				"tw_login_del_account"));
		mDeleteAccount.setOnClickListener(this);
		mDeletePassword = (ImageView) layout.findViewById(UtilCom.getIdByName("id", 
				"tw_login_del_password"));
		mDeletePassword.setOnClickListener(this);
		
		// Records the preset password so that a later edit can be told apart from a prefilled
		// value.
		mCurrPassword = mPassword.getText().toString();
		// Getting or losing focus closes the history popup, and the clear icon is shown only while
		// the field is focused and not empty; getText().toString() does not return null, so the
		// test is in effect an emptiness check.
		mAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String account = mAccount.getText().toString();
				closePopWindow();
				
				if (hasFocus) {
					if (account != null && !account.equals("")) {
						mDeleteAccount.setVisibility(View.VISIBLE);
					}
				}else {
					mDeleteAccount.setVisibility(View.GONE);
				}
			}
		});
		mPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String password = mPassword.getText().toString();
				closePopWindow();
				
				if (hasFocus) {
					if (password != null && !password.equals("")) {
						mDeletePassword.setVisibility(View.VISIBLE);
					}
				}else {
					mDeletePassword.setVisibility(View.GONE);
				}
			}
		});
		
		// Touches outside the dialog do not dismiss it.
		setCanceledOnTouchOutside(false);
	}
	
	public static void setList(List<LoginInfo> list) {
		mLoginInfoList = list;
	}
	
	/**
	 * Takes effect only if called before the dialog is first shown, since onCreate reads
	 * mLayoutParams once.
	 */
	public void setViewSize(ViewGroup.LayoutParams layoutParams) {
		this.mLayoutParams = layoutParams;
	}
	
	@Override
	public void onClick(View v) {
		// Ignores every click while a login request is pending; mHandler clears the flag when a
		// reply arrives.
		if (!isLogining) {
			// 点击登录
			if (v == mLoginButton) {
				isLogining = true;
				String account = mAccount.getText().toString();
				String password = mPassword.getText().toString();
				closePopWindow();
				
				//判断是否经过用户手动输入密码之后才进行登录操作
				if (mCurrPassword.equals(password)) {
					isInput = false;
				}else {
					isInput = true;
				}
				
				if (checkLoginInputText(account, password)) {
					mLoginProgress.setVisibility(View.VISIBLE);
					
					Animation rotateAnimation = AnimationUtils.loadAnimation(
							mContext, RR.anim.tw_login_anim);
					rotateAnimation.setInterpolator(new LinearInterpolator());
					mImageRemote.startAnimation(rotateAnimation);
					// 先赋值后判断
					TwLoginControl.setmHandler(mHandler);
					if (TwChooseLoginDialog.getInstance() != null) {
						TwChooseLoginDialog.getInstance().dismiss();
					}
					TwLoginControl.getInstance().startLoginThread(mContext, 
							account, password, isInput);
				} else {
					// Validation failed and no request was sent, so the lock is released straight
					// away.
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
				// Clearing the account also clears the password, because a saved password belongs
				// to its account.
				mAccount.setText("");
				mPassword.setText("");
				mDeleteAccount.setVisibility(View.GONE);
			} else if (v == mDeletePassword) {
				mPassword.setText("");
				mDeletePassword.setVisibility(View.GONE);
			} else if(v == tw_forgetpwd_text) {
				TwPlatform.getInstance().twEnterForgetPwdCenter(mContext);
			}else if(v == tw_findpwd_text) {
				TwControlCenter.getInstance().enterfindVisitorAccount(mContext);
			} else if(v == tw_sdk_close_iv) {
				// Close and back icons only dismiss; unlike the back key, they send nothing to the
				// login listener.
				this.dismiss();
			} else if(v == tw_sdk_back_iv) {
				this.dismiss();
			}
			  else {
				Log.i(TAG, "onClick default");
			}		
		}
	}
	
	/**
	 * 点击历史登录记录按钮
	 */
	private void clickLoginMore() {
		if (mLoginInfoList == null || 
				mLoginInfoList.size() < 1) {
			return;
		}
		
		// When pop and mAdapter are both null, builds a new list and popup and shows it; when pop
		// exists, each click toggles it between shown and hidden.
		if (pop == null) {
			if (mAdapter == null) {
				mAdapter = new LoginHistoryAdapter();
				mListView = new ListView(mContext);
				mListView.setDividerHeight(1);
				
				Drawable drawable = mContext.getApplicationContext().
			    		getResources().getDrawable(
			    				AppInfoUtils.getStaticId(
			    						mContext, "tw_divider", "drawable"));
				mListView.setDivider(drawable);
				// Width matches mLayout's laid-out width so the list lines up under the account
				// row.
				pop = new PopupWindow(mListView, mLayout.getWidth(), 
						ViewGroup.LayoutParams.WRAP_CONTENT);
				mListView.setAdapter(mAdapter);
				pop.showAsDropDown(mLayout);
				isShow = true;
			}
		} else {
			if (isShow) {
				pop.dismiss();
				isShow = false;
			}else if (!isShow) {
				pop.showAsDropDown(mLayout);
				isShow = true;
			}
		}
	}
	
	/**
	 * Needs an account of at least 4 characters and a password of at least 6; "abc" gets the
	 * account toast, and "abcd" with "12345" gets the password toast, both returning false.
	 */
	public boolean checkLoginInputText(String account,String password) {
		boolean result = false;
		if(account == null || account.length() < 4){
			Toast.makeText(
					getContext(), RR.string.tw_eltatorAcount_check, 
					Toast.LENGTH_SHORT).show();
			
		}else {
			if (password == null || password.length() < 6) {
				Toast.makeText(
					getContext(), RR.string.tw_password_null, Toast.LENGTH_SHORT)
					.show();
			} else {
				result = true;
			}

		}
		return result;
	}
	
	public void setAccountText(String accountText) {
		// Null is ignored; the value is stored for onCreate and also written to the field if the
		// views already exist.
		if (accountText == null) {
			return ;
		}
		this.mAccountText = accountText;
		if (mAccount != null) {
			mAccount.setText(mAccountText);
		}
	}

	public void setPasswordText(String passwordText) {
		if (passwordText == null) {
			return ;
		}	
		
		this.mPasswordText = passwordText;
		if (mPassword != null) {
			mPassword.setText(mPasswordText);		
			mCurrPassword = mPasswordText;
		}
	}
	
	public void setIsInput(boolean isInput) {
		// The login click recomputes isInput every time, so this value lasts only until the next
		// login press.
		this.isInput = isInput;
	}
	
	@Override
	public void dismiss() {
		// Closes the history popup first so it does not outlive the dialog.
		closePopWindow();
		super.dismiss();
	}
	
	private void closePopWindow() {
		// Acts only while the popup is showing; a hidden popup and its adapter are kept for the
		// toggle in clickLoginMore.
		if (isShow && pop != null) {
			pop.dismiss();
			pop = null;
			// 下次点击下拉按钮时重新创建列表
			mAdapter = null;
			isShow = false;
		}
	}
	
	/**
	 * 历史登录记录适配器
	 *
	 */
	class LoginHistoryAdapter extends BaseAdapter {
		
		private LayoutInflater mInflater;
		
		public LoginHistoryAdapter() {
			mInflater = (LayoutInflater) mContext.
					getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Reads mLoginInfoList at once, relying on clickLoginMore's check that it is non-null.
			Log.i(TAG, "mLoginInfoList size:" + mLoginInfoList.size());
		}
		
		@Override
		public int getCount() {
			return mLoginInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows read mLoginInfoList directly in getView, so item lookup is not used.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.i(TAG, "getView position:" + position);
			
			final String name = mLoginInfoList.get(position).getU();
			final String password = mLoginInfoList.get(position).getP();
			
			// View-holder pattern: a recycled convertView reuses the TextView and ImageView stored
			// in its tag.
			Holder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(RR.layout.tw_login_history_popup, 
						null);
				holder = new Holder();
				holder.view = (TextView) 
					convertView.findViewById(RR.id.tw_history_account);
				holder.image = (ImageView) 
					convertView.findViewById(RR.id.tw_account_is_select);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			
			if (holder != null) {
				// Row, text and icon views all take the position as their view id.
				convertView.setId(position);
				holder.setId(position);
				
				holder.view.setText(name);
				// Shows the check mark only on the row whose account equals the account field's
				// current text.
				if (name.equals(mAccount.getText().toString())) {
					holder.image.setVisibility(View.VISIBLE);
				}else {
					holder.image.setVisibility(View.GONE);
				}
				
				holder.view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Fills both fields and sets mCurrPassword to the saved password, so
						// logging in unchanged sends isInput false; pop is kept, so the next
						// more-click shows it again.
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
			
			void setId(int position) {
				view.setId(position);
				image.setId(position);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reports -1 to the login listener, then lets Dialog's default back handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitLogin();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void exitLogin() {
		if (EltaTorCallBackListener.mOnLoginProcessListener != null) {
			EltaTorCallBackListener.mOnLoginProcessListener.
				sendEmptyMessage(-1);
		}
	}
	
	@Override
	public void show() {
		super.show();
	}
}
