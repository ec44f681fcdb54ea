/*
 * Binds a phone number to the current account in two steps. The phone button asks the server to
 * send a code to the entered number (type 1); the code button submits the entered code (type 2).
 * toGetBinding runs one request at a time behind the isChanging flag, shows a progress dialog, and
 * reduces the server answer to one integer. onPostExecute picks a message from that integer. On a
 * successful bind it updates the session, goes back, and notifies the person-center home page.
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
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.personcenter.fragment.TwPersonCenterFrgmentHomePage;
import com.eltator.mobile.widget.TwChangeCenterView;
import com.eltator.mobile.widget.TwFrameInnerView;

public class TwInnerBindingPhone extends TwFrameInnerView implements View.OnClickListener {
	private View mFrameView;
	private EditText mphoneEdit;
	private EditText mCodeEdit;
	private ScrollView mScrollView;

	private TextView mTitleLeftButton;
	private TextView mTitleTextView;
	private TextView mPhoneTips;// 提示语

	private Button mPhoneBtn;
	private Button mCodeBtn;

	private Dialog mProgressdialog = null;
	private boolean isChanging = false;
	/**
	 * Holds the last request started. No method in this view cancels it.
	 */
	private AsyncTask<Void, Integer, Integer> mAsyncTask = null;
	private Activity mActivity = null;
	private TwListeners.OnBindPhoneSucListener mOnBindPhoneSucListener;

	public TwInnerBindingPhone(Context ctx) {
		super(ctx);
		// The context must be an Activity, or this cast fails. The Activity posts the success
		// callback to the UI thread.
		mActivity = (Activity) ctx;
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		mFrameView = inflater.inflate(RR.layout.tw_pay_frame, null);
		View layout = inflater.inflate(RR.layout.tw_bindingphone_layout, null);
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

		mphoneEdit = (EditText) v.findViewById(RR.id.tw_bindingphone_phone_edit);
		mCodeEdit = (EditText) v.findViewById(RR.id.tw_bindingphone_code_edit);
		mPhoneBtn = (Button) v.findViewById(RR.id.tw_bindingphone_phone_Btn);
		mCodeBtn = (Button) v.findViewById(RR.id.tw_bindingphone_code_btn);

		mPhoneBtn.setOnClickListener(this);
		mCodeBtn.setOnClickListener(this);
	}

	@Override
	protected void resume(boolean isBackTo, int innertype) {

	}

	@Override
	public void onClick(View v) {
		// Each button checks only its own field. An empty field shows a toast and sends nothing.
		if (v == mPhoneBtn) {
			String phoneNumber = mphoneEdit.getText().toString().trim();
			if (TextUtils.isEmpty(phoneNumber)) {
				Toast.makeText(getContext(), "請輸入手機號碼", Toast.LENGTH_SHORT).show();
				return;
			} else {
				toGetBinding(getContext(), phoneNumber, 1);
			}
		} else if (v == mCodeBtn) {
			String codeNumber = mCodeEdit.getText().toString().trim();
			if (TextUtils.isEmpty(codeNumber)) {
				Toast.makeText(getContext(), "請輸入驗證碼", Toast.LENGTH_SHORT).show();
				return;
			} else {
				toGetBinding(getContext(), codeNumber, 2);
			}
		}
	}

	/**
	 * numberOrCode holds the phone number for type 1 and the verification code for type 2.
	 */
	private void toGetBinding(final Context context, final String numberOrCode, final int type) {
		// While a request is in flight, clicks are dropped. isChanging is cleared only in
		// onPostExecute.
		if (!isChanging) {
			isChanging = true;
			// 标记一下允许下次使用
			TwControlCenter.getInstance().setContinue(true);
			mProgressdialog = new CustProgressDialog(getContext(), RR.style.tw_LoginDialog,
					getContext().getString(RR.string.tw_is_registering));
			mProgressdialog.show();
			mAsyncTask = new AsyncTask<Void, Integer, Integer>() {

				@Override
				protected Integer doInBackground(Void... params) {
					// Type 1 asks the server for a code to the number (default area "CN", as in
					// TwEmailConfirmDialog); type 2 binds with the code. No answer counts as -100.
					com.eltator.mobile.net.model.CommenHttpResult result = type == 1
							? TwLoginControl.getInstance().startGetBindingCode(context, numberOrCode, "CN")
							: TwLoginControl.getInstance().startGetBinding(context, numberOrCode);
					// The answer becomes 1 on success and the server error code otherwise. For
					// example, ret 0 with error -10 gives -10, which shows the bad-format message.
					return result == null ? -100 : result.getRet() == 1 ? 1 : result.getError();
				}

				@Override
				protected void onPostExecute(Integer result) {
					CommonFunctionUtils.cancelDialog(mProgressdialog);
					isChanging = false;
					// Codes -10 and -13 have their own messages. -100 and every other value fall
					// to the generic failure toast.
					switch (result) {
					case 1:
						// type is the final parameter captured from toGetBinding: 1 after a code
						// request, 2 after a bind.
						if (type == 1) {
							Toast.makeText(TwInnerBindingPhone.this.getContext(), "驗證碼已發送", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(TwInnerBindingPhone.this.getContext(), "綁定成功", Toast.LENGTH_SHORT).show();
							// After a successful bind, the session's isemail flag is set to "1",
							// the view goes back, and the home page instance is called on the
							// Activity's UI thread.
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
						break;
					case -10:
						Toast.makeText(TwInnerBindingPhone.this.getContext(), "手機號碼格式不正確", Toast.LENGTH_SHORT)
								.show();
						break;
					case -13:
						Toast.makeText(TwInnerBindingPhone.this.getContext(), "發送手機驗證碼信息失敗", Toast.LENGTH_SHORT)
								.show();
						break;
					default:
						Toast.makeText(TwInnerBindingPhone.this.getContext(), "請求失敗", Toast.LENGTH_SHORT).show();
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
	 * Only the base pause runs. A request in flight keeps running and closes its own dialog in
	 * onPostExecute.
	 */
	@Override
	protected void pause() {
		super.pause();
	}
}
