/*
 * Performs the same server exchange as the Google flow, but for the Facebook or default channel.
 * auth builds and signs the request and sends it as a GET, and parseAuthResult maps the reply to a
 * FacebookUserInfo. The result is an empty FacebookUserInfo on any failure.
 */
package com.eltator.mobile.haiwai;

import android.app.Activity;
import android.text.TextUtils;

import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.utilss.TWEncryptUtils;
import com.eltator.mobile.utils.TWHttpUtils;
import com.eltator.mobile.utils.UtilCom;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TWVerify {
	
	private static final String URL_GETTOKEN = "https://sdk-login.example/user/getToken/";
	public static FacebookUserInfo auth(Activity activity, String extension) {
		FacebookUserInfo facebookUserInfo = null;

		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("appID", TwBaseInfo.gAppId);
			// Channel 2 is used when TwPlatform reports Facebook, otherwise the configured
			// gChannelId. The signature below repeats the same choice, so the signed channel
			// equals the sent one.
			map.put("channelID", TwPlatform.getInstance().isFaceBook() ? "2" : TwBaseInfo.gChannelId);
			map.put("extension", extension);
			map.put("os", "android");
			map.put("model", UtilCom.getPhoneModel());

			StringBuilder sb = new StringBuilder();
			// Example: appID 10 on Facebook, extension E and key K give
			// "appID=10channelID=2extension=EK" before the lowercased MD5.
			sb.append("appID=").append(TwBaseInfo.gAppId).append("channelID=").append(TwPlatform.getInstance().isFaceBook() ? "2" : TwBaseInfo.gChannelId)
					.append("extension=").append(extension)
					.append(TwBaseInfo.gAppKey);
			String sign = TWEncryptUtils.md5(sb.toString());
			sign = sign.toLowerCase();
			map.put("sign", sign);

			String resultStr = TWHttpUtils.httpGet(URL_GETTOKEN, map);
			Log.i("eltator","The sign is " + sign);

			facebookUserInfo = parseAuthResult(resultStr);

		} catch (Exception e) {
			// Catches failures in building the map, hashing or the request; JSON errors are
			// already handled inside parseAuthResult.
			e.printStackTrace();
			facebookUserInfo = new FacebookUserInfo();// 网络请求失败
		}

		return facebookUserInfo;

	}
	
	  private static FacebookUserInfo parseAuthResult(String json) {
		  FacebookUserInfo userInfo;
	   
	        // A null, empty or unparsable reply, a ret other than 1, or any missing data field
	        // each yields the no-argument FacebookUserInfo.
	        if (json == null || TextUtils.isEmpty(json)) {
	        	userInfo = new FacebookUserInfo();
	        } else {
	            try {

	                JSONObject jsonObj = new JSONObject(json);
	                int state = jsonObj.getInt("ret");

	                if (state != 1) {
	                    Log.d("eltator", "auth failed. the state is " + state);
	                    userInfo = new FacebookUserInfo();
	                } else {

	                    JSONObject jsonData = jsonObj.getJSONObject("data");
	                    Log.d("eltator","userID:" + jsonData.getString("userID") + ", sdkUserID:"+ jsonData.getString("sdkUserID") + ", username:"
	                            + jsonData.getString("username") + ", sdkUserName:" + jsonData.getString("sdkUserName")
	                            + ", type:"+ jsonData.getString("type")
	                            + ", extension"+ jsonData.getString("extension"));
	                    // Arguments are passed in the order userID, sdkUserID, username,
	                    // sdkUserName, token, type, extension. The token is read only here and is
	                    // not logged.
	                    userInfo = new FacebookUserInfo(jsonData.getString("userID"), jsonData.getString("sdkUserID"),
	                            jsonData.getString("username"), jsonData.getString("sdkUserName"), jsonData.getString("token"),
	                            jsonData.getString("type"), jsonData.getString("extension"));
	                }

	               
	            } catch (JSONException e) {
	            	userInfo = new FacebookUserInfo();
	                e.printStackTrace();
	            }

	        }
	        return userInfo;

	    }
}
