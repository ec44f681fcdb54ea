/*
 * Logs in player10 and sends the game's switch command through belnetia, expecting the chooser and
 * no uid. It then logs in player11, opens the user center from the float view and taps its switch
 * button. The result must be the same, and the game must also hear another loginOut.
 */
package com.eltator.mobile;

import static com.jx.game.GameHost.*;
import static org.junit.Assert.*;

import com.belnetia.belnetia;
import com.eltator.mobile.dialog.TwChooseLoginDialog;
import com.eltator.mobile.dialog.TwUserCenterDialog;
import com.eltator.mobile.net.status.TwUserInfo;
import com.jx.game.jxgame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Switching account from the game's "switch" and from the user center logs out and shows the chooser. */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountJobTest {

    @Test
    public void switchFromGameAndFromUserCenterShowsChooser() throws Exception {
        jxgame game = start();
        memberLogin("player10", "secret10");
        belnetia.CallJavaPlatform("switch", "");
        assertTrue(shows(TwChooseLoginDialog.class).isShowing());
        assertNull(TwUserInfo.getInstance().getUid());

        pause(500);
        memberLogin("player11", "secret11");
        floatView().performClick();
        // The loginOut count is taken after the float view's click, so only the switch button can
        // raise it.
        int loginOuts = heard("loginOut\t");
        tap(shows(TwUserCenterDialog.class), "tw_switch_account");
        assertTrue(shows(TwChooseLoginDialog.class).isShowing());
        assertNull(TwUserInfo.getInstance().getUid());
        assertTrue(heard("loginOut\t") > loginOuts);
    }
}
