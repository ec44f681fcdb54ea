/*
 * Logs a member in and calls the logout that reports the server's answer, waiting for
 * LOGOUT_ACCOUNT_SUCCESS. It then calls the game-facing logout and checks four things: the uid and
 * token are cleared, the game hears another loginOut, the chooser shows, and the float view is
 * gone.
 */
package com.eltator.mobile;

import static com.jx.game.GameHost.*;
import static org.junit.Assert.*;

import com.eltator.mobile.base.NetReturnCode;
import com.eltator.mobile.dialog.TwChooseLoginDialog;
import com.eltator.mobile.net.status.TwUserInfo;
import com.jx.game.jxgame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game logs out (and hears loginOut): the server session ends, the user is cleared, the game hears loginOut, the chooser shows. */
@RunWith(RobolectricTestRunner.class)
public class LogoutJobTest {

    @Test
    public void logoutEndsSessionClearsUserAndShowsChooser() throws Exception {
        jxgame game = start();
        memberLogin("player9", "secret9");
        // A one-element array lets the anonymous listener store the code, because a captured local
        // must be effectively final.
        int[] server = new int[1];
        TwPlatform.getInstance().twLogout(game, new EltaTorCallBackListener.OnCallbackListener() {
            @Override
            public void callback(int code) {
                server[0] = code;
            }
        });
        await(() -> server[0] == NetReturnCode.LOGOUT_ACCOUNT_SUCCESS);

        // The count is taken before the second logout, so the later check needs only a rise, not
        // an exact number.
        int loginOuts = heard("loginOut\t");
        TwPlatform.getInstance().twLogout(game);
        assertNull(TwUserInfo.getInstance().getUid());
        assertNull(TwUserInfo.getInstance().getToken());
        assertTrue(heard("loginOut\t") > loginOuts);
        assertTrue(shows(TwChooseLoginDialog.class).isShowing());
        // One child means only the game's view is left. After a login, AccountLoginJobTest counts
        // two here: the game and the float view.
        assertEquals(1, ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildCount());
    }
}
