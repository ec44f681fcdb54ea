package com.jx.game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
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
import com.eltator.server.SdkServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of starting the game under Robolectric, shared by the start and the tests: what the device,
 * the Play Store, the SDK server and the game's native side do around jxgame.
 */
public final class GameHost {
    private static SdkServer server;
    private static File nativeLog;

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
     * Launches jxgame the way Android does; then the game's native side, once started, asks for the login
     * (CallJavaPlatform("login")), and the main looper runs.
     */
    public static jxgame launch() {
        jxgame game = Robolectric.buildActivity(jxgame.class).setup().get();
        belnetia.CallJavaPlatform("login", "");
        shadowOf(Looper.getMainLooper()).idle();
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
