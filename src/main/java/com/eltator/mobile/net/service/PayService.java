/*
 * Builds signed form requests for the payment endpoints, posts them through the inherited
 * callHttpRequestAndResponse, and returns the response body as text or as an int. Each method
 * hashes its own mix of fields with MD5 into the sign parameter. All methods except
 * getThirdOrderId hand the raw result to transformsException before reading result.result. A
 * single shared instance is created on the first getInstance call.
 */
package com.eltator.mobile.net.service;

import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.net.HttpCallResult;
import com.eltator.mobile.net.net.HttpUtility;
import com.eltator.mobile.net.utilss.MD5;
import com.eltator.mobile.utils.UtilCom;

import java.net.URLEncoder;

public class PayService extends BaseService {

    /**
     * Shared instance created by getInstance; the private constructor keeps other code from making
     * more.
     */
    private static PayService mInstance;

    private PayService() {}

    public static PayService getInstance() {

        if (mInstance == null) {
            mInstance = new PayService();
        }
        return mInstance;
    }

    // 获取第三方支付的订单号
    public String getThirdOrderId(String appID, String appKey, String channelID, String extension) {
        Log.i("sdk", "---getThirdOrderId--- : ");
        // Fields are joined with no separators and appKey is appended last, e.g. appID 1,
        // channelID 2, extension x, key k hash "appID=1channelID=2extension=xk".
        String sign = MD5.getMD5String("appID=" + appID + "channelID=" + channelID + "extension=" + extension + appKey);
        String parameter = "sign=" + sign + "&" + "appID=" + appID + "&" + "channelID=" + channelID + "&" + "extension=" + extension;
        Log.i("sdk", "parameter : " + parameter);
        HttpCallResult result = callHttpRequestAndResponse("https://sdk.example/pay/sdk/getOrderID.php", "utf8", parameter, HttpUtility.HttpMethod.POST);
        // A missing result or body gives "" rather than null, so callers must treat an empty
        // string as failure.
        if (result != null && result.result != null) {
            Log.i("sdk", "result.result : " + result.result);
            return result.result;
        } else {
            Log.e("sdk", "getThirdOrderId(),result.result is null ");
            return "";
        }
    }
    /**
     * 获取google支付结果
     */
    public String getGoogleResult(String appid, String appkey, String orderid, String inapp_purchase_data, String inapp_data_signature, String url) throws Exception {

        // Seconds, unlike the millisecond times elsewhere; the same value goes into both the hash
        // and the time parameter.
        long time = System.currentTimeMillis() / 1000;
        // 签名使用原始签名串, 参数中传编码后的签名串
        String signature = URLEncoder.encode(inapp_data_signature,"utf-8");
        // Purchase data is sent as given, but the signature is sent encoded: a+b/c= travels as
        // a%2Bb%2Fc%3D and must be decoded before the hash is rebuilt.
        String md5Value = time + orderid + appkey + inapp_purchase_data + inapp_data_signature;
        String sign = MD5.getMD5String(md5Value);

        // 拼接参数
        String parameter = "sign=" + sign + "&appid=" + appid + "&time=" + time + "&orderid=" + orderid + "&inapp_purchase_data=" + inapp_purchase_data + "&inapp_data_signature=" + signature;
        Log.i("sdk", "getGoogleResult parameter : " + parameter);

        HttpCallResult result = callHttpRequestAndResponse(url, "utf8", parameter, HttpUtility.HttpMethod.POST);

        transformsException(result);

        Log.i("sdk", "getGoogleResult result.result : " + result.result);

        return result.result;

    }


    /**
     * 获取支付订单
     */
    public String getOrderId(String strSign) throws Exception {

        long time = System.currentTimeMillis();
        // The hash input is the template text exactly as written, followed by the millisecond
        // time.
        String sign = MD5.getMD5String("YOUR_SIGN_KEY#%s#YOUR_SIGN_KEY" + time);
        // 拼接参数
        String parameter = "sign=" + sign + "&time=" + time + "&do=getorderid&" + strSign + "&model=" + UtilCom.getPhoneModel();
        HttpCallResult result = callHttpRequestAndResponse("https://sdk.example/user/sdk_passport.php", "utf8", parameter, HttpUtility.HttpMethod.POST);

        transformsException(result);

        return result.result;
    }

    /**
     * 获取支付结果
     */
    public int getPayResult(String orderId) throws Exception {

        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String("YOUR_SIGN_KEY#%s#YOUR_SIGN_KEY" + time);
        // 拼接参数
        String parameter = "sign=" + sign + "&time=" + time + "&do=getorderresult&" + "orderid=" + orderId + "&model=" + UtilCom.getPhoneModel();
        HttpCallResult result = callHttpRequestAndResponse("https://sdk.example/user/sdk_passport.php", "utf8", parameter, HttpUtility.HttpMethod.POST);

        transformsException(result);

        // The body must be a plain decimal integer; anything else makes Integer.parseInt throw
        // NumberFormatException to the caller.
        return Integer.parseInt(result.result);
    }
}
