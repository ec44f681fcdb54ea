package com.jx.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vending.billing.PlayStoreStandIn;
import com.belnetia.belnetia;
import com.eltator.mobile.TwLoginControl;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.dialog.TwChooseLoginDialog;
import com.eltator.mobile.dialog.TwLoginDialog;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.statistics.util.Util;
import com.eltator.mobile.utils.UtilCom;
import com.eltator.server.SdkServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of starting the game under Robolectric, shared by the start and the tests: what the device,
 * the Play Store, the SDK server and the game's native side do around jxgame; and what the player does on screen.
 */
public final class GameHost {
    /** The pay request as the game's native side sends it. */
    public static final String PAY = "{\"url\":\"\",\"regionMoney\":\"0.99\",\"goodmoney\":\"60\",\"goodName\":\"60 gems\","
            + "\"goodId\":\"gem_60\",\"userId\":\"r7\",\"userName\":\"hero\",\"bili\":\"10\",\"userLv\":\"5\",\"userVip\":\"0\","
            + "\"serverSel\":\"1\",\"serverName\":\"Server 1\",\"accountId\":\"a7\",\"order\":\"cp77\",\"nItemType\":\"1\",\"gameIP\":\"10.0.0.1\"}";
    private static SdkServer server;
    private static File nativeLog;
    private static jxgame game;

    private GameHost() {
    }

    /**
     * Readies the device: the SDK server stand-in on loopback (eltator.server points at it), external storage
     * mounted, the permissions the game asks for allowed, the Play Store stand-in answering the billing bind
     * intent, and a fresh file for the native library stand-in's lines (system property game.native.log).
     */
    public static void prepare() throws Exception {
        if (server == null) {
            server = SdkServer.start(0);
            System.setProperty("eltator.server", server.baseUrl());
        }
        nativeLog = File.createTempFile("game-native", ".log");
        nativeLog.deleteOnExit();
        System.setProperty("game.native.log", nativeLog.getPath());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        IBinder playStore = Robolectric.setupService(PlayStoreStandIn.class).onBind(billing);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", PlayStoreStandIn.class.getName()), playStore);
    }

    /**
     * Launches jxgame the way Android does, the SDK as in a new process (the test methods of a class share one JVM);
     * then the game's native side, once started, asks for the login (CallJavaPlatform("login")), and the main looper runs.
     */
    public static jxgame launch() {
        TwPlatform.getInstance().isAPPinit = false;
        ReflectionHelpers.setStaticField(TwChooseLoginDialog.class, "instance", null);
        ReflectionHelpers.setStaticField(Util.class, "lastClickTime", 0L);
        game = Robolectric.buildActivity(jxgame.class).setup().get();
        belnetia.CallJavaPlatform("login", "");
        idle();
        return game;
    }

    /** prepare() and launch(); then the player takes a moment before the first tap (the SDK ignores a tap within 0.5 s). */
    public static jxgame start() throws Exception {
        prepare();
        launch();
        pause(500);
        return game;
    }

    /** The SDK server stand-in that prepare() started. */
    public static SdkServer server() {
        return server;
    }

    /** The lines ("type<TAB>data") the native library stand-in recorded since prepare(). */
    public static List<String> nativeLines() throws Exception {
        return Files.readAllLines(nativeLog.toPath(), StandardCharsets.UTF_8);
    }

    /** How often the game heard the line. */
    public static int heard(String line) throws Exception {
        return Collections.frequency(nativeLines(), line);
    }

    /** How often the game heard loginSuccess for the user now logged in. */
    public static int logins() throws Exception {
        return heard("loginSuccess\t" + TwUserInfo.getInstance().getUid() + "||");
    }

    /** The user is logged in under this name and the game heard loginSuccess with the uid. */
    public static Callable<Boolean> loggedIn(String name) {
        return () -> name.equals(TwUserInfo.getInstance().getUserName()) && logins() > 0;
    }

