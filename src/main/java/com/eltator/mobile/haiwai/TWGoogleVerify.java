/*
 * Exchanges the Google login extension for SDK user data. auth signs a request and sends it as a
 * GET to the token endpoint, and parseAuthResult turns the JSON reply into a GooglePlayUserInfo.
 * Every failure ends in a GooglePlayUserInfo from the no-argument constructor, never in null or a
 * thrown exception.
 */
package com.eltator.mobile.haiwai;

import android.text.TextUtils;

import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.utilss.TWEncryptUtils;
import com.eltator.mobile.utils.TWHttpUtils;
import com.eltator.mobile.utils.UtilCom;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TWGoogleVerify {
	
	private static final String URL_GETTOKEN = "https://sdk-login.example/user/getToken/";
	String TAG = "TWGoogleVerify";
	public static GooglePlayUserInfo auth(String extension) {
		GooglePlayUserInfo goUserInfo = null;

		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("appID", TwBaseInfo.gAppId);
			map.put("channelID", "4");
			map.put("extension", extension);
			map.put("os", "android");
			map.put("model", UtilCom.getPhoneModel());
			// The signature covers only appID, the fixed channel 4 and extension, joined with no
			// separators and followed by the app key; os and model are sent but not signed.
			// Example: appID 10, extension E and key K hash "appID=10channelID=4extension=EK", and
			// the MD5 text is then lowercased.
			StringBuilder sb = new StringBuilder();
			sb.append("appID=").append(TwBaseInfo.gAppId).append("channelID=")
					.append("4").append("extension=").append(extension)
					.append(TwBaseInfo.gAppKey);
			String sign = TWEncryptUtils.md5(sb.toString());
			sign = sign.toLowerCase();
			map.put("sign", sign);

			String resultStr = TWHttpUtils.httpGet(URL_GETTOKEN, map);
			Log.i("eltator","The sign is " + sign);

			goUserInfo = parseAuthResult(resultStr);

		} catch (Exception e) {
			e.printStackTrace();
			goUserInfo = new GooglePlayUserInfo();// 网络请求失败
		}

		return goUserInfo;

	}
	
	  private static GooglePlayUserInfo parseAuthResult(String json) {
	        GooglePlayUserInfo userInfo;
	   
	        if (json == null || TextUtils.isEmpty(json)) {
	        	userInfo = new GooglePlayUserInfo();
	        } else {
	            try {

	                JSONObject jsonObj = new JSONObject(json);
	                // A missing ret, a missing data object or any missing field throws
	                // JSONException and leads to the empty result. Only a ret of exactly 1 counts
	                // as success.
	                int state = jsonObj.getInt("ret");

	                if (state != 1) {
	                    Log.d("eltator", "auth failed. the state is " + state);
	                    userInfo = new GooglePlayUserInfo();
	                } else {

	                    JSONObject jsonData = jsonObj.getJSONObject("data");
	                    // The log reads the same keys as the constructor, so a missing key fails
	                    // here before the object is built.
	                    Log.d("eltator","userID:" + jsonData.getString("userID") + ", sdkUserID:"+ jsonData.getString("sdkUserID") + ", username:"
	                            + jsonData.getString("username") + ", sdkUserName:" + jsonData.getString("sdkUserName")
	                            + ", type:"+ jsonData.getString("type")
	                            + ", extension"+ jsonData.getString("extension"));
	                    userInfo = new GooglePlayUserInfo(jsonData.getString("userID"), jsonData.getString("sdkUserID"),
	                            jsonData.getString("username"), jsonData.getString("sdkUserName"), jsonData.getString("token"),
	                            jsonData.getString("type"), jsonData.getString("extension"));
	                }

	               
	            } catch (JSONException e) {
	            	userInfo = new GooglePlayUserInfo();
	                e.printStackTrace();
	            }

	        }
	        return userInfo;

	    }
}
