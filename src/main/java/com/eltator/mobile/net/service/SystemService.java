/*
 * Wraps the SDK's update, notice, gift, coin, account and device-report endpoints as methods on
 * one shared instance. Most methods build a sign by MD5-hashing the key template with the app id
 * put in, followed by the current millisecond time. They then send form parameters through the
 * inherited callHttpRequestAndResponse and pass the result to transformsException. Next,
 * JsonUtility maps the JSON body onto a model class. Blocking methods return that model or throw.
 * The Handler-based methods run the same steps on a new thread and report back with a Message
 * whose what is the caller's success or error code.
 */
package com.eltator.mobile.net.service;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.context.ApplicationContext;
import com.eltator.mobile.net.model.AlreadyReadJBean;
import com.eltator.mobile.net.model.BBSUrl;
import com.eltator.mobile.net.model.CoinInfo;
import com.eltator.mobile.net.model.DownLoadFragmentJBean;
import com.eltator.mobile.net.model.FastRegResult;
import com.eltator.mobile.net.model.GiftCodeJBean;
import com.eltator.mobile.net.model.GiftFragmentJBean;
import com.eltator.mobile.net.model.MsgFragmentJBean;
import com.eltator.mobile.net.model.PrivateKeyResult;
import com.eltator.mobile.net.model.ShowPopImgData;
import com.eltator.mobile.net.model.TwNewAppVersionInfo;
import com.eltator.mobile.net.net.HttpCallResult;
import com.eltator.mobile.net.net.HttpUtility;
import com.eltator.mobile.net.utilss.MD5;
import com.eltator.mobile.net.utilss.json.JsonUtility;
import com.eltator.mobile.net.utilss.reflection.ReflectionUtils;
import com.eltator.mobile.utils.UtilCom;

import java.util.HashMap;

public class SystemService extends BaseService {

    /**
     * Shared instance created by getInstance; the private constructor keeps other code from making
     * more.
     */
    private static SystemService mInstance;

    private SystemService() {

    }

    public static SystemService getInstance() {

        if (mInstance == null) {
            mInstance = new SystemService();
        }

        return mInstance;
    }

    /**
     * Asks the server whether a newer build exists for this app, version and agent, and parses the
     * answer into TwNewAppVersionInfo.
     */
    public TwNewAppVersionInfo checkAppUpdate(String appId, String version, String agentId) throws Exception {

        long time = System.currentTimeMillis();
        // For appId 7 and time 1234, the hash input is the template with %s replaced by 7,
        // followed by "1234". The same time is sent so the server can rebuild the hash.
        String sign = MD5.getMD5String(String.format("YOUR_SIGN_KEY#%s#YOUR_SIGN_KEY", appId) + time);
        String parameter = "sign=" + sign + "&time=" + time + "&do=update&" + "appid=" + appId + "&version=" + version + "&agent_id=" + agentId + "&model=" + UtilCom.getPhoneModel();
        // Prints the whole parameter string, sign included, to standard output rather than through
        // the SDK Log.
        System.out.println("checkAppUpdate" + parameter);
        HttpCallResult result = callHttpRequestAndResponse("https://sdk.example/user/sdk_passport.php", "utf8", parameter, HttpUtility.HttpMethod.POST);
        transformsException(result);
        // ReflectionUtils.discoverType supplies the target type so JsonUtility can build the model
        // from the body.
        TwNewAppVersionInfo newAppVersionInfo = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(TwNewAppVersionInfo.class), result.result);
        // TextUtils.isEmpty covers both null and "", so only a real key reaches
        // ApplicationContext.constructPrivateKey.
        if (!TextUtils.isEmpty(newAppVersionInfo.getKey())) {
            ApplicationContext.shareContext().constructPrivateKey(newAppVersionInfo.getKey());
        }

