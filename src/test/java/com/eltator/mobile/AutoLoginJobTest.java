package com.eltator.mobile;

import static com.eltator.mobile.LoginJobs.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.TextView;

import com.belnetia.belnetia;
import com.eltator.mobile.dialog.TwChooseLoginDialog;
import com.eltator.mobile.dialog.TwSwiAccountLoadingDialog;
import com.eltator.mobile.net.status.TwUserInfo;
import com.jx.game.jxgame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S2: the game's login with a saved account (login type 1): countdown, then login; the countdown's button opens the chooser. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginJobTest {

    @Test
    public void savedAccountLogsInAfterCountdownAndItsButtonOpensChooser() throws Exception {
        jxgame game = launch();
        memberLogin(game, "player2", "secret2");
        TwPlatform.getInstance().setLoginType(game, "1");
        int logins = heard("loginSuccess\t" + TwUserInfo.getInstance().getUid() + "||");

        belnetia.CallJavaPlatform("login", "");
        Dialog countdown = shows(game, TwSwiAccountLoadingDialog.class);
        assertEquals("正在自動登入…", ((TextView) view(countdown, "eltator_tv_loading_text")).getText().toString());
        assertNull(TwUserInfo.getInstance().getUid());
        await(() -> heard("loginSuccess\t" + TwUserInfo.getInstance().getUid() + "||") > logins);
        assertEquals("player2", TwUserInfo.getInstance().getUserName());
        assertFalse(countdown.isShowing());

        pause(500);
        belnetia.CallJavaPlatform("login", "");
        tap(shows(game, TwSwiAccountLoadingDialog.class), "eltator_btn_swi_account");
        assertTrue(shows(game, TwChooseLoginDialog.class).isShowing());
        pause(2500);
        assertNull(TwUserInfo.getInstance().getUid());
    }
}
