/*
 * Registers a visitor account on the server. It then goes from the chooser to the account login
 * and its find link, enters that account and password in the find-visitor dialog, and checks that
 * logging in through it closes the dialog.
 */
package com.eltator.mobile;

import static com.jx.game.GameHost.*;
import static org.junit.Assert.*;

import android.app.Dialog;

import com.eltator.mobile.dialog.TwChooseLoginDialog;
import com.eltator.mobile.dialog.TwFindVisitorDialog;
import com.eltator.mobile.dialog.TwLoginDialog;
import com.jx.game.jxgame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A visitor account found again from the account login by its account and password. */
@RunWith(RobolectricTestRunner.class)
public class FindVisitorJobTest {

    @Test
    public void visitorAccountFoundByAccountAndPassword() throws Exception {
        jxgame game = start();
        // The final argument 2 registers this as a visitor account. The name and password typed
        // into the find dialog must match these.
        TwLoginControl.getInstance().startRegister(game, "tw424242", "424242", "2");
        tap(shows(TwChooseLoginDialog.class), "tw_member_btn_iv");
        tap(shows(TwLoginDialog.class), "tw_findpwd_text");
        Dialog find = shows(TwFindVisitorDialog.class);
        type(find, "tw_uid_account", "tw424242");
        type(find, "tw_uid_password", "424242");
        tap(find, "tw_account_login_log");

        await(loggedIn("tw424242"));
        assertFalse(find.isShowing());
    }
}
