/*
 * Logs a member in, sets login type 1, then triggers the game's login through belnetia. A
 * countdown dialog must appear while no uid is set yet, and a login must follow that closes it. On
 * a second trigger, the countdown's switch button must open the chooser, and no login may follow.
 */
package com.eltator.mobile;

import static com.jx.game.GameHost.*;
import static org.junit.Assert.*;

import android.app.Dialog;

import com.belnetia.belnetia;
import com.eltator.mobile.dialog.TwChooseLoginDialog;
import com.eltator.mobile.dialog.TwSwiAccountLoadingDialog;
import com.eltator.mobile.net.status.TwUserInfo;
import com.jx.game.jxgame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's login with a saved account (login type 1): countdown, then login; the countdown's button opens the chooser. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginJobTest {

    @Test
    public void savedAccountLogsInAfterCountdownAndItsButtonOpensChooser() throws Exception {
        jxgame game = start();
        memberLogin("player2", "secret2");
        TwPlatform.getInstance().setLoginType(game, "1");
        // The count is taken after memberLogin, so only a login started by the platform call below
        // can raise it.
        int before = logins();

        belnetia.CallJavaPlatform("login", "");
        Dialog countdown = shows(TwSwiAccountLoadingDialog.class);
        assertEquals("正在自動登入…", text(countdown, "eltator_tv_loading_text"));
        assertNull(TwUserInfo.getInstance().getUid());
        await(() -> logins() > before);
        assertEquals("player2", TwUserInfo.getInstance().getUserName());
        assertFalse(countdown.isShowing());

        pause(500);
        belnetia.CallJavaPlatform("login", "");
        tap(shows(TwSwiAccountLoadingDialog.class), "eltator_btn_swi_account");
        assertTrue(shows(TwChooseLoginDialog.class).isShowing());
        // Waiting 2.5 seconds after the switch tap checks that the interrupted countdown does not
        // log in anyway: the uid must stay null.
        pause(2500);
        assertNull(TwUserInfo.getInstance().getUid());
    }
}
