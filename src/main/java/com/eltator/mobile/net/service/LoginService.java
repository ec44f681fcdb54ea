/*
 * Builds signed form bodies for the passport URL and reads the replies into model classes. Every
 * body starts with head, which adds sign, time, the do action, os and appid; the fields of the
 * action follow, with user text passed through encode. post sends the body, throws through
 * transformsException when no body came back, and parses the reply with JsonUtility, while status
 * reduces a CommenHttpResult to 1 or its error code. All calls block the calling thread, and
 * several add encryptUDID and the phone model to identify the device.
 */
package com.eltator.mobile.net.service;

import com.eltator.mobile.net.model.CommenHttpResult;
import com.eltator.mobile.net.model.EncryptType;
import com.eltator.mobile.net.model.LoginInfo;
import com.eltator.mobile.net.model.LoginReturn;
import com.eltator.mobile.net.model.RegisterModel;
import com.eltator.mobile.net.net.HttpCallResult;
import com.eltator.mobile.net.net.HttpUtility;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.net.utilss.MD5;
import com.eltator.mobile.net.utilss.json.JsonUtility;
import com.eltator.mobile.net.utilss.reflection.ReflectionUtils;
import com.eltator.mobile.utils.UtilCom;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Account requests to the passport server: login, register, logout, password and binding.
 * Methods that answer an int give 1 on success, otherwise the server's error code.
 */
public class LoginService extends BaseService {

    private static final String PASSPORT_URL = "https://sdk.example/user/sdk_passport.php";

    public LoginReturn login(String uname, String password, EncryptType encryptType, String appId) throws Exception {
        // md5: the password is a remembered one and goes out as its MD5; no: it goes out as typed
        String pwd = encryptType == EncryptType.md5 ? MD5.getMD5String(password) : password;
        // encryptType.name() tells the server which of the two forms pwd takes.
        String parameter = head(appId, "login") + "&uname=" + encode(uname) + "&pwd=" + encode(pwd) + "&encrypt=" + encryptType.name()
                + "&uuid=" + encode(encryptUDID()) + "&model=" + UtilCom.getPhoneModel();
        return post(parameter, LoginReturn.class);
    }

    public RegisterModel register(String uname, String password, String regType, HashMap<String, String> parasMap) throws Exception {
        // appid is read from parasMap here, unlike the other methods. agent_id, placeid, corps_id
        // and server_id are sent without encoding, and a missing key is sent as the text null.
        String parameter = head(parasMap.get("appid"), "register") + "&uname=" + encode(uname) + "&pwd=" + encode(password) + "&reg_type=" + regType
                + "&agent_id=" + parasMap.get("agent_id") + "&placeid=" + parasMap.get("placeid") + "&corps_id=" + parasMap.get("corps_id")
                + "&server_id=" + parasMap.get("server_id") + "&uuid=" + encode(encryptUDID()) + "&model=" + UtilCom.getPhoneModel();
        return post(parameter, RegisterModel.class);
    }

    public int logout(String appId) throws Exception {
        // The session token is taken from TwUserInfo rather than passed in by the caller.
        return status(post(head(appId, "logout") + "&phpsessid=" + TwUserInfo.getInstance().getToken(), CommenHttpResult.class));
    }

