/*
 * Registers playerF, then feeds the register dialog a taken name and a five-character password. It
 * gives the login dialog a three-character account, a five-character password and a wrong
 * password, and asks email recovery for an address never bound, checking the message each shows.
 * Length checks show their message at once, while checks made by the server are awaited. It ends
 * by checking that setmDialog on the control center closes the dialog it held before.
 */
package com.eltator.mobile;

import static com.jx.game.GameHost.*;
import static org.junit.Assert.*;

import android.app.Dialog;

import com.eltator.mobile.dialog.TwChooseLoginDialog;
import com.eltator.mobile.dialog.TwForgetPsdEmailDialog;
import com.eltator.mobile.dialog.TwLoginDialog;
import com.eltator.mobile.dialog.TwRegisterDialog;
import com.eltator.mobile.net.status.TwUserInfo;
import com.jx.game.jxgame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What register, account login and the forgotten password refuse, each with its message, and no user logged in. */
@RunWith(RobolectricTestRunner.class)
public class LoginFaultsTest {

    @Test
    public void badInputTakenNameWrongPasswordAndUnboundEmailAreRefused() throws Exception {
        jxgame game = start();
        TwLoginControl.getInstance().startRegister(game, "playerF", "secretF", "1");
        tap(shows(TwChooseLoginDialog.class), "tw_quickreg_btn_iv");
        Dialog register = shows(TwRegisterDialog.class);
        type(register, "tw_account_register_account", "playerF");
        type(register, "tw_account_register_password", "secretF");
        type(register, "tw_account_register_password2", "secretF");
        tap(register, "tw_register_button");
        // The taken name is refused by the server, so its message arrives later and is awaited.
        // The length check below answers at once and is asserted directly.
        await(() -> "帳號已存在".equals(toast()));
        type(register, "tw_account_register_account", "playerG");
        type(register, "tw_account_register_password", "12345");
        type(register, "tw_account_register_password2", "12345");
        tap(register, "tw_register_button");
        // 12345 is five characters, one under the six-character minimum.
        assertEquals("密碼不能少於6個字元", toast());
        tap(register, "tw_sdk_close_iv");

        tap(shows(TwChooseLoginDialog.class), "tw_member_btn_iv");
        Dialog login = shows(TwLoginDialog.class);
        type(login, "tw_account_login_account", "abc");
        type(login, "tw_account_login_password", "secretF");
        tap(login, "tw_account_login_log");
        // abc is three characters, one under the four-character minimum for accounts.
        assertEquals("帳號不能少於4個字元", toast());
        type(login, "tw_account_login_account", "playerF");
        type(login, "tw_account_login_password", "12345");
        tap(login, "tw_account_login_log");
        assertEquals("密碼不能少於6個字元", toast());
        type(login, "tw_account_login_password", "wrong12");
        tap(login, "tw_account_login_log");
        await(() -> "帳號或密碼格式錯誤".equals(toast()));
        // After the server refuses the password no uid is set, and the login dialog stays open for
        // another try.
        assertNull(TwUserInfo.getInstance().getUid());
        assertTrue(login.isShowing());

        tap(login, "tw_login_forget_password");
        Dialog email = shows(TwForgetPsdEmailDialog.class);
        type(email, "tw_forgetpwd_account_edit", "playerF");
        type(email, "tw_findpwd_email_address", "playerF@mail.example");
        tap(email, "tw_forgetpwd_code_btn");
        // playerF exists but never bound an email, so the code request is refused with this server
        // message.
        await(() -> "account not bound to this email".equals(toast()));

        // a progress dialog handed to the control center closes the one it held before
        Dialog first = new Dialog(game);
        first.show();
        TwControlCenter.getInstance().setmDialog(first);
        Dialog second = new Dialog(game);
        second.show();
        TwControlCenter.getInstance().setmDialog(second);
        // Only the dialog held before is dismissed; the one just handed over keeps showing.
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
    }
}
