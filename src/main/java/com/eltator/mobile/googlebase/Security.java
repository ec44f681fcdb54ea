package com.eltator.mobile.googlebase;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.net.service.PayService;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.orderSyn.Budan;
import com.eltator.mobile.orderSyn.ResultOrder;
import com.eltator.mobile.utils.UtilCom;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Security-related methods for verifying in-app purchases on the device.
 */
public class Security {
    private static final String TAG = "IABUtil/Security";

    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";
    private static boolean isGooglePaySuccess = false;
    /**
     * Verifies that the data was signed with the given signature. When the
     * signature is valid, the order is sent to the server in the background.
     * @param base64PublicKey the base64-encoded public key to use for
     *                        verifying.
     * @param signedData      the signed JSON string (signed, not encrypted)
     * @param signature       the signature for the data, signed with the private key
     * @return true if the data and signature match
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData,
                                         String signature) {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) ||
                TextUtils.isEmpty(signature)) {
            Log.e(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        String temporderid="";
        try {
            JSONObject json=new JSONObject(signedData);
            if(json!=null&&json.has("developerPayload")){
                temporderid=json.getString("developerPayload");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PublicKey key = generatePublicKey(base64PublicKey);
        
        boolean isTrue = verify(key, signedData, signature);
        
        if(isTrue) {
        	new OrderTask(temporderid,signedData,signature).execute();
        }
        
        TwControlCenter.getInstance().uploadLog(UtilCom.getInfo().getActivity(), "getlogdata", "verifyPurchase isTrue="+isTrue+"isGooglePaySuccess="+isGooglePaySuccess+" temporderid="+temporderid
        		+" signedData="+signedData+"  signature="+signature);
        
		return isTrue;
    }

    /**
     * Generates a PublicKey instance from a string containing the
     * Base64-encoded public key.
     * @param encodedPublicKey Base64-encoded public key
     * @throws IllegalArgumentException if encodedPublicKey is invalid
     */
    public static PublicKey generatePublicKey(String encodedPublicKey) {
        try {
            byte[] decodedKey = Base64.decode(encodedPublicKey,0);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            Log.e(TAG, "Invalid key specification.");
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Verifies that the signature from the server matches the computed
     * signature on the data.  Returns true if the data is correctly signed.
     * @param publicKey public key associated with the developer account
     * @param signedData signed data from server
     * @param signature server signature
     * @return true if the data and signature match
     */
    public static boolean verify(PublicKey publicKey, String signedData, String signature) {
        byte[] signatureBytes;
        try {
            signatureBytes = Base64.decode(signature,0);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Base64 decoding failed.");
            return false;
        }
        try {
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(publicKey);
            sig.update(signedData.getBytes());
            if (!sig.verify(signatureBytes)) {
                Log.e(TAG, "Signature verification failed.");
                return false;
            }
            else
            	return true;
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "NoSuchAlgorithmException.");
        } catch (InvalidKeyException e) {
            Log.e(TAG, "Invalid key specification.");
        } catch (SignatureException e) {
            Log.e(TAG, "Signature exception.");
        }
        return false;
    }
    
    static class OrderTask extends AsyncTask<String, Void, String> {
		private String url="https://www.pay-callback.example/pay/sdk/google_callback.php";
		private String order;
		private String signedData;
		private String signature;
		public OrderTask(String order,String signedData,String signature){
			this.order=order;
			this.signedData=signedData;
			this.signature=signature;
		}
		
		@Override
		protected String doInBackground(String... result) {
			//验证通过修改支付状态为支付完毕
			Log.i("eltator","yanzhegn pay end,change paystute to end");
			TwPlatform.PAY_STUTE = 6;
			try {
				String json = PayService.getInstance().getGoogleResult(TwBaseInfo.gAppId, TwBaseInfo.gAppKey, order, signedData, signature, url);
				com.eltator.mobile.log.Log.i("eltator",	"json : " + json);
				JSONObject obj = new JSONObject(json);
				String ret = obj.optString("ret");
				if(ret.equals("1")){
					isGooglePaySuccess = true;
					String revenue = obj.optString("money");
					if(!TextUtils.isEmpty(revenue)){
						com.eltator.mobile.log.Log.e("-------------    2");
					}
					com.eltator.mobile.log.Log.i("eltator","支付成功");
					return "1";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 校验失败的订单加入补单列表
			ResultOrder resultOrder = new ResultOrder(TwUserInfo.getInstance().getUid(), order, signedData, signature);			
			Budan.getInstance().addListOrder(resultOrder);
			isGooglePaySuccess = false;
			com.eltator.mobile.log.Log.i("eltator","支付失败");
			return "-1";
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result != null && result.equals("1")) {
				TwControlCenter.getInstance().uploadLog(UtilCom.getInfo().getActivity(), "getlogdata", " OrderTask= 支付成功 order="+order);
			}
			else if(result == null || !result.equals("1")) {
				TwControlCenter.getInstance().uploadLog(UtilCom.getInfo().getActivity(), "getlogdata", " OrderTask=支付失败 order="+order);
			}
		
		}
		
	}
}
