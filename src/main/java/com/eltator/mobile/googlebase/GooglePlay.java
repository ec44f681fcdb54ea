/*
 * Runs a Google Play in-app purchase through one IabHelper kept in a singleton. initGoogle
 * disposes any old helper, builds a new one from mBase64PublicKey and starts setup. initGooglePay
 * stores the key, order ID and product ID, then either calls pay or restarts setup and shows a
 * failure message. pay hands mPurchaseFinishedListener to the helper's purchase flow, and
 * handleActivity forwards activity results to the helper. The flags isStartSetupSuccess,
 * isStartSetupSecond and isDoQueryInventoryAsync carry state between these calls, so the order of
 * the calls decides whether a purchase starts.
 */
package com.eltator.mobile.googlebase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.activity.LoginGooglePlay;
import com.eltator.mobile.net.model.TwPayParams;
import com.eltator.mobile.utils.UtilCom;

import java.util.List;

public class GooglePlay {
	private final String TAG = "GooglePlay";
	public IabHelper mHelper;
	private Activity mActivity;
	private String mOrderID;
	public String orderId = "";
	private static GooglePlay mInstance;
	static final int RC_REQUEST = 10001; // Request code for purchase flow

	static final String SKU_PREMIUM = "premium";
	static final String SKU_INFINITE_GAS = "infinite_gas";

	boolean mIsPremium = false;

	boolean mSubscribedToInfiniteGas = false;

	/**
	 * Holds the product ID from the last initGooglePay that passed the Google service check.
	 * mPurchaseFinishedListener compares bought SKUs against it.
	 */
	private String SKU_GAS = "";
	public String mBase64PublicKey = "";

	private TwPayParams mParams;
	/**
	 * Set only by the setup callback and cleared by disposed. initGooglePay reads it to choose
	 * between paying and restarting setup.
	 */
	public boolean isStartSetupSuccess = false;// google服务初始即是否成功
	private boolean isProductQueryScucce = false;// google商品查询是否成功
	public boolean isDoQueryInventoryAsync = false;

	/**
	 * Becomes true after one setup retry or after a successful setup. From then on, a failed setup
	 * in initGooglePay shows the failure message instead of quietly retrying.
	 */
	public boolean isStartSetupSecond = false;

	public static GooglePlay getInstance(){
		if(mInstance == null){
			mInstance = new GooglePlay();
		}
		return mInstance;
	}

