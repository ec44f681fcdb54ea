/*
 * Opens quick register from the chooser, fills in a name and matching passwords, and checks that
 * the show-password toggle switches the field to visible-password input. After registering, the
 * new account must be logged in with both dialogs closed. After a logout, the register dialog's
 * random-account button must log in a name other than newplayer.
 */
package com.eltator.mobile;

import static com.jx.game.GameHost.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.text.InputType;
import android.widget.EditText;

import com.eltator.mobile.dialog.TwChooseLoginDialog;
import com.eltator.mobile.dialog.TwRegisterDialog;
import com.eltator.mobile.net.status.TwUserInfo;
import com.jx.game.jxgame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Quick register from the chooser creates the account on the server, then logs in with it. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

    @Test
    public void newAccountRegistersAndLogsIn() throws Exception {
        jxgame game = start();
        tap(shows(TwChooseLoginDialog.class), "tw_quickreg_btn_iv");
        Dialog register = shows(TwRegisterDialog.class);
        type(register, "tw_account_register_account", "newplayer");
        type(register, "tw_account_register_password", "secret5");
        type(register, "tw_account_register_password2", "secret5");
        tap(register, "tw_account_register_show_password");
        // The expected type is the text class combined with the visible-password variation, the
        // input type for a shown password.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) register.findViewById(id("tw_account_register_password"))).getInputType());
        tap(register, "tw_register_button");

        await(loggedIn("newplayer"));
        assertFalse(register.isShowing());
        assertFalse(TwChooseLoginDialog.getInstance().isShowing());

        // the random account button registers the account the server makes up, and logs in with it
        TwPlatform.getInstance().twLogout(game);
        tap(shows(TwChooseLoginDialog.class), "tw_quickreg_btn_iv");
        tap(shows(TwRegisterDialog.class), "tw_register_login_button");
        // The check waits until a user name is set that differs from newplayer, meaning the
        // account made by the server has logged in.
        await(() -> TwUserInfo.getInstance().getUserName() != null && !"newplayer".equals(TwUserInfo.getInstance().getUserName()));
    }
}
