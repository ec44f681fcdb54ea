/*
 * Registers player8, logs it in and binds an email with the server's code, so the email recovery
 * has a bound address to check. The forget-password info dialog must link a phone number and a
 * support site and lead back to the login dialog. The email dialog then requests a code, submits
 * it and opens the reset dialog. Once the new password is set, the old one is refused and the new
 * one logs in.
 */
package com.eltator.mobile;

import static com.jx.game.GameHost.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.eltator.mobile.dialog.TwChooseLoginDialog;
import com.eltator.mobile.dialog.TwForgetPasswordDialog;
import com.eltator.mobile.dialog.TwForgetPsdEmailDialog;
import com.eltator.mobile.dialog.TwLoginDialog;
import com.eltator.mobile.dialog.TwResetPasswordDialog;
import com.eltator.server.SdkServer;
import com.jx.game.jxgame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The forget-password info dialog, then a new password set with a code sent to the account's email. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordJobTest {

    @Test
    public void emailCodeSetsNewPassword() throws Exception {
        jxgame game = start();
        TwLoginControl.getInstance().startRegister(game, "player8", "secret8", "1");
        // Binding is done for the logged-in user, so the auto login comes first. lastCode() must
        // be read after the request that issued the code.
        TwLoginControl.getInstance().startAutoLogin(game, "player8", "secret8", true);
        TwLoginControl.getInstance().startGetBindingEmailCode(game, "player8@mail.example");
        TwLoginControl.getInstance().startBindingEmail(game, SdkServer.lastCode());

        TwLoginControl.createForgetPasswordDialog(game).show();
        Dialog info = shows(TwForgetPasswordDialog.class);
        // link() reads the target of the first URLSpan, so these lines check where the links go,
        // not the visible wording.
        assertEquals("tel:4000000000", link(info, "tw_password_method_one"));
        assertEquals("http://www.support-site.example", link(info, "tw_password_method_two"));
        tap(info, "tw_password_i_know");
        assertTrue(shows(TwLoginDialog.class).isShowing());

        tap(shows(TwChooseLoginDialog.class), "tw_member_btn_iv");
        Dialog login = shows(TwLoginDialog.class);
        tap(login, "tw_login_forget_password");
        Dialog email = shows(TwForgetPsdEmailDialog.class);
        type(email, "tw_forgetpwd_account_edit", "player8");
        type(email, "tw_findpwd_email_address", "player8@mail.example");
        tap(email, "tw_forgetpwd_code_btn");
        await(() -> "驗證碼已發送到您的郵箱".equals(toast()));
        type(email, "tw_findpwd_email_code", SdkServer.lastCode());
        tap(email, "tw_forgetpwd_submit_btn");
        Dialog reset = shows(TwResetPasswordDialog.class);
        // Both reset fields take newpass8. The reset is judged only by both dialogs closing.
        type(reset, "tw_set_password_old", "newpass8");
        type(reset, "tw_set_password_new", "newpass8");
        tap(reset, "tw_set_password_confirm");
        await(() -> !email.isShowing() && !reset.isShowing());

        type(login, "tw_account_login_account", "player8");
        type(login, "tw_account_login_password", "secret8");
        tap(login, "tw_account_login_log");
        // The old password now gets the same message LoginFaultsTest sees for a wrong password.
        // loggedIn(...).call() checks the state once, without waiting.
        await(() -> "帳號或密碼格式錯誤".equals(toast()));
        assertFalse(loggedIn("player8").call());
        type(login, "tw_account_login_password", "newpass8");
        tap(login, "tw_account_login_log");
        await(loggedIn("player8"));
    }

    /**
     * Casts the view's text to Spanned and returns the first URLSpan's URL. A text with no link
     * throws ArrayIndexOutOfBoundsException, and a plain String text throws ClassCastException.
     */
    private static String link(Dialog dialog, String id) {
        Spanned text = (Spanned) ((TextView) view(dialog, id)).getText();
        return text.getSpans(0, text.length(), URLSpan.class)[0].getURL();
    }
}
