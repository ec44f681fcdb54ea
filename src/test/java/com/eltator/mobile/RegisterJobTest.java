package com.eltator.mobile;

import static com.jx.game.GameHost.*;
import static org.junit.Assert.*;

import android.app.Dialog;

import com.eltator.mobile.dialog.TwChooseLoginDialog;
import com.eltator.mobile.dialog.TwRegisterDialog;
import com.jx.game.jxgame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S5: quick register from the chooser creates the account on the server, then logs in with it. */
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
        tap(register, "tw_register_login_button");

        await(loggedIn("newplayer"));
        assertFalse(register.isShowing());
        assertFalse(TwChooseLoginDialog.getInstance().isShowing());
    }
}
