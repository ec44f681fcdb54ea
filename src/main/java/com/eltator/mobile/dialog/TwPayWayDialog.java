/*
 * Shows a payment-method picker and sends each choice to a checkout. Most buttons open a web
 * payment dialog from TwPayWayWebControl, passing the shared TwPayParams and a fixed page URL. The
 * Google Play button instead runs an AsyncTask that asks PayService for an order, reads orderID
 * and pkey from the reply and hands them to GooglePlay. The constructor fills mParams before
 * onCreate reads it. The Google Play path casts mContext to Activity, so the dialog must be built
 * with an Activity for that button to work.
 */
package com.eltator.mobile.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.eltator.mobile.TwPayWayWebControl;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.base.RR;
import com.eltator.mobile.googlebase.GooglePlay;
import com.eltator.mobile.haiwai.AdjustControl;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.model.TwPayParams;
import com.eltator.mobile.net.service.PayService;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.statistics.util.Util;
import com.eltator.mobile.utils.RechargeType;
import com.eltator.mobile.utils.UtilCom;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class TwPayWayDialog extends Dialog implements View.OnClickListener {
	private static final String TAG = "TwPayWayDialog";

	private static TwPayWayDialog instance;

	private boolean isLoad = false;

	private Context mContext;

	private ImageView mCloseBtn;
	private LinearLayout mPointNumCardBtn;
	private LinearLayout mPhonePayBtn;
	private LinearLayout mCreditPayBtn;
	private LinearLayout mPaypalPayBtn;
	private LinearLayout mGooglePlayPayBtn;
	private LinearLayout mMolPayBtn;

	private ProgressDialog loadingDialog;

	/**
	 * Holds the task started by the most recent Google Play click; each click creates and runs a
	 * new task.
	 */
	private AsyncTask<String, Void, String> getOrderTask;

	private TwPayParams mParams;

	private ViewGroup.LayoutParams mLayoutParams;

	/**
	 * The page URLs below are built from base_url when the object is created, so changing base_url
	 * afterwards leaves them unchanged.
	 */
	private String base_url = "https://www.payhost.example/pay/sdk/";

	private String point_num_card_url = base_url + "mycardingame.html?plat=Android";
	private String phone_pay_url = base_url + "mycardphone.html?plat=Android";
	private String credit_pay_url = base_url + "credit.html?plat=Android";
	private String paypal_pay_url = base_url + "paypal.html?plat=Android";
	private String google_play_pay_url = base_url + "googleplay.html?plat=Android";
	private String mol_pay_url = base_url + "mol.html?plat=Android";

	/**
	 * mParams is filled only when serverId, roleName, ext and cpOrderId are all non-null.
	 * Otherwise it stays an empty TwPayParams, and the web dialogs and order request still receive
	 * it.
	 */
	public TwPayWayDialog(Context context, float price, String pruductId, String serverId, String cpOrderId, String roleName, String roleId, String ext) {
		super(context, RR.style.tw_LoginDialog);
		mContext = context;
		if (mParams == null) {
			mParams = new TwPayParams();
		}
		if (null != serverId && null != roleName && null != ext && null != cpOrderId) {
			mParams.setPrice(price);
			mParams.setPruductId(pruductId);
			mParams.setServerId(serverId);
			mParams.setCpOrderId(cpOrderId);
			mParams.setRoleName(roleName);
			mParams.setExt(ext);
			mParams.setUserName(TwUserInfo.getInstance().getUserName());
			// Concatenating with "" turns a missing metadata value into the text "null" rather
			// than a null reference.
			mParams.setGameId(Util.getStringFromMateData(mContext, "TPLAY_APP_ID") + "");
			mParams.setRoleId(roleId);
			mParams.setPlat("Android");
		}
		// Default size is wrap-content; setViewSize can replace it, but only before onCreate reads
		// it in setContentView.
		mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The static instance always points at the most recently constructed dialog.
		instance = this;
	}

	public static TwPayWayDialog getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout layout = (RelativeLayout) inflater.inflate(RR.layout.tw_pay_way, null);
		setContentView(layout, mLayoutParams);

		mCloseBtn = (ImageView) layout.findViewById(RR.id.tw_iv_close_pay_way);
		mCloseBtn.setOnClickListener(this);
		mPointNumCardBtn = (LinearLayout) layout.findViewById(RR.id.tw_point_num_card);
		mPointNumCardBtn.setOnClickListener(this);
		mPhonePayBtn = (LinearLayout) layout.findViewById(RR.id.tw_phone_pay);
		mPhonePayBtn.setOnClickListener(this);
		mCreditPayBtn = (LinearLayout) layout.findViewById(RR.id.tw_credit_pay);
		mCreditPayBtn.setOnClickListener(this);
		mPaypalPayBtn = (LinearLayout) layout.findViewById(RR.id.tw_paypal_pay);
		mPaypalPayBtn.setOnClickListener(this);
		mGooglePlayPayBtn = (LinearLayout) layout.findViewById(RR.id.tw_google_play);
		mGooglePlayPayBtn.setOnClickListener(this);
		mMolPayBtn = (LinearLayout) layout.findViewById(RR.id.tw_mol_play);
		mMolPayBtn.setOnClickListener(this);

		// INVISIBLE hides the Google Play button but keeps its space in the layout, so the other
		// buttons do not shift.
		if (RechargeType.getType() == RechargeType.THIRD_TYPE) {
			mGooglePlayPayBtn.setVisibility(View.INVISIBLE);
		}

		setCanceledOnTouchOutside(false);

		// Creates the point-card web dialog without showing it; the returned dialog is not kept
		// here.
		TwPayWayWebControl.getInstance().createPayWayWebDialog(mContext, mParams, mContext.getResources().getString(RR.string.tw_point_num_card_str), point_num_card_url);
	}

	/**
	 * Only takes effect if called before the dialog is first shown, because onCreate uses
	 * mLayoutParams once.
	 */
	public void setViewSize(ViewGroup.LayoutParams params) {
		mLayoutParams = params;
	}

	/**
	 * Buttons are matched by reference against the views found in onCreate. Any other view only
	 * logs.
	 */
	@Override
	public void onClick(View v) {
		if (v == mCloseBtn) {
			dismiss();
		} else if (v == mPointNumCardBtn) {
			TwPayWayWebControl.getInstance().createPayWayWebDialog(mContext, mParams, mContext.getResources().getString(RR.string.tw_point_num_card_str), point_num_card_url).show();
		} else if (v == mPhonePayBtn) {
			TwPayWayWebControl.getInstance().createPayWayWebDialog(mContext, mParams, mContext.getResources().getString(RR.string.tw_phone_pay_str), phone_pay_url).show();
		} else if (v == mCreditPayBtn) {
			TwPayWayWebControl.getInstance().createPayWayWebDialog(mContext, mParams, mContext.getResources().getString(RR.string.tw_credit_pay_str), credit_pay_url).show();
		} else if (v == mPaypalPayBtn) {
			TwPayWayWebControl.getInstance().createPayWayWebDialog(mContext, mParams, mContext.getResources().getString(RR.string.tw_paypal_pay_str), paypal_pay_url).show();
		} else if (v == mGooglePlayPayBtn) {
			getOrderId();
		} else if (v == mMolPayBtn) {
			TwPayWayWebControl.getInstance().createPayWayWebDialog(mContext, mParams, mContext.getResources().getString(RR.string.tw_mol_play_str), mol_pay_url).show();
		} else {
			Log.i(TAG, "onClick default");
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void show() {
		super.show();
	}

	/**
	 * Starts an order request on a background thread. The reply must have ret equal to "1" and a
	 * data string holding orderID and pkey; only then is Google Play billing started.
	 */
	private void getOrderId() {
		getOrderTask = new AsyncTask<String, Void, String>() {

			String pkey = "";
			String order = "";

			@Override
			protected void onPreExecute() {
				// Casts mContext to Activity; a non-Activity context fails here with a
				// ClassCastException.
				showProgressDialog((Activity) mContext, "正在獲取訂單,請稍後...");
			}

			@Override
			protected String doInBackground(String... params) {
				Log.i("eltator", " TwBaseInfo.gAppId : " + TwBaseInfo.gAppId);

				Log.i("eltator", " getThirdOrderId...doInBackground : ");

				// The request body is the JSON built by getThirdPayParam from the user, role and
				// device values.
				String json = PayService.getInstance().getThirdOrderId(TwBaseInfo.gAppId, TwBaseInfo.gAppKey, "3",
						getThirdPayParam());

				Log.i("eltator", "json : " + json);
				if (!TextUtils.isEmpty(json)) {
					try {
						JSONObject obj = new JSONObject(json);
						// optString returns "" when ret is missing, so only an explicit "1" counts
						// as success.
						if (obj.optString("ret").equals("1")) {
							return obj.optString("data");
						}
					} catch (JSONException e) {
						Log.e("eltator", "getOrderId(),JSONException--" + e.getMessage().toString());
						e.printStackTrace();
					}
				}
				// "-1" is the failure marker checked in onPostExecute, used for an empty reply, a
				// non-"1" ret or unparsable JSON.
				return "-1";
			}

			@Override
			protected void onPostExecute(final String data) {

				Log.i("eltator", "data : " + data);
				hideProgressDialog((Activity) mContext);

				// The order status is marked ended on success and failure alike, before the result
				// is checked.
				TwPlatform.GETORDER_STATU = TwPlatform.GETORDER_END;

				// If data is not valid JSON, the exception is only printed and the user sees no
				// toast. A missing orderID or pkey becomes "".
				if (!data.equals("-1")) {
					try {
						JSONObject dataObj = new JSONObject(data);
						order = dataObj.optString("orderID");
						pkey = dataObj.optString("pkey");
						Log.i("eltator", "order : " + order);
						Log.i("eltator", "pkey : " + pkey);

						((Activity) mContext).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								TwPlatform.CTRL_TYPE = 1;
								TwPlatform.PAY_STUTE = 5;
								GooglePlay.getInstance().initGooglePay((Activity) mContext, pkey, order, mParams);
							}
						});

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mContext, "獲取訂單號失敗", Toast.LENGTH_SHORT).show();
				}
			}
		};

		getOrderTask.execute();
	}

	/**
	 * Reuses an existing loading dialog, else creates one for the given activity. It is
	 * reconfigured on every call. Because it is not cancelable, back and outside touches cannot
	 * close it, so the empty cancel listener is not reached by those.
	 */
	private void showProgressDialog(Activity context, String message) {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(context);
		}
		loadingDialog.setIndeterminate(true);
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage(message);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});
		loadingDialog.show();
	}

	/**
	 * Clearing the reference makes the next showProgressDialog build a fresh dialog for the
	 * activity it is given.
	 */
	private void hideProgressDialog(Activity context) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Builds the order-request JSON. If any step throws, the rest are skipped and the object is
	 * returned with only the keys added so far. Appending "" makes null values the text "null".
	 */
	private String getThirdPayParam() {
		JSONObject ext = new JSONObject();
		try {
			Log.i("eltator", TwUserInfo.getInstance().getUid());
			// openid and userID both carry the same uid.
			ext.put("openid", TwUserInfo.getInstance().getUid());

			Log.i("eltator", Util.getDeviceParams(mContext));
			ext.put("uuid", Util.getDeviceParams(mContext));

			Log.i("eltator", TwUserInfo.getInstance().getUid());
			ext.put("userID", TwUserInfo.getInstance().getUid());

			ext.put("userName", TwUserInfo.getInstance().getUserName());

			Log.i("eltator", mParams.getRoleName());
			ext.put("roleName", mParams.getRoleName());

			Log.i("eltator", mParams.getServerId());
			ext.put("serverID", mParams.getServerId());

			Log.i("eltator", mParams.getPrice() + "");
			// money is the float price as text, for example 30.0f becomes "30.0" and 0.99f becomes
			// "0.99".
			ext.put("money", mParams.getPrice() + "");

			Log.i("eltator", mParams.getExt() + "");
			ext.put("ext", mParams.getExt() + "");

			Log.i("eltator", mParams.getPruductId() + "");
			ext.put("productid", mParams.getPruductId() + "");

			ext.put("cp_orderid", mParams.getCpOrderId() + "");

			ext.put("roleID", mParams.getRoleId() + "");

			String gps_adid = AdjustControl.gps_adid;
			String android_id = "";

			// Fall back to the device id only when no advertising id is available
			if (TextUtils.isEmpty(gps_adid)) {
				// With an advertising id present, android_id stays "" and is sent empty.
				android_id = UtilCom.getOnlyDevice(UtilCom.getInfo().getActivity());
			}

			// org.json drops a key whose value is null, so a null gps_adid is left out of the payload,
			// while the default empty one is sent empty.
			ext.put("adid", Adjust.getAdid() + "");

			// mac always uses the same device value as the android_id fallback, whether or not
			// gps_adid is set.
			ext.put("mac", UtilCom.getOnlyDevice(UtilCom.getInfo().getActivity()) + "");

			ext.put("android_id", android_id);

			ext.put("gps_adid", gps_adid);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ext.toString();
	}

}
