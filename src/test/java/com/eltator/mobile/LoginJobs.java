package com.eltator.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.eltator.mobile.dialog.TwChooseLoginDialog;
import com.eltator.mobile.dialog.TwLoginDialog;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.utils.UtilCom;
import com.jx.game.GameHost;
import com.jx.game.jxgame;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the login job tests do: launch the game, tap, type, and run the main looper until the server's answer is handled. */
final class LoginJobs {

    private LoginJobs() {
    }

    /** The launched game with its chooser; the player takes a moment before the first tap (the SDK ignores double taps). */
    static jxgame launch() throws Exception {
        GameHost.prepare();
        jxgame game = GameHost.launch();
        pause(500);
        return game;
    }

    /** Lets time pass for timers and other threads, and as much on the main looper's clock, running what is due. */
    static void pause(long ms) throws Exception {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper (other threads answering meanwhile) until the condition holds, at most 10 s. */
    static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; ; pause(50)) {
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached in 10 s");
            }
        }
    }

    /** The window of the dialog (a Dialog class, or a DialogFragment class of the game) once it shows. */
    static Dialog shows(Activity game, Class<?> type) throws Exception {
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

    static View view(Dialog dialog, String id) {
        return dialog.findViewById(UtilCom.getIdByName("id", id));
    }

    static void tap(Dialog dialog, String id) {
        view(dialog, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Dialog dialog, String id, String text) {
        ((TextView) view(dialog, id)).setText(text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static int heard(String line) throws Exception {
        return Collections.frequency(GameHost.nativeLines(), line);
    }

    /** The user is logged in under this name and the game heard loginSuccess with the uid. */
    static Callable<Boolean> loggedIn(String name) {
        return () -> name.equals(TwUserInfo.getInstance().getUserName())
                && heard("loginSuccess\t" + TwUserInfo.getInstance().getUid() + "||") > 0;
    }

    /** A member account on the server, logged in from the chooser's account login; then the player plays a moment. */
    static void memberLogin(jxgame game, String name, String password) throws Exception {
        TwLoginControl.getInstance().startRegister(game, name, password, "1");
        tap(shows(game, TwChooseLoginDialog.class), "tw_member_btn_iv");
        Dialog login = shows(game, TwLoginDialog.class);
        type(login, "tw_account_login_account", name);
        type(login, "tw_account_login_password", password);
        tap(login, "tw_account_login_log");
        await(loggedIn(name));
        pause(500);
    }
}
