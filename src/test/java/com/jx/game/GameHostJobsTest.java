/*
 * Drives the game's platform bridge the way the native side does: each test launches the game
 * through GameHost, then calls belnetia.CallJavaPlatform with a command name and an argument
 * string. It checks either the string answered or the effect left on shared singletons, files,
 * dialogs, toasts and the server's recorded uploads. Device answers are controlled by seeding
 * Robolectric shadows before the query. OBB mounting goes through ShadowObbMount, whose static
 * fields carry the last mount request from the code under test back to the test. Some results
 * arrive later, so tests idle the main looper or poll with await before asserting.
 */
package com.jx.game;

import static com.jx.game.GameHost.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;
import android.telephony.TelephonyManager;

import com.belnetia.belnetia;
import com.eltator.mobile.dialog.TwChooseLoginDialog;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.RechargeType;
import com.eltator.server.SdkServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStorageManager;
import org.robolectric.shadows.ShadowWifiInfo;

/** The game host's jobs, started the way the game's native side starts them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameHostJobsTest.ShadowObbMount.class)
public class GameHostJobsTest {

    /** The device's volume daemon for OBB mounts: it takes the request and answers when the test says so. */
    @Implements(StorageManager.class)
    public static class ShadowObbMount extends ShadowStorageManager {
        /**
         * Raw path of the last mountObb request; static so the test can read it after the code
         * under test has called through its own StorageManager.
         */
        static String mounting;
        /**
         * Listener passed with that request; the test invokes it with MOUNTED, which is how the
         * game learns the mount finished.
         */
        static OnObbStateChangeListener listener;

        /**
         * Records the request and reports it accepted without mounting anything; no state change
         * reaches the game until the test sends one through listener.
         */
        @Implementation
        protected boolean mountObb(String rawPath, String key, OnObbStateChangeListener obbListener) {
            mounting = rawPath;
            listener = obbListener;
            return true;
        }

        /**
         * Maps any raw path to /mnt/obb/ plus its file name, e.g. .../main.1.<package>.obb becomes
         * /mnt/obb/main.1.<package>.obb, which obbStatesFromLaunch expects back from getObbPath.
         */
        @Implementation
        protected String getMountedObbPath(String rawPath) {
            return "/mnt/obb/" + new File(rawPath).getName();
        }
    }

    /**
     * Checks each device query of the bridge against seeded shadow values; deviceid and
     * networkType are re-read on every call, as the re-seeding part way through shows.
     */
    @Test
    public void platformQueriesAnswerFromTheRunningApp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setMacAddress("a4:50:46:01:02:03");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
        ShadowBuild.setVersionRelease("14");
        ShadowBuild.setModel("MI 9");
        start();

        assertEquals("1.0", belnetia.CallJavaPlatform("version", ""));
        assertEquals("1", belnetia.CallJavaPlatform("channelnodeid", ""));
        assertEquals("GAT", belnetia.CallJavaPlatform("channelname", ""));
        assertEquals("GAT-android-1", belnetia.CallJavaPlatform("channelnamenode", ""));
        assertEquals("gat1", belnetia.CallJavaPlatform("paytype", ""));
        // With a readable MAC the id is the prefix wifi followed by the MAC.
        assertEquals("wifia4:50:46:01:02:03", belnetia.CallJavaPlatform("deviceid", ""));
        shadowOf(wifiInfo).setMacAddress("02:00:00:00:00:00"); // what Android answers when it hides the MAC
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        // Once the MAC is the hidden placeholder, the id falls back to the telephony device id
        // with the prefix imei.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
        assertEquals("imei861234567890123", belnetia.CallJavaPlatform("deviceid", ""));
        assertEquals("14", belnetia.CallJavaPlatform("systemVersion", ""));
        assertEquals("MI 9", belnetia.CallJavaPlatform("systemModel", ""));
        assertEquals("2G", belnetia.CallJavaPlatform("networkType", "")); // Robolectric's network: mobile, EDGE
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // LTE on a mobile connection maps to 4G, read from whichever network is active at the time
        // of the call.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals("4G", belnetia.CallJavaPlatform("networkType", ""));
        // A Wi-Fi connection answers WIFI; the subtype 0 passed plays no part.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("WIFI", belnetia.CallJavaPlatform("networkType", ""));
        // The operator name is derived from the SIM operator code 46001 set before start.
        assertEquals("中国联通", belnetia.CallJavaPlatform("operator", ""));
        // In this setup isObbFile answers 1 and battery answers -1.
        assertEquals("1", belnetia.CallJavaPlatform("isObbFile", ""));
        assertEquals("-1", belnetia.CallJavaPlatform("battery", ""));
    }

    /**
     * Commands that act on the game rather than answer a value: install an APK, set the touch
     * keyboard constant, switch account, log in, init and pay.
     */
    @Test
    public void gameCommandsReachTheGameThroughTheHandler() throws Exception {
        jxgame game = loggedInGame();
        // installapk takes a name relative to the package folder on external storage, so the APK
        // is written to <external>/<package>/update.apk; the two bytes only make the file exist.
        File apk = new File(Environment.getExternalStorageDirectory(), game.getPackageName() + "/update.apk");
        Files.write(apk.toPath(), new byte[]{'P', 'K'});
        belnetia.CallJavaPlatform("installapk", "update.apk");
        assertInstallerStartedFor(apk);
        // The direct static call returns true and starts the same VIEW intent, while a path to a
        // missing file returns false.
        assertTrue(jxgame.installApp(apk.getPath()));
        assertInstallerStartedFor(apk);
        assertFalse(jxgame.installApp(apk.getPath() + ".missing"));
        // The argument 7 arrives as a string and is read back from the GL surface view as the int
        // 7.
        belnetia.CallJavaPlatform("touchconst", "7");
        assertEquals(7, Cocos2dxGLSurfaceView.getTouchKeyboardConst());

        // switch clears the logged-in uid, sends the native side a line of loginOut followed by a
        // tab, and reopens the login chooser.
        ask("switch");
        assertNull(TwUserInfo.getInstance().getUid());
        assertTrue(nativeLines().contains("loginOut\t"));
        assertTrue(TwChooseLoginDialog.getInstance().isShowing());
        // Dismissed first so the next check proves login reopens the chooser rather than seeing
        // the one switch left open.
        TwChooseLoginDialog.getInstance().dismiss();
        ask("login");
        assertTrue(TwChooseLoginDialog.getInstance().isShowing());

        // Set to GOOGLE_TYPE first so the check proves init resets the recharge type to ALL_TYPE.
        RechargeType.setType(RechargeType.GOOGLE_TYPE);
        belnetia.CallJavaPlatform("init", "");
        idle();
        assertEquals(RechargeType.ALL_TYPE, RechargeType.getType());
        // switch left no user logged in, so pay is expected to stop at the please-login toast.
        belnetia.CallJavaPlatform("pay", PAY);
        idle();
        assertEquals(string("tw_please_login"), toast());
    }

    /**
     * Sends five userinfo payloads that differ in nType and level, then checks which reach the
     * server's roleUploads and what is kept in preferences.
     */
    @Test
    public void roleDataGoesToTheServerAndPreferences() throws Exception {
        jxgame game = loggedInGame();
        // roleUploads is shared server state, so it is cleared before counting.
        SdkServer.roleUploads.clear();
        // Each entry is nType:userLv; the first, at level 8, is expected to send nothing, and each
        // of the other four, at level 28, one upload.
        for (String typeAndLevel : new String[]{"2:8", "0:28", "1:28", "3:28", "2:28"}) {
            belnetia.CallJavaPlatform("userinfo", "{\"serverSel\":\"7\",\"nType\":\"" + typeAndLevel.split(":")[0]
                    + "\",\"userId\":\"r77\",\"userName\":\"Hero\",\"userLv\":\"" + typeAndLevel.split(":")[1]
                    + "\",\"serverName\":\"Dawn\",\"userEMoney\":\"120\",\"userVip\":\"1\"}");
        }
        // Uploads arrive asynchronously, so the test polls until four have come in.
        await(() -> SdkServer.roleUploads.size() >= 4);
        Thread.sleep(300); // time for a fifth upload, if one were sent
        List<String> types = new ArrayList<String>();
        for (Map<String, String> upload : SdkServer.roleUploads) {
            types.add(upload.get("dataType"));
            // Every upload carries the logged-in uid as userid and role fields copied from the
            // JSON: userId, userName, userLv, serverSel, serverName and userEMoney become roleID,
            // roleName, roleLevel, serverID, serverName and moneyNum.
            assertEquals(TwUserInfo.getInstance().getUid(), upload.get("userid"));
            assertEquals("r77|Hero|28|7|Dawn|120", upload.get("roleID") + "|" + upload.get("roleName") + "|"
                    + upload.get("roleLevel") + "|" + upload.get("serverID") + "|" + upload.get("serverName") + "|" + upload.get("moneyNum"));
        }
        // Sorted so the check does not depend on the order in which uploads arrive.
        Collections.sort(types);
        assertEquals(Arrays.asList("2", "3", "4", "5"), types); // nType 0, 1, 3, 2 at level 28; nothing for level 8
        // The role id, role name, server id and server name are also saved in the game's
        // preferences and read back through ImageUtils.
        assertEquals("r77|Hero|7|Dawn", ImageUtils.getStringKeyForValue(game, "roleId") + "|" + ImageUtils.getStringKeyForValue(game, "roleName")
                + "|" + ImageUtils.getStringKeyForValue(game, "serverId") + "|" + ImageUtils.getStringKeyForValue(game, "serverName"));
    }

    /**
     * Walks mountObbState through its codes across relaunches: 3 with no obb.dat and no main OBB,
     * 4 while src/obb.dat exists, 1 after a main OBB mounts, 0 while a mount is unanswered, and 5
     * after waiting past eight seconds.
     */
    @Test
    public void obbStatesFromLaunch() throws Exception {
        ShadowEnvironment.addExternalDir("emulated"); // the volume that holds Android/obb
        // Package folder on external storage, where src/obb.dat and 1.0.dat are looked for.
        File folder = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getPackageName());
        jxgame game = start();
        assertEquals("3", belnetia.CallJavaPlatform("mountObbState", ""));

        File obbDat = new File(folder, "src/obb.dat");
        obbDat.getParentFile().mkdirs();
        obbDat.createNewFile();
        // The state is settled at launch, so each file change is followed by start() before the
        // query.
        start();
        assertEquals("4", belnetia.CallJavaPlatform("mountObbState", ""));

        obbDat.delete();
        // Relaunching with src present but obb.dat gone deletes the src folder and leaves 1.0.dat
        // in the package folder.
        start();
        assertEquals("3", belnetia.CallJavaPlatform("mountObbState", ""));
        assertFalse(obbDat.getParentFile().exists());
        assertTrue(new File(folder, "1.0.dat").isFile());

        // With main.1.<package>.obb in the app's OBB directory, the launch asks StorageManager to
        // mount it, and ShadowObbMount records the path.
        File mainObb = new File(game.getObbDir(), "main.1." + game.getPackageName() + ".obb");
        Files.write(mainObb.toPath(), new byte[]{1});
        start();
        assertEquals(mainObb.getPath(), ShadowObbMount.mounting);
        // Sending MOUNTED makes the state 1 and getObbPath return the path given by
        // getMountedObbPath.
        ShadowObbMount.listener.onObbStateChange(ShadowObbMount.mounting, OnObbStateChangeListener.MOUNTED);
        assertEquals("1", belnetia.CallJavaPlatform("mountObbState", ""));
        assertEquals("/mnt/obb/" + mainObb.getName(), belnetia.CallJavaPlatform("getObbPath", ""));

        // This launch sends another mount request that gets no answer, so the state stays at 0;
        // src is recreated so the timeout can be seen removing it.
        start();
        obbDat.getParentFile().mkdirs();
        assertEquals("0", belnetia.CallJavaPlatform("mountObbState", ""));
        Thread.sleep(8100); // jxgame times the mount with System.currentTimeMillis, the host's own clock
        // After 8.1 s with no answer the state turns to 5 and the src folder is gone.
        assertEquals("5", belnetia.CallJavaPlatform("mountObbState", ""));
        assertFalse(obbDat.getParentFile().exists());
    }

    /**
     * onExitGame shows a confirmation AlertDialog; its negative button closes it and leaves the
     * activity running.
     */
    @Test
    public void exitAsksToConfirm() throws Exception {
        jxgame game = start();
        game.onExitGame();
        // Idled so any posted dialog work runs before the latest dialog is looked up.
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确认退出？", shadowOf(dialog).getMessage().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());
    }

    /**
     * Native helpers: logSave appends lines ending in CRLF to a file under <package>/Log,
     * mapToJson builds a JSON object from alternating keys and values, and splitString splits on a
     * literal separator.
     */
    @Test
    public void nativeHelpersComputeTheirResults() throws Exception {
        jxgame game = start();
        File log = new File(Environment.getExternalStorageDirectory(), game.getPackageName() + "/Log/run.log");
        belnetia.logSave("first", "run.log");
        // Writing is asynchronous, so the first line is awaited before the second is sent;
        // afterwards the file must hold exactly both lines, in order, each ending in \r\n.
        await(() -> log.isFile() && log.length() > 0);
        belnetia.logSave("second", "run.log");
        await(() -> new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).equals("first\r\nsecond\r\n"));

        // Even-index entries are keys and each following entry is its value, kept in the order
        // given; an empty array gives {}.
        assertEquals("{\"uid\":\"42\",\"name\":\"Hero\"}", belnetia.mapToJson(new String[]{"uid", "42", "name", "Hero"}));
        assertEquals("{}", belnetia.mapToJson(new String[0]));
        // Empty pieces between separators are kept (a||||b on || gives a, empty, b), leading and
        // trailing separators give no empty piece, and an empty input gives one empty string.
        assertArrayEquals(new String[]{"a", "", "b"}, belnetia.splitString("a||||b", "||"));
        assertArrayEquals(new String[]{"a", "b"}, belnetia.splitString("|a|b|", "|"));
        assertArrayEquals(new String[]{""}, belnetia.splitString("", "|"));
        assertArrayEquals(new String[]{"abc"}, belnetia.splitString("abc", ","));
    }

    /** The launched game with a player logged in. */
    private static jxgame loggedInGame() throws Exception {
        jxgame game = start();
        // The nanoTime suffix makes the account name differ from call to call.
        memberLogin("hero" + System.nanoTime() % 1000000, "secret1");
        return game;
    }

    private void assertInstallerStartedFor(File apk) {
        // Takes the next started activity off the app's queue, so each call consumes one intent
        // and a second check needs a second start.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals(Uri.fromFile(apk), intent.getData());
    }
}