    /**
     * Accounts that logged in on this device before, oldest first, each with its password.
     */
    public List<LoginInfo> getHistoryAccount(String appId, HashMap<String, String> parasMap) throws Exception {
        String parameter = head(appId, "history") + "&agent_id=" + parasMap.get("agent_id") + "&placeid=" + parasMap.get("placeid")
                + "&server_id=" + parasMap.get("server_id") + "&uuid=" + encode(encryptUDID()) + "&model=" + UtilCom.getPhoneModel();
        // The reply is read by hand instead of through post, because its data field is a JSON
        // array of u and p pairs. getJSONArray and getString throw when data or one of those keys
        // is missing.
        HttpCallResult result = callHttpRequestAndResponse(PASSPORT_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
        transformsException(result);
        JSONArray data = new JSONObject(result.result).getJSONArray("data");
        List<LoginInfo> list = new ArrayList<LoginInfo>();
        // The server's order is kept; nothing here sorts the list or removes duplicates.
        for (int i = 0; i < data.length(); i++) {
            LoginInfo info = new LoginInfo();
            info.setU(data.getJSONObject(i).getString("u"));
            info.setP(data.getJSONObject(i).getString("p"));
            list.add(info);
        }
        return list;
    }

    public int changePassword(String uname, String oldPassword, String newPassword, String appId, String sessionId) throws Exception {
        // sessionId is appended as given, without encoding, while the user name and both passwords
        // pass through encode.
        String parameter = head(appId, "changepwd") + "&uname=" + encode(uname) + "&oldpwd=" + encode(oldPassword) + "&newpwd=" + encode(newPassword)
                + "&phpsessid=" + sessionId;
        return status(post(parameter, CommenHttpResult.class));
    }

    /** Asks for a check code to the phone (area code cellCode) that is to be bound to the account. */
    public CommenHttpResult bindPhoneCode(String uname, String appId, String phone, String cellCode, String sessionId) throws Exception {
        // cellCode is sent as the area field; the code that arrives on the phone is sent back
        // through bindPhone with the same session.
        String parameter = head(appId, "bindphonecode") + "&uname=" + encode(uname) + "&phone=" + encode(phone) + "&area=" + encode(cellCode)
                + "&phpsessid=" + sessionId;
        return post(parameter, CommenHttpResult.class);
    }

    public CommenHttpResult bindPhone(String appId, String code, String sessionId) throws Exception {
        // Only the code and the session identify the binding; no user name is sent.
        return post(head(appId, "bindphone") + "&code=" + encode(code) + "&phpsessid=" + sessionId, CommenHttpResult.class);
    }

    public CommenHttpResult bindEmailCode(String uname, String appId, String email, String sessionId) throws Exception {
        String parameter = head(appId, "bindemailcode") + "&uname=" + encode(uname) + "&email=" + encode(email) + "&phpsessid=" + sessionId;
        return post(parameter, CommenHttpResult.class);
    }

    public CommenHttpResult bindEmail(String appId, String code, String sessionId) throws Exception {
        return post(head(appId, "bindemail") + "&code=" + encode(code) + "&phpsessid=" + sessionId, CommenHttpResult.class);
    }

    /** Makes the logged-in (visitor or third-party) account a member account with this name and password. */
    public CommenHttpResult startAccountUpgrade(String appId, String uname, String password) throws Exception {
        // Because the token comes from TwUserInfo, the account being upgraded is the one currently
        // logged in.
        String parameter = head(appId, "upgrade") + "&uname=" + encode(uname) + "&pwd=" + encode(password)
                + "&phpsessid=" + TwUserInfo.getInstance().getToken();
        return post(parameter, CommenHttpResult.class);
    }

    /** Sends a check code to the account's bound phone; the reply carries the session of the reset. */
    public CommenHttpResult findPasswordCode(String uname, String phone, String appId) throws Exception {
        // This request carries no session, only the user name and the phone.
        return post(head(appId, "findpwdcode") + "&uname=" + encode(uname) + "&phone=" + encode(phone), CommenHttpResult.class);
    }

    public int findPasswordCodeCheck(String uname, String code, String appId, String sessionId) throws Exception {
        // findPasswordCodeCheck and findPassword take the same sessionId from the caller, and the
        // check must succeed before findPassword can be sent.
        String parameter = head(appId, "findpwdcheck") + "&uname=" + encode(uname) + "&code=" + encode(code) + "&phpsessid=" + sessionId;
        return status(post(parameter, CommenHttpResult.class));
    }

    /** Sets the new password once the reset session's check code was accepted. */
    public int findPassword(String uname, String newPassword, String appId, String sessionId) throws Exception {
        String parameter = head(appId, "findpwd") + "&uname=" + encode(uname) + "&pwd=" + encode(newPassword) + "&phpsessid=" + sessionId;
        return status(post(parameter, CommenHttpResult.class));
    }

    public CommenHttpResult findPasswordByEmailGetCode(String uname, String email, String appId) throws Exception {
        // The email route works like the phone route: this call carries no session, and
        // findPasswordByEmail sends the code back with one.
        return post(head(appId, "findpwdemailcode") + "&uname=" + encode(uname) + "&email=" + encode(email), CommenHttpResult.class);
    }

    public CommenHttpResult findPasswordByEmail(String uname, String code, String appId, String sessionId) throws Exception {
        String parameter = head(appId, "findpwdemail") + "&uname=" + encode(uname) + "&code=" + encode(code) + "&phpsessid=" + sessionId;
        return post(parameter, CommenHttpResult.class);
    }

    public int uploadGameInfo(String uname, String appId, String serverId) throws Exception {
        String parameter = head(appId, "gameinfo") + "&uname=" + encode(uname) + "&server_id=" + encode(serverId)
                + "&phpsessid=" + TwUserInfo.getInstance().getToken();
        return status(post(parameter, CommenHttpResult.class));
    }

    public int uploadType() throws Exception {
        // The global TwBaseInfo.gAppId is used here instead of a parameter, as in uploadLog.
        String parameter = head(TwBaseInfo.gAppId, "uploadtype") + "&uuid=" + encode(encryptUDID()) + "&model=" + UtilCom.getPhoneModel();
        return status(post(parameter, CommenHttpResult.class));
    }

    public int uploadLog(String type, String msglog) throws Exception {
        // type and msg are both encoded, so log text with any characters survives the form body.
        String parameter = head(TwBaseInfo.gAppId, "uploadlog") + "&type=" + encode(type) + "&msg=" + encode(msglog)
                + "&uuid=" + encode(encryptUDID());
        return status(post(parameter, CommenHttpResult.class));
    }

    private static String head(String appId, String action) {
        long time = System.currentTimeMillis();
        // The sign covers only appId and time, not the action or the other fields; time is in
        // milliseconds and is also sent in the clear.
        String sign = MD5.getMD5String(String.format("YOUR_SIGN_KEY#%s#YOUR_SIGN_KEY", appId) + time);
        return "sign=" + sign + "&time=" + time + "&do=" + action + "&os=android&appid=" + appId;
    }

    private <T> T post(String parameter, Class<T> type) throws Exception {
        // Every account action goes to the same URL; the do field set in head selects the action.
        HttpCallResult result = callHttpRequestAndResponse(PASSPORT_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
        transformsException(result);
        return JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(type), result.result);
    }

    private static int status(CommenHttpResult result) {
        // Example: ret 1 gives 1, and ret 0 with error 1003 gives 1003.
        return result.getRet() == 1 ? 1 : result.getError();
    }

    private static String encode(String value) throws Exception {
        // String.valueOf turns null into the text null before encoding, and spaces become + as in
        // form encoding.
        return URLEncoder.encode(String.valueOf(value), "utf-8");
    }
}
