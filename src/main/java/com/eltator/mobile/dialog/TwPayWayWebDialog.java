/*
 * Shows a payment web page inside a dialog and lets the page's script decide the outcome through
 * the twPay bridge. Bridge calls are accepted only while the current page shares its origin with
 * the start URL or base_url. They hand results to mHandler, which dismisses the dialog, reports
 * through TwCallBack and shows a toast. The googlePlay bridge call instead records price and
 * product id and starts getOrderId, which asks PayService for an order off the main thread and, on
 * success, passes the returned order id and key with mParams to GooglePlay. The most recently
 * constructed dialog sits in a static field that the handler and buttons dismiss.
 */
package com.eltator.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.base.NetReturnCode;
import com.eltator.mobile.base.RR;
import com.eltator.mobile.googlebase.GooglePlay;
import com.eltator.mobile.haiwai.AdjustControl;
import com.eltator.mobile.haiwai.TwCallBack;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.model.TwPayParams;
import com.eltator.mobile.net.service.PayService;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.statistics.util.Util;
import com.eltator.mobile.utils.UtilCom;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public class TwPayWayWebDialog extends Dialog implements View.OnClickListener {

	 private static final String TAG = "TwPayWayDialog";
     private String mUrl = "";
     /**
      * Accepted by isPayPage as an origin besides mUrl; in onClick, a page whose URL contains it
      * closes the dialog on back instead of stepping back.
      */
     private String base_url = "https://www.payhost.example/pay/sdk/";
     private Context mContext;
     /**
      * Used only in onCreate, so setViewSize takes effect only when called before the dialog is
      * first shown.
      */
     private ViewGroup.LayoutParams mLayoutParams;
     private ImageView mBackBtn, mCloseBtn;
     private WebView mPayWebView;
     private TextView mTitleText;
     private String mTitle = "";
     /**
      * Written in onPageStarted and read by isPayPage during bridge calls; volatile so those reads
      * see the latest write from another thread.
      */
     private volatile String mPageUrl;
 
     /**
      * Overwritten by every constructor, so it holds the most recently created dialog, which the
      * handler and buttons dismiss.
      */
     private static TwPayWayWebDialog instance;
 
     public static TwPayWayWebDialog getInstance() {
         return instance;
     }
 
     public TwPayWayWebDialog(Context context, TwPayParams params, String title, String url) {
         super(context, RR.style.tw_LoginDialog);
         mContext = context;
         // These setters change the caller's TwPayParams object itself. When params is null, mParams
         // stays unset, and the bridge and getThirdPayParam read it.
         if (params != null) {
        	 this.mParams = params;
        	 this.mParams.setUserName(TwUserInfo.getInstance().getUserName());
        	 this.mParams.setGameId(Util.getStringFromMateData(mContext, "TPLAY_APP_ID")+"");
        	 this.mParams.setPlat("Android");
         }
         // mUrl is both the page loaded in initWebView and an origin accepted by isPayPage.
         mUrl = url;
         mTitle = title;
         mLayoutParams = new RelativeLayout.LayoutParams(
                 ViewGroup.LayoutParams.WRAP_CONTENT,
                 ViewGroup.LayoutParams.WRAP_CONTENT);
         instance = this;
     }
     
     /**
      * Message codes the bridge posts to mHandler; each selects one branch of handleMessage.
      */
     private final int SUCCESS = 0;
     
     private final int FAIL = 1;
     
     private final int GOOGLEPLAY = 2;
 	private TwPayParams mParams;
 	private String returnMsg;
 	/**
 	 * Created without a Looper, so it runs on the thread that constructed the dialog; bridge
 	 * methods post here rather than dismissing or calling back themselves.
 	 */
 	private Handler mHandler = new Handler(){
 		@Override
         public void handleMessage(Message msg) {
 			switch (msg.what) {
			case SUCCESS:
				// The success toast uses a string resource, not the message the page passed to
				// success.
				getInstance().dismiss();
				TwCallBack.getInstance().getCallBackListener().onPayResult(NetReturnCode.PAY_HAIWAI_SUCCESS);
				String paySuccessText = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_pay_second"));
				Toast.makeText(mContext, paySuccessText, Toast.LENGTH_LONG).show();
				break;
				
			case FAIL:
				instance.dismiss();
				// returnMsg is the text the page passed to fail.
				Toast.makeText(mContext, returnMsg, Toast.LENGTH_LONG).show();
				TwCallBack.getInstance().getCallBackListener().onPayResult(NetReturnCode.PAY_HAIWAI_FAILED);
				break;
				
			case GOOGLEPLAY:
				// googlePlay set the price and product id on mParams before sending this message.
				getOrderId();
				break;

			default:
				break;
			}
 		}
     };
     
     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         LayoutInflater inflater = (LayoutInflater) mContext
                 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         RelativeLayout layout = (RelativeLayout) inflater.inflate(RR.layout.tw_pay_way_webview, null);
         // mLayoutParams is WRAP_CONTENT from the constructor unless setViewSize replaced it.
         setContentView(layout, mLayoutParams);
         mBackBtn = (ImageView) layout.findViewById(RR.id.tw_iv_back_pay_way);
         mBackBtn.setOnClickListener(this);
         mBackBtn.setVisibility(View.VISIBLE);
         mCloseBtn = (ImageView) layout.findViewById(RR.id.tw_iv_close_pay_way);
         mCloseBtn.setOnClickListener(this);
         mCloseBtn.setVisibility(View.VISIBLE);
         mTitleText = (TextView) layout.findViewById(RR.id.tw_title_pay_way);
         mTitleText.setText(mTitle + "");
         initWebView(layout);
         // Only the back and close buttons dismiss; a touch outside the dialog does not.
         setCanceledOnTouchOutside(false);
     }
 
     private void initWebView(RelativeLayout baseLayout) {
         mPayWebView = (WebView) baseLayout
                 .findViewById(RR.id.tw_pay_way_webview);
         mPayWebView.getSettings().setJavaScriptEnabled(true);
         mPayWebView.requestFocus();
         mPayWebView.setVerticalScrollBarEnabled(true);
         mPayWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
         // Passwords and form data are not stored, and LOAD_NO_CACHE makes each load fetch from
         // the network.
         mPayWebView.getSettings().setSavePassword(false);
         mPayWebView.getSettings().setSaveFormData(false);
         mPayWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
         // Registered before loadUrl so the first page can already call twPay; each bridge method
         // still checks isPayPage.
         mPayWebView.addJavascriptInterface(new WebViewJsInterface(), "twPay");
         mPayWebView.setWebViewClient(new WebViewClient() {
             @Override
             public boolean shouldOverrideUrlLoading(WebView view, String url) {
                 return super.shouldOverrideUrlLoading(view, url);
             }

             @Override
             public void onPageStarted(WebView view, String url, Bitmap favicon) {
                 // Recorded at page start so isPayPage judges bridge calls by the page now
                 // loading, including one reached by a redirect.
                 mPageUrl = url;
                 super.onPageStarted(view, url, favicon);
             }
         });
 
         WebChromeClient chromeClient = new WebChromeClient() {
             @Override
             public void onCloseWindow(WebView window) {
                 super.onCloseWindow(window);
             }
 
             @Override
             public void onProgressChanged(WebView view, int newProgress) {
                 super.onProgressChanged(view, newProgress);
             }
 
             @Override
             public boolean onJsAlert(WebView view, String url, String message,
                     JsResult result) {
                 return super.onJsAlert(view, url, message, result);
             }
 
             @Override
             public boolean onJsConfirm(WebView view, String url, String message,
                     JsResult result) {
                 return super.onJsConfirm(view, url, message, result);
             }
         };
         mPayWebView.setWebChromeClient(chromeClient);
         mPayWebView.loadUrl(mUrl);
 
     }
 
     public void setViewSize(ViewGroup.LayoutParams layoutParams) {
         this.mLayoutParams = layoutParams;
     }
 
     @Override
     public void onClick(View view) {
         if (view == mBackBtn) {
             // Example: after the start page moves to another site, back walks the history; once
             // the current URL contains base_url, or there is no history, back closes the dialog.
             if (mPayWebView.canGoBack() && !mPayWebView.getUrl().contains(base_url)) {
                 mPayWebView.goBack();
             } else {
                 instance.dismiss();
             }
         } else if (view == mCloseBtn) {
             instance.dismiss();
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

	private AsyncTask<String, Void, String> getOrderTask;
	
	/**
	 * Fetches an order id for a store purchase behind a blocking progress dialog; mContext must be
	 * an Activity, since it is cast for the progress dialog and for runOnUiThread.
	 */
	private void getOrderId(){
		getOrderTask = new AsyncTask<String, Void, String>() {
			String order = "";
			String pkey = "";
			@Override
			protected void onPreExecute() {
				String tw_get_order = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_get_order"));
				showProgressDialog((Activity) mContext, tw_get_order);
			}

			@Override
			protected String doInBackground(String... params) {

					Log.i("eltator", " TwBaseInfo.gAppId : " + TwBaseInfo.gAppId);
					Log.i("eltator", " getThirdOrderId...doInBackground : ");
					// Sends type "3" with the JSON from getThirdPayParam; doInBackground runs off
					// the main thread.
					String json = PayService.getInstance().getThirdOrderId(
							TwBaseInfo.gAppId, TwBaseInfo.gAppKey, "3",
							getThirdPayParam());
					Log.i("eltator", "jso n : " + json);
					if (json != null){
					  JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
						// Only ret equal to "1" counts as success; a null reply, unparseable JSON
						// or any other ret falls through to the "-1" sentinel below.
						if (jsonObject != null && jsonObject.optString("ret").equals("1")) {
						return jsonObject.optString("data");
					} 
					}
				return "-1";
			}

			@Override
			protected void onPostExecute(String result) {
				Log.i("eltator", "data : " + result);
				hideProgressDialog((Activity) mContext);
				// Set before the branch, so the order status ends whether the request succeeded or
				// not.
				TwPlatform.GETORDER_STATU = TwPlatform.GETORDER_END;
				if (!result.equals("-1")) {

						try {
							// If the reply had ret "1" but no data, optString gave "", which fails
							// to parse here, so the exception is printed and no toast appears.
							JSONObject jsonObject = new JSONObject(result);
							order = jsonObject.optString("orderID");
							pkey = jsonObject.optString("pkey");
							
							Log.i("eltator", "order : " + order);
							Log.i("eltator", "pkey : " + pkey);
							((Activity) mContext).runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									TwPlatform.CTRL_TYPE = 1;
									TwPlatform.PAY_STUTE = 5;

									// pkey and order come from the data object; mParams carries
									// the price and product id that googlePlay set.
									GooglePlay.getInstance().initGooglePay((Activity) mContext,
											pkey, order, mParams);
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
				} else {
					String tw_get_orderfail = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_get_orderfail"));
					Toast.makeText(mContext,tw_get_orderfail,Toast.LENGTH_SHORT).show();
				}

			}
		};
		getOrderTask.execute();
	}
	private ProgressDialog loadingDialog = null;
	private void showProgressDialog(Activity activity, String msg) {
		// At most one progress dialog exists at a time; a call while one is showing does nothing.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(activity);
			loadingDialog.setIndeterminate(true);
			// Not cancelable, so only hideProgressDialog closes it.
			loadingDialog.setCancelable(false);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setMessage(msg);
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					
				}
			});
			loadingDialog.show();
		}
	}
	private void hideProgressDialog(Activity activity) {
		if(loadingDialog != null){
			loadingDialog.dismiss();
			// Cleared so the next showProgressDialog builds a new dialog.
			loadingDialog = null;
		}
	}

	private boolean isPayPage() {
		String page = mPageUrl;
		// False until some page has started loading, so bridge calls before that are ignored.
		if (TextUtils.isEmpty(page)) {
			return false;
		}
		return sameOrigin(page, mUrl) || sameOrigin(page, base_url);
	}

	private static boolean sameOrigin(String a, String b) {
		if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b)) {
			return false;
		}
		Uri ua = Uri.parse(a);
		Uri ub = Uri.parse(b);
		return ua.getScheme() != null && ua.getScheme().equalsIgnoreCase(ub.getScheme())
				&& ua.getHost() != null && ua.getHost().equalsIgnoreCase(ub.getHost())
				&& ua.getPort() == ub.getPort();
	}

	// Bridge exposed to the payment page's JavaScript as "twPay"
	class WebViewJsInterface{
		
		@JavascriptInterface
        public void success(String msg,String amount){
			// amount must parse as a float or Float.valueOf throws and no message is sent; mParams
			// must have come from the constructor.
			if (!isPayPage()) {
				return;
			}
			mParams.setPrice(Float.valueOf(amount));
			returnMsg = msg;
			Message m = new Message();
			m.what = SUCCESS;
			mHandler.sendMessage(m);
        }
		
		@JavascriptInterface
		public void fail(String msg){
			if (!isPayPage()) {
				return;
			}
			returnMsg = msg;
			Message m = new Message();
			m.what = FAIL;
			mHandler.sendMessage(m);
		}
		
		@JavascriptInterface
		public String getData(){
			// Returns null when the page is not accepted or building the JSON fails. android_id
			// holds the device id only when gps_adid is empty, otherwise it is an empty string,
			// while mac always carries the device id.
			String json = null;
			if (!isPayPage()) {
				return json;
			}
			String android_id = "";
			String gps_adid = AdjustControl.gps_adid;
			if(TextUtils.isEmpty(gps_adid)){
				android_id = UtilCom.getOnlyDevice(UtilCom.getInfo().getActivity());
			}
			if(TwPlatform.getInstance().mExtraData == null){
				JSONObject jsonObject = new JSONObject();
				try {
		            jsonObject.put("game_id", mParams.getGameId());
		            jsonObject.put("server_id", mParams.getServerId());
		            jsonObject.put("cp_orderid", mParams.getCpOrderId());
		            jsonObject.put("user_name", mParams.getUserName());
		            jsonObject.put("ext", mParams.getExt());
		            jsonObject.put("roleID", mParams.getRoleId());
		            jsonObject.put("adid", Adjust.getAdid());
		            jsonObject.put("mac", UtilCom.getOnlyDevice(UtilCom.getInfo().getActivity()));
		            jsonObject.put("android_id", android_id);
		            jsonObject.put("gps_adid", gps_adid);
		            jsonObject.put("role_name", mParams.getRoleName());
		            json = jsonObject.toString();
		        } catch (JSONException e) {
		            e.printStackTrace();
		        }
			}else{
	            JSONObject jsonObject = new JSONObject();
				try {
		            jsonObject.put("game_id", mParams.getGameId());
		            jsonObject.put("server_id", mParams.getServerId());
		            jsonObject.put("cp_orderid", mParams.getCpOrderId());
		            jsonObject.put("user_name", mParams.getUserName());
		            jsonObject.put("ext", mParams.getExt());
		            jsonObject.put("roleID", mParams.getRoleId());
		            jsonObject.put("adid", Adjust.getAdid());
		            jsonObject.put("mac", UtilCom.getOnlyDevice(UtilCom.getInfo().getActivity()));
		            jsonObject.put("android_id", android_id);
		            jsonObject.put("gps_adid", gps_adid);
		            jsonObject.put("role_name", mParams.getRoleName());
		            json = jsonObject.toString();
		        } catch (JSONException e) {
		            e.printStackTrace();
		        }
			}
				return json;
		}
		
		@JavascriptInterface
		public void googlePlay(String PayMoney,String productId){
			if (!isPayPage()) {
				return;
			}
			// PayMoney must parse as a float; the price and productId stored here are read later
			// by getThirdPayParam and passed to GooglePlay.
			mParams.setPrice(Float.parseFloat(PayMoney));
			mParams.setPruductId(productId);
			Message m = new Message();
			m.what = GOOGLEPLAY;
			mHandler.sendMessage(m);
		}
	}

	
	/**
	 * Builds the order request from the logged-in user, the device and mParams. Values joined with
	 * "" become strings, so a null ext is sent as "null" and a price of 4.99f as "4.99". An
	 * exception stops filling, but the keys put so far are still returned.
	 */
	private String getThirdPayParam(){
		JSONObject jsonObject = new JSONObject();
		try {
			Log.i("eltator", TwUserInfo.getInstance().getUid());
			jsonObject.put("openid", TwUserInfo.getInstance().getUid());
			Log.i("eltator", Util.getDeviceParams(mContext));
			jsonObject.put("uuid", Util.getDeviceParams(mContext));
			Log.i("eltator", TwUserInfo.getInstance().getUid());
			jsonObject.put("userID", TwUserInfo.getInstance().getUid());
			Log.i("eltator", mParams.getRoleName());
			jsonObject.put("roleName", mParams.getRoleName());
			Log.i("eltator", mParams.getServerId());
			jsonObject.put("serverID", mParams.getServerId());
			Log.i("eltator", mParams.getPrice() + "");
			jsonObject.put("money", mParams.getPrice() + "");
			Log.i("eltator", mParams.getExt() + "");
			jsonObject.put("ext", mParams.getExt() + "");
			jsonObject.put("productid", mParams.getPruductId() + "");
			
			jsonObject.put("cp_orderid", mParams.getCpOrderId() + "");
			jsonObject.put("roleID", mParams.getRoleId() +"");
			String gps_adid = AdjustControl.gps_adid;
			String android_id = "";
			if(TextUtils.isEmpty(gps_adid)){
				android_id = UtilCom.getOnlyDevice(UtilCom.getInfo().getActivity());
			}
			jsonObject.put("adid", Adjust.getAdid() +"");
			jsonObject.put("mac", UtilCom.getOnlyDevice(UtilCom.getInfo().getActivity()) +"");
			jsonObject.put("android_id", android_id);
			jsonObject.put("gps_adid", gps_adid);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}
}
