/*
 * Logs a member in, taps the float view and checks that the user center dialog opens. It then logs
 * out through the platform and checks that floatView() no longer finds the view.
 */
package com.eltator.mobile;

import static com.jx.game.GameHost.*;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eltator.mobile.dialog.TwUserCenterDialog;
import com.jx.game.jxgame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The float view over the logged-in game. */
@RunWith(RobolectricTestRunner.class)
public class FloatViewJobTest {

    @Test
    public void floatViewShowsAfterLoginOpensUserCenterAndGoesAtLogout() throws Exception {
        jxgame game = start();
        memberLogin("floater", "secret1");
        tap(floatView());
        assertTrue(TwUserCenterDialog.defaultInstance.getDialog().isShowing());

        TwPlatform.getInstance().twLogout(game);
        assertNull(floatView());
    }
}