    /** Test set-up straight on the SDK server stand-in's passport (accounts and codes made apart from the test's steps). */
    public static String passport(String query) throws Exception {
        try (InputStream in = new URL(System.getProperty("eltator.server") + "/user/sdk_passport.php?" + query).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** The game's native side asks for the command (login, switch...) a moment after the last (the SDK ignores double taps). */
    public static void ask(String command) throws Exception {
        pause(600);
        belnetia.CallJavaPlatform(command, "");
        idle();
    }

    /** Taps a button of the login chooser, which shows. */
    public static void choose(String button) {
        assertTrue(TwChooseLoginDialog.getInstance().isShowing());
        tap(TwChooseLoginDialog.getInstance(), button);
    }

    /** Logs in through the chooser's account login, after a logout if someone is logged in; then the player plays a moment. */
    public static void login(String name, String password) throws Exception {
        if (TwUserInfo.getInstance().getUid() != null) {
            pause(600);
            TwPlatform.getInstance().twLogout(game);
        }
        pause(600);
        choose("tw_member_btn_iv");
        Dialog login = shows(TwLoginDialog.class);
        type(login, "tw_account_login_account", name);
        type(login, "tw_account_login_password", password);
        tap(login, "tw_account_login_log");
        await(() -> loggedIn(name).call() && !login.isShowing() && floatView() != null);
        pause(500);
    }

    /** A member account made on the server, then logged in as above. */
    public static void memberLogin(String name, String password) throws Exception {
        TwLoginControl.getInstance().startRegister(game, name, password, "1");
        login(name, password);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass for timers and other threads, and as much on the main looper's clock, running what is due. */
    public static void pause(long ms) throws Exception {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper (other threads answering meanwhile) until the condition holds, at most 10 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        idle();
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); pause(50)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached in 10 s; screen:\n" + (game == null ? "" : screen(game)));
            }
        }
    }

    public static void awaitToast(String text) throws Exception {
        await(() -> text.equals(toast()));
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The window of the dialog (a Dialog class, or a DialogFragment class of the game) once it shows. */
    public static Dialog shows(Class<?> type) throws Exception {
        Dialog[] shown = new Dialog[1];
        await(() -> {
            shown[0] = null;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                shown[0] = type.isInstance(d) && d.isShowing() ? d : shown[0];
            }
            for (Fragment f : game.getFragmentManager().getFragments()) {
                Dialog d = type.isInstance(f) ? ((DialogFragment) f).getDialog() : null;
                shown[0] = d != null && d.isShowing() ? d : shown[0];
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    /** The dialog shown last. */
    public static Dialog top() {
        return ShadowDialog.getLatestDialog();
    }

    /** The float view over the game (the last of the content's views), or null when the game's view is alone. */
    public static View floatView() {
        ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
        return content.getChildCount() > 1 ? content.getChildAt(content.getChildCount() - 1) : null;
    }

    public static int id(String name) {
        return UtilCom.getIdByName("id", name);
    }

    /** The game's string resource of that name. */
    public static String string(String name) {
        return game.getString(UtilCom.getIdByName("string", name));
    }

    public static View view(Dialog dialog, String id) {
        return dialog.findViewById(id(id));
    }

    public static String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    public static void tap(View view) {
        view.performClick();
        idle();
    }

    public static void tap(Dialog dialog, String id) {
        tap(view(dialog, id));
    }

    public static void type(View view, String text) {
        ((TextView) view).setText(text);
    }

    public static void type(Dialog dialog, String id, String text) {
        type(view(dialog, id), text);
    }

    /** What is on screen: the activity and its view, each dialog that shows with its texts, the last toast. */
    public static String screen(Activity activity) {
        StringBuilder sb = new StringBuilder();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        sb.append("activity ").append(activity.getClass().getName()).append('\n');
        for (int i = 0; i < content.getChildCount(); i++) {
            sb.append("  view ").append(content.getChildAt(i).getClass().getName()).append('\n');
            texts(content.getChildAt(i), sb);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                sb.append("dialog ").append(dialog.getClass().getName()).append('\n');
                texts(dialog.getWindow().getDecorView(), sb);
            }
        }
        if (ShadowToast.shownToastCount() > 0) {
            sb.append("toast ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return sb.toString();
    }

    private static void texts(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        List<CharSequence> shown = new ArrayList<CharSequence>();
        if (view instanceof TextView) {
            shown.add(((TextView) view).getText());
            if (view instanceof EditText) {
                shown.add(((TextView) view).getHint());
            }
        }
        shown.add(view.getContentDescription());
        for (CharSequence text : shown) {
            if (text != null && text.length() > 0) {
                sb.append("  ").append(view.getClass().getSimpleName()).append(": ").append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