        return newAppVersionInfo;
    }

    /**
     * synchronized on the shared instance, so this call and the other synchronized methods run one
     * at a time; the signed parameters go out as GET.
     */
    public synchronized ShowPopImgData getShowPopImgData(String game_id, String device_id) throws Exception {

        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(String.format("YOUR_SIGN_KEY#%s#YOUR_SIGN_KEY", game_id) + time);
        String parameter = "sign=" + sign + "&time=" + time + "&do=news&os=android&appid=" + game_id + "&device_id=" + device_id + "&model=" + UtilCom.getPhoneModel();

        HttpCallResult result = callHttpRequestAndResponse("https://sdk.example/user/sdk_passport.php", "utf8", parameter, HttpUtility.HttpMethod.GET);

        transformsException(result);

        return JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(ShowPopImgData.class), result.result);
    }

    /**
     * Reports that notice notice_id was read for this session and user. The result arrives only
     * through msgReadHandler, never as a return value.
     */
    public void getMsgIsAlreadyRead(final String game_id, final String device_id, final Handler msgReadHandler, final int what, final int error,
                                    final String phpsessid, final String notice_id, final String username, final String userid) {
        // The request runs on a new thread so the caller is not blocked; the handler's own thread
        // receives the Message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long times = System.currentTimeMillis();
                String sign = MD5.getMD5String(String.format("YOUR_SIGN_KEY#%s#YOUR_SIGN_KEY", game_id) + times);

                String parameter = "sign=" + sign + "&time=" + times + "&do=notice_read&os=android&" + "from=u8&appid=" + game_id + "&device_id=" + device_id + "&notice_id=" + notice_id +
                        "&phpsessid=" + phpsessid + "&username=" + username + "&userid=" + userid + "&model=" + UtilCom.getPhoneModel();
                HttpCallResult result = callHttpRequestAndResponse("https://sdk.example/user/sdk_passport.php", "utf8", parameter, HttpUtility.HttpMethod.GET);
                // The Message is obtained before parsing so that the success and error branches
                // send the same object.
                Message msg = msgReadHandler.obtainMessage();
                try {
                    transformsException(result);
                    AlreadyReadJBean msgJBean = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(AlreadyReadJBean.class), result.result);
                    Log.i("sdk", "AlreadyReadJBean : " + msgJBean);
                    msg.what = what;
                    msg.obj = msgJBean;

                } catch (Exception e) {
                    // On an exception inside the try, what becomes the caller's error code and obj
                    // stays unset. The early return matters because an Android Message that is
                    // already queued cannot be sent again.
                    msg.what = error;
                    msgReadHandler.sendMessage(msg);
                    e.printStackTrace();
                    return;
                }
                msgReadHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Fetches the notice list for this session and user and delivers a MsgFragmentJBean or the
     * error code to msgHandler.
     */
    public void getMsgData(final String game_id, final String device_id, final Handler msgHandler, final int what, final int error,
                           final String phpsessid, final String username, final String userid) {

        new Thread(new Runnable() {

            @Override
            public void run() {

                long times = System.currentTimeMillis();
                String sign = MD5.getMD5String(String.format("YOUR_SIGN_KEY#%s#YOUR_SIGN_KEY", game_id) + times);

                String parameter = "sign=" + sign + "&time=" + times + "&do=notice&os=android&" + "from=u8&appid=" + game_id + "&device_id=" + device_id +
                        "&phpsessid=" + phpsessid + "&username=" + username + "&userid=" + userid + "&model=" + UtilCom.getPhoneModel();
                HttpCallResult result = callHttpRequestAndResponse("https://sdk.example/user/sdk_passport.php", "utf8", parameter, HttpUtility.HttpMethod.GET);
                Log.i("sdk", "result.result : " + result.result);
                Message message = msgHandler.obtainMessage();
                try {
                    transformsException(result);
                    MsgFragmentJBean msg = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(MsgFragmentJBean.class), result.result);
                    Log.i("sdk", "msg : " + msg);
                    message.what = what;
                    message.obj = msg;

                } catch (Exception e) {
                    // Unlike the notice-read call, the exception is not printed; the handler gets
                    // only the error code.
                    message.what = error;
                    msgHandler.sendMessage(message);
                    return;
                }

                msgHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Fetches the game list for download suggestions and delivers a DownLoadFragmentJBean or the
     * error code to suggestHandler.
     */
    public void getDownLoadData(final String game_id, final String device_id, final Handler suggestHandler, final int what, final int error) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                long times = System.currentTimeMillis();
                String sign = MD5.getMD5String(String.format("YOUR_SIGN_KEY#%s#YOUR_SIGN_KEY", game_id) + times);
                // No session or user fields are sent; the list depends only on app, device and
                // model.
                String parameter = "sign=" + sign + "&time=" + times + "&do=gamelist&os=android&" + "from=u8&appid=" + game_id + "&device_id=" + device_id + "&model=" + UtilCom.getPhoneModel();
                Log.i("sdk", "getDownLoadData : " + parameter);
                HttpCallResult result = callHttpRequestAndResponse("https://sdk.example/user/sdk_passport.php", "utf8", parameter, HttpUtility.HttpMethod.GET);
                Log.i("sdk", "result.result : " + result.result);
                Message msg = suggestHandler.obtainMessage();
                try {
                    transformsException(result);
                    DownLoadFragmentJBean download = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(DownLoadFragmentJBean.class), result.result);
                    msg.what = what;
                    msg.obj = download;
                } catch (Exception e) {
                    msg.what = error;
                    suggestHandler.sendMessage(msg);
                    return;
                }
                suggestHandler.sendMessage(msg);
            }
        }).start();

    }


    /**
     * Fetches the gift-code list for this session and user and delivers a GiftFragmentJBean or the
     * error code to giftHandler.
     */
    public void getGiftData(final String game_id, final String device_id, final Handler giftHandler, final int what, final int error,
                            final String phpsessid, final String username, final String userid) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                long times = System.currentTimeMillis();
                String sign = MD5.getMD5String(String.format("YOUR_SIGN_KEY#%s#YOUR_SIGN_KEY", game_id) + times);
                String parameter = "sign=" + sign + "&time=" + times + "&do=gamecode&os=android&" + "from=u8&appid=" + game_id + "&device_id=" + device_id + "&phpsessid=" + phpsessid +
                        "&username=" + username + "&userid=" + userid + "&model=" + UtilCom.getPhoneModel();

                HttpCallResult result = callHttpRequestAndResponse("https://sdk.example/user/sdk_passport.php", "utf8", parameter, HttpUtility.HttpMethod.GET);
                Log.i("sdk", "result.result : " + result.result);

                Message msg = giftHandler.obtainMessage();
                try {
                    transformsException(result);
                    GiftFragmentJBean gift = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(GiftFragmentJBean.class), result.result);
                    msg.what = what;
                    msg.obj = gift;
                } catch (Exception e) {
                    msg.what = error;
                    giftHandler.sendMessage(msg);
                    return;
                }
                giftHandler.sendMessage(msg);
            }
        }).start();

    }


    /**
     * The synchronized lock covers only creating and starting the thread. The request runs after
     * the lock is released, so two calls can still overlap on the network.
     */
    public synchronized void getGiftCodeData(final String game_id, final String device_id, final String hd, final String phpsessid, final Handler popHandler, final int what, final int error, final String username, final String userid) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                long times = System.currentTimeMillis();
                String sign = MD5.getMD5String(String.format("YOUR_SIGN_KEY#%s#YOUR_SIGN_KEY", game_id) + times);

                // hd is sent unchanged next to the session and user fields; a successful body
                // becomes a GiftCodeJBean on popHandler.
                String parameter = "sign=" + sign + "&time=" + times + "&do=get_gamecode&os=android&" + "from=u8&appid=" + game_id + "&device_id=" + device_id + "&hd=" + hd + "&phpsessid=" + phpsessid +
                        "&username=" + username + "&userid=" + userid + "&model=" + UtilCom.getPhoneModel();
                HttpCallResult result = callHttpRequestAndResponse("https://sdk.example/user/sdk_passport.php", "utf8", parameter, HttpUtility.HttpMethod.GET);
                Message msg = popHandler.obtainMessage();
                try {
                    transformsException(result);
                    GiftCodeJBean giftCode = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(GiftCodeJBean.class), result.result);
                    msg.what = what;
                    msg.obj = giftCode;
                } catch (Exception e) {
                    msg.what = error;
                    popHandler.sendMessage(msg);
                    e.printStackTrace();
                    return;
                }
                popHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Blocking call that asks for the app's private key and returns only the pri_k2 field of the
     * parsed PrivateKeyResult.
     */
    public String getPrivateKey(String game_id) throws Exception {

        Log.i("sdk", "--getPrivateKey--");
        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(String.format("YOUR_SIGN_KEY#%s#YOUR_SIGN_KEY", game_id) + time);
        String parameter = "sign=" + sign + "&time=" + time + "&do=getprivkey&os=android&" + "appid=" + game_id + "&model=" + UtilCom.getPhoneModel();

        HttpCallResult result = callHttpRequestAndResponse("https://sdk.example/user/sdk_passport.php", "utf8", parameter, HttpUtility.HttpMethod.POST);
        transformsException(result);

        PrivateKeyResult coinInfo = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(PrivateKeyResult.class), result.result);

        return coinInfo.getPri_k2();
    }

    /**
     * Blocking, synchronized call that reads coin settings for the game from the pay host.
     */
    public synchronized CoinInfo getGameCoinInfo(String game_id) throws Exception {

        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(String.format("YOUR_SIGN_KEY#%s#YOUR_SIGN_KEY", game_id) + time);

        // 拼接参数
        String parameter = "do=gameInfo&" + "os=android&appid=" + game_id + "&time=" + time + "&sign=" + sign;

        HttpCallResult result = callHttpRequestAndResponse("http://pay.example/api/sdk_v3/index.php", "utf8", parameter, HttpUtility.HttpMethod.GET);

        transformsException(result);

        return JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CoinInfo.class), result.result);
    }

    public FastRegResult getRandomAccount(HashMap<String, String> parasMap) throws Exception {

        long time = System.currentTimeMillis();
        // If the map has no appid entry, String.format writes the text null into the hash input.
        // Every missing entry below is likewise sent as the literal null.
        String sign = MD5.getMD5String(String.format("YOUR_SIGN_KEY#%s#YOUR_SIGN_KEY", parasMap.get("appid")) + time);
        // reg_type is fixed at 1 and the uuid comes from encryptUDID; the parsed body is returned
        // as FastRegResult.
        String parameter = "sign=" + sign + "&time=" + time + "&do=fastreg&os=android&" + "agent_id=" + parasMap.get("agent_id") +
                "&placeid=" + parasMap.get("placeid") + "&cplaceid=" + parasMap.get("cplaceid") + "&adid=" + parasMap.get("adid") + "&appid=" + parasMap.get("appid")
                + "&server_id=" + parasMap.get("server_id") + "&reg_type=1" + "&uuid=" + encryptUDID() + "&model=" + UtilCom.getPhoneModel();

        Log.i("updata", "getRandomAccount parameter = " + parameter);

        HttpCallResult result = callHttpRequestAndResponse("https://sdk.example/user/sdk_passport.php", "utf8", parameter, HttpUtility.HttpMethod.POST);
        transformsException(result);
        return JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(FastRegResult.class), result.result);
    }

    public int uploadBaseInfo(HashMap<String, String> infoMap, String sessionid) throws Exception {

        // This sign has no timestamp; it hashes the imei entry followed by UPLOAD_KEY, so the same
        // device always yields the same sign.
        String sign = MD5.getMD5String(infoMap.get("imei") + UPLOAD_KEY);
        String parameter = "do=device&" + "sign=" + sign + "&IMEI=" + infoMap.get("imei") + "&agent_id=" + infoMap.get("agent_id") + "&networkType=" + infoMap.get("networkType") +
                "&cpuHz=" + infoMap.get("cpuHz") + "&cpuCores=" + infoMap.get("cpuCores") + "&totalMemory=" + infoMap.get("totalMemory") + "&ipAdress=" + infoMap.get("ipAdress") +
                "&androidVersion=" + infoMap.get("androidVersion") + "&placeid=" + infoMap.get("placeid") + "&cplaceid=" + infoMap.get("cplaceid") + "&adid=" + infoMap.get
                ("adid") + "&uuid=" +
                encryptUDID() + "&phpsessid=" + sessionid + "&model=" + UtilCom.getPhoneModel();

        HttpCallResult result = callHttpRequestAndResponse("https://sdk.example/user/sdk_passport.php", "utf8", parameter, HttpUtility.HttpMethod.POST);

        transformsException(result);

        // The body must be a plain decimal integer, otherwise Integer.parseInt throws
        // NumberFormatException to the caller.
        return Integer.parseInt(result.result);
    }

    public BBSUrl getBBSUrl(String game_id) throws Exception {

        // All parameters travel in the URL query and the request body is null; no sign or time is
        // sent.
        String url = "https://sdk.example/user/sdk_passport.php" + "?do=bbsUrl&appid=" + game_id + "&model=" + UtilCom.getPhoneModel();

        HttpCallResult result = callHttpRequestAndResponse(url, "utf8", null, HttpUtility.HttpMethod.GET);

        transformsException(result);

        return JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(BBSUrl.class), result.result);
    }

    public void upDataToServer(final int dataType, final String appId, final String mType, final String serverID, final String serverName, final String userId, final String roleId, final String roleName, final String roleLevel, final int moneyNum) {

        new Thread(new Runnable() {

            // Set when upDataToServer builds the Runnable, so the reported time, in seconds, is
            // the moment of the call, not when the thread starts.
            long time = System.currentTimeMillis() / 1000;

            @Override
            public void run() {
                // The device id is read on the worker thread from the activity held by
                // UtilCom.getInfo().
                String androidId = UtilCom.getOnlyDevice(UtilCom.getInfo().getActivity());
                // Only serverName and roleName go through Uri.encode, so an & or a space in them
                // cannot split the form string. The other fields are sent as given.
                String parameter = "time=" + time + "&dataType=" + dataType + "&appid=" + appId + "&imei=" + androidId + "&serverID=" + serverID + "&serverName=" + Uri.encode(serverName) +
                        "&userid=" + userId +
                        "&roleID=" + roleId + "&roleName=" + Uri.encode(roleName) + "&roleLevel=" + roleLevel + "&moneyNum=" + moneyNum + "&app_type=android&model=" + UtilCom.getPhoneModel();

                Log.i("updata", "parameter = " + parameter);
                // The response is discarded; nothing reports success or failure back to the
                // caller.
                callHttpRequestAndResponse("http://sdk.example/user/getUserInfo/index.php", "utf8", parameter, HttpUtility.HttpMethod.POST);
            }
        }).start();
    }

    public String getChargePlatformFlag(String appId, String requestPlatformType, String userName, String agentId, String siteId) {
        String result = null;
        long time = System.currentTimeMillis() / 1000;
        // Hashes appId, the time in seconds and the platform type with no separators, e.g. app 7,
        // time 1234, platform 2 hash "712342".
        String sign = MD5.getMD5String(appId + time + requestPlatformType);
        String parameter = "sign=" + sign + "&do=pay" + "&appid=" + appId + "&platform=" + requestPlatformType + "&time=" + time
                + "&uname=" + userName + "&agent_id=" + agentId + "&site_id=" + siteId;
        Log.i("sdk", "--getChargePlatformFlag--parameter : " + parameter);
        HttpCallResult httpResult = callHttpRequestAndResponse("https://sdk.example/user/state.php", "utf8", parameter, HttpUtility.HttpMethod.POST);
        // Returns null when there is no result or body. The body skips transformsException, so
        // whatever text the server sends is returned as is.
        if (httpResult != null && httpResult.result != null) {
            result = httpResult.result;
        }
        return result;
    }

    /**
     * Appended to the imei to form the uploadBaseInfo sign.
     */
    private static final String UPLOAD_KEY = "YOUR_UPLOAD_KEY";

}
