/*
 * Logs in as a visitor from the login chooser and checks what follows. The register button leads
 * to a new random account, saved under the game's keys and starting with "tw". That account and
 * its password show on a visitor account activity, which finishes once the login succeeds and
 * leaves no progress dialog. After a logout, a second tap on the visitor button logs in again as
 * the same account.
 */
package com.eltator.mobile;

import static com.jx.game.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.eltator.mobile.custom.CustProgressDialog;
import com.eltator.mobile.dialog.TwChooseLoginDialog;
import com.eltator.mobile.dialog.TwVisitorAccountDialog;
import com.eltator.mobile.dialog.TwVisitorregDialog;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.utils.ImageUtils;
import com.jx.game.jxgame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Visitor login registers a random server account, shows it on the visitor account screen and logs in; the next tap logs straight in. */
@RunWith(RobolectricTestRunner.class)
public class VisitorJobTest {

    @Test
    public void visitorRegistersShowsAccountAndLogsInAgainStraightAway() throws Exception {
        jxgame game = start();
        tap(shows(TwChooseLoginDialog.class), "tw_visitor_btn_iv");
        tap(shows(TwVisitorregDialog.class), "tw_visitorreg_btn");

        // A one-slot array lets the lambda keep the started intent; the activity starts from
        // another thread's answer, so the test waits for it.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(game).getNextStartedActivity()) != null);
        // The account and password the SDK saved for the visitor; the screen must show the same
        // two values.
        String account = ImageUtils.getStringKeyForValue(game, "eltator_visitor_account");
        String password = ImageUtils.getStringKeyForValue(game, "eltator_visitor_password");
        assertTrue(account.startsWith("tw"));
        // Robolectric records the start but does not run it, so the activity is built from the
        // recorded intent.
        TwVisitorAccountDialog screen = Robolectric.buildActivity(TwVisitorAccountDialog.class, started[0]).setup().get();
        assertEquals(account, ((TextView) screen.findViewById(id("account_tv"))).getText().toString());
        assertEquals(password, ((TextView) screen.findViewById(id("pwd_tv"))).getText().toString());
        await(loggedIn(account));
        assertTrue(screen.isFinishing());
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CustProgressDialog && d.isShowing()));

        // Counts earlier loginSuccess lines, so the second login must add one more.
        int before = logins();
        TwPlatform.getInstance().twLogout(game);
        assertNull(TwUserInfo.getInstance().getUid());
        // This time no register dialog is tapped; the saved visitor account logs straight in.
        tap(shows(TwChooseLoginDialog.class), "tw_visitor_btn_iv");
        await(() -> logins() > before && account.equals(TwUserInfo.getInstance().getUserName()));
    }
}