	/**
	 * disposed always leaves mHelper null, so each call builds a new IabHelper with the current
	 * mBase64PublicKey. isStartSetupSuccess stays false until the new setup reports back, and type
	 * only appears in the logs.
	 */
	public void initGoogle(Activity activity,String type) {

		disposed();
		mActivity = activity;
		if(mHelper == null)
		{
			com.eltator.mobile.log.Log.i("eltator", "initGoogle mHelper null type="+type);
			TwControlCenter.getInstance().uploadLog(UtilCom.getInfo().getActivity(), "getlogdata", "initGoogle mHelper null type="+type);
			mHelper = new IabHelper(mActivity, mBase64PublicKey);
		}
		else
		{
			com.eltator.mobile.log.Log.i("eltator", "initGoogle mHelper no null type="+type);
			TwControlCenter.getInstance().uploadLog(UtilCom.getInfo().getActivity(), "getlogdata", "initGoogle mHelper no null type="+type);
		}
		mHelper.enableDebugLogging(true);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			// Success is recorded whenever the helper still exists, whatever the result says.
			// initGooglePay additionally checks mSetupDone and mDisposed before paying.
			public void onIabSetupFinished(IabResult result) {
				if (mHelper != null){
					isStartSetupSuccess = true;
				}
			}
		});
	}

	public void initGooglePay(Activity activity,String base64PublicKey,String orderid, TwPayParams params) {

		orderId = orderid;
		// The key is stored before any initGoogle call below, so a rebuilt helper and pay both use
		// it.
		mBase64PublicKey = base64PublicKey;
		mParams = params;
		TwControlCenter.getInstance().uploadLog(UtilCom.getInfo().getActivity(), "getlogdata", "pay start productId"+params.getPruductId()+"  orderid="+orderid
				+"  googleserviceFlag="+LoginGooglePlay.googleserviceFlag+"  isStartSetupSuccess="+isStartSetupSuccess);
		// When the login step reported no Google service, only the failure message is shown.
		// SKU_GAS, mOrderID and mActivity keep their earlier values.
		if(!LoginGooglePlay.googleserviceFlag)
		{
			String disinfo = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_tip_dis"));
			String disinfo1 = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_google_fail_tip"));
			UtilCom.showMessage(disinfo, disinfo1);
		}
		else
		{
			SKU_GAS = params.getPruductId();
			Log.e("eltator","productId=:" + params.getPruductId());

			mActivity = activity;

			com.eltator.mobile.log.Log.i("eltator", "---initGooglePay()---");
			mOrderID = orderid;
			// Example: setup has not succeeded and there has been no retry yet. The first call
			// sets isStartSetupSecond and restarts setup without a message, so the caller has to
			// call again. A second call while setup still has not succeeded shows the failure
			// message.
			if (!isStartSetupSuccess) {
				if (!isStartSetupSecond) {
					com.eltator.mobile.log.Log.i("eltator", "---initGooglePay()---2");
					isStartSetupSecond = true;
					initGoogle(mActivity, "0");
				} else {
					com.eltator.mobile.log.Log.i("eltator", "---initGooglePay()---3");
					String disinfo = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_tip_dis"));
					String disinfo1 = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_google_fail_tip"));
					UtilCom.showMessage(disinfo, disinfo1);
				}

			} else {
				// After one successful setup, any later setup failure reaching the branch above
				// shows the message at once instead of retrying.
				isStartSetupSecond = true;
				if (mHelper == null) {
					com.eltator.mobile.log.Log.i("eltator", "---initGooglePay()---0");
					initGoogle(mActivity, "0");
					String disinfo = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_tip_dis"));
					String disinfo1 = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_google_fail_tip"));
					UtilCom.showMessage(disinfo, disinfo1);
				} else {
					com.eltator.mobile.log.Log.i("eltator", "---initGooglePay()---1");
					// isStartSetupSuccess can be true while the helper's setup is unfinished or
					// the helper is disposed, so both helper fields are checked before launching
					// the purchase flow.
					if (!mHelper.mDisposed && mHelper.mSetupDone) {
						pay(mActivity, SKU_GAS);
					}
					else
					{
						//google sdk 需要重新初始化
						initGoogle(mActivity, "0");
						String disinfo = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_tip_dis"));
						String disinfo1 = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_google_fail_tip"));
						UtilCom.showMessage(disinfo, disinfo1);
					}
				}
			}
		}

	}

	// Listener that's called when we finish querying the items and
	// subscriptions
	// we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Leaves isProductQueryScucce false when the helper was disposed or the query failed. On
		// success it also sets the premium and infinite gas flags, which verifyDeveloperPayload
		// never rejects.
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) {
				isProductQueryScucce = false;
				return;
			}

			// Is it a failure?
			if (result.isFailure()) {
				isProductQueryScucce = false;
				com.eltator.mobile.log.Log.e("eltator",	"商品查询失败.");
				return;
			}

			isProductQueryScucce = true;

			Log.d(TAG, "Query inventory was successful. "+"商品查询成功");

			// Do we have the premium upgrade?
			Purchase premiumPurchase = inventory.getPurchase(SKU_PREMIUM);
			mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
			Log.d(TAG,
					"User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));

			// Do we have the infinite gas plan?
			Purchase infiniteGasPurchase = inventory
					.getPurchase(SKU_INFINITE_GAS);
			mSubscribedToInfiniteGas = (infiniteGasPurchase != null && verifyDeveloperPayload(infiniteGasPurchase));
			com.eltator.mobile.log.Log
					.d(TAG,
							"User "
									+ (mSubscribedToInfiniteGas ? "HAS"
									: "DOES NOT HAVE")
									+ " infinite gas subscription.");

			// Every owned purchase, not only SKU_GAS, is consumed in one call, and only
			// multiFinishedListener logs the per-item outcome. If another helper operation is
			// running, the batch is skipped and only logged.
			List<Purchase> purchaseList = inventory.getAllPurchases();
			if ((purchaseList != null) && (purchaseList.size() > 0)){
				try {
					mHelper.consumeAsync(purchaseList, multiFinishedListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					TwControlCenter.getInstance().uploadLog(UtilCom.getInfo().getActivity(), "getlogdata"," 消耗purchaseList size= "+purchaseList.size());
					e.printStackTrace();
				}
				Log.d(TAG, "商品查询成功" + "  消耗purchaseList size= "+purchaseList.size());
			}
			else {
				Log.d(TAG, "商品查询成功" + "  size 为空或者 purchaseList= null");
				TwControlCenter.getInstance().uploadLog(UtilCom.getInfo().getActivity(), "getlogdata", "商品查询成功."+"SKU_GAS="+SKU_GAS+" "+" size 为空或者 purchaseList= null");
			}
		}
	};

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Reached after mPurchaseFinishedListener consumes a single purchase. It only reports
		// success or failure to the upload log and changes no state.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);

			// if we were disposed of in the meantime, quit.
			if (mHelper != null) {

				if (result.isSuccess())
				{
					TwControlCenter.getInstance().uploadLog(UtilCom.getInfo().getActivity(), "getlogdata", "商品消耗成功");
					com.eltator.mobile.log.Log.d("eltator", "商品消耗成功.");
				} else {
					TwControlCenter.getInstance().uploadLog(UtilCom.getInfo().getActivity(), "getlogdata", "商品消耗失败 result="+result.toString() +"  purchase="+purchase.toString());
					com.eltator.mobile.log.Log.d("eltator", "商品消耗失败." + result);
				}

				Log.d(TAG, "End consumption flow.");
			}
		}
	};

	IabHelper.OnConsumeMultiFinishedListener multiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener(){
		// Receives the batch consumption started by the inventory query and only logs the result
		// list.
		@Override
		public void onConsumeMultiFinished(List<Purchase> purchases,
				List<IabResult> results) {
			if (mHelper != null){

				if((results != null) && (results.size() > 0))
				{
					com.eltator.mobile.log.Log.d("eltator","onConsumeMultiFinished results="+results.toString());
				}
				else
				{
					com.eltator.mobile.log.Log.d("eltator","onConsumeMultiFinished results= 0");
				}
			}
		}
	};

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

		// Checks run in order: a failed result stops with a log line, then the payload check, then
		// the SKU decides what follows. complain only logs, so the user sees nothing on failure.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: "
					+ purchase);
			// if we were disposed of in the meantime, quit.
			if (mHelper != null) {
				if(purchase != null) {
					TwControlCenter.getInstance().uploadLog(UtilCom.getInfo().getActivity(), "getlogdata", "mPurchaseFinishedListener: purchase no null "+result+"  purchase="+purchase);
				} else {
					TwControlCenter.getInstance().uploadLog(UtilCom.getInfo().getActivity(), "getlogdata", "mPurchaseFinishedListener: purchase null "+result);
				}

				if (result.isFailure()) {
					complain("Error purchasing: " + result);
					return;
				}

				if (!verifyDeveloperPayload(purchase)) {
					complain("Error purchasing. Authenticity verification failed.");
					complain("真實性驗證失敗");
					return;
				}

				Log.d(TAG, "Purchase successful.");

				// SKU_GAS holds the product just requested, so a normal purchase matches here and
				// is consumed at once. The premium and infinite gas branches only set flags, and
				// premium also shows a dialog.
				if (purchase.getSku().equals(SKU_GAS)) {
					// bought 1/4 tank of gas. So consume it.
					Log.d(TAG, "Purchase is gas. Starting gas consumption.");
					try {
						mHelper.consumeAsync(purchase,
								mConsumeFinishedListener);
					} catch (IabHelper.IabAsyncInProgressException e) {
						complain("Error consuming gas. Another async operation in progress.");
						return;
					}
				}
				else if (purchase.getSku().equals(SKU_PREMIUM)) {
					// bought the premium upgrade!
					Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");
					alert("Thank you for upgrading to premium!");
					mIsPremium = true;
				} else if (purchase.getSku().equals(SKU_INFINITE_GAS)) {
					// bought the infinite gas subscription
					com.eltator.mobile.log.Log.d(TAG, "Infinite gas subscription purchased.");
					mSubscribedToInfiniteGas = true;
				}
			}
		}
	};

	/**
	 * The flag is set before the helper check, so a call made before setup finishes uses up the
	 * single query and later calls return early.
	 */
	public void doQueryInventoryAsync() {
		// 只查询一次
		if (isDoQueryInventoryAsync) {
			com.eltator.mobile.log.Log.d(TAG, " doQueryInventoryAsync . isDoQueryInventoryAsync true return");
			return;
		} else {
			com.eltator.mobile.log.Log.d(TAG, " doQueryInventoryAsync . isDoQueryInventoryAsync false");
			isDoQueryInventoryAsync = true;
		}

		// The query needs a helper that exists, has finished setup and was reported successful.
		// Otherwise nothing happens.
		if ((mHelper != null) && ( mHelper.mSetupDone) && isStartSetupSuccess) {
			try {
				com.eltator.mobile.log.Log.d(TAG, " doQueryInventoryAsync 查询已购买商品");
				mHelper.queryInventoryAsync(mGotInventoryListener);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			TwControlCenter.getInstance().uploadLog(UtilCom.getInfo().getActivity(), "getlogdata", "doQueryInventoryAsync");
		}
	}



	void complain(String message) {
		Log.e(TAG, "**** TrivialDrive Error: " + message);
	}

	/**
	 * Builds the dialog on mActivity, so initGoogle or initGooglePay must have set it first.
	 */
	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(mActivity);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();

	}

	
	/**
	 * Reads the developer payload of a purchase; the payload is not checked
	 * and every purchase is accepted.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();

		return true;
	}

	/**
	 * Expects mHelper to be non-null; initGooglePay calls this only after checking the helper is
	 * set up and not disposed. An IabAsyncInProgressException is only printed, so no purchase flow
	 * starts.
	 */
	public void pay(Activity context, String productId) {
		try {
			mHelper.mSignatureBase64 = mBase64PublicKey;
			mHelper.launchPurchaseFlow(context, productId, RC_REQUEST,
					mPurchaseFinishedListener, orderId);
		} catch (IabHelper.IabAsyncInProgressException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Resets isStartSetupSuccess but leaves isStartSetupSecond and isDoQueryInventoryAsync
	 * unchanged. Errors from dispose are printed and the helper is dropped anyway.
	 */
	public void disposed() {
		Log.d(TAG, "mHelper != null disposed 0");
		if (mHelper != null) {
			try {
				Log.d(TAG, "mHelper != null disposed 1");
				mHelper.dispose();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			isStartSetupSuccess = false;
			mHelper = null;
		}

	}

	/**
	 * Results arriving after disposed are ignored because the helper is gone. The purchase flow
	 * from pay uses RC_REQUEST as its request code.
	 */
	public void handleActivity(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (mHelper != null) {
			mHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

}
