/*
 * Registers two accounts and logs each in through LoginService, so the server holds a login
 * history for the device. It then denies the phone-state permission and drives the chooser into
 * the account login dialog. The dialog must prefill the later login's name, and its history popup
 * must list both accounts. Picking the first entry fills that account's password. Logging in must
 * close the dialog, set a token, save the name and password under the eltator_account and
 * eltator_password keys, and leave the float view over the game.
 */
package com.eltator.mobile;

import static com.jx.game.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.eltator.mobile.dialog.TwChooseLoginDialog;
import com.eltator.mobile.dialog.TwLoginDialog;
import com.eltator.mobile.net.model.EncryptType;
import com.eltator.mobile.net.service.LoginService;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.utils.ImageUtils;
import com.jx.game.jxgame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Account login (and the game's loginSuccess) from the chooser, with the device's login history from the server. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginJobTest {

    @Test
    public void historyAccountLogsInFromChooser() throws Exception {
        jxgame game = start();
        for (String name : new String[]{"player0", "player1"}) {
            // charAt(6) is the digit after "player", so player0 gets secret0 and player1 gets
            // secret1. The password asserted after picking a history entry relies on this pairing.
            TwLoginControl.getInstance().startRegister(game, name, "secret" + name.charAt(6), "1");
            new LoginService().login(name, "secret" + name.charAt(6), EncryptType.no, TwBaseInfo.gAppId);
        }

        // a device that refuses to tell its id still gets the history
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        tap(shows(TwChooseLoginDialog.class), "tw_member_btn_iv");
        Dialog login = shows(TwLoginDialog.class);
        assertEquals("player1", text(login, "tw_account_login_account"));
        tap(login, "tw_account_login_more");
        // The history list is read from the last popup window the application showed, so the tap
        // on tw_account_login_more must come just before this line.
        ListView history = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(2, history.getAdapter().getCount());
        ((ViewGroup) history.getAdapter().getView(0, null, history)).getChildAt(0).performClick();
        assertEquals("secret0", text(login, "tw_account_login_password"));
        tap(login, "tw_account_login_log");

        await(loggedIn("player0"));
        assertFalse(login.isShowing());
        assertNotNull(TwUserInfo.getInstance().getToken());
        assertEquals("player0", ImageUtils.getStringKeyForValue(game, "eltator_account"));
        assertEquals("secret0", ImageUtils.getStringKeyForValue(game, "eltator_password"));
        assertEquals(2, ((ViewGroup) game.findViewById(android.R.id.content)).getChildCount()); // the game and the float view
    }
}
