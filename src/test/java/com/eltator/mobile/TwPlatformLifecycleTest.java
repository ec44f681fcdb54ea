/*
 * Logs in through the Google button by answering the sign-in activity with RESULT_OK, and checks
 * that the float view's ImageView is on screen. It then sets the pay flag to 1 and opens the
 * pay-way chooser. Pausing the game must dismiss the chooser and clear TwPayWayControl's reference
 * to it. Destroying the game must remove the float view, clear the billing helper and unbind a
 * service connection.
 */
package com.eltator.mobile;

import static com.jx.game.GameHost.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.belnetia.belnetia;
import com.eltator.mobile.dialog.TwPayWayDialog;
import com.eltator.mobile.googlebase.GooglePlay;
import com.eltator.mobile.net.status.TwUserInfo;
import com.jx.game.jxgame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The game's pause closes the pay-way chooser; its destroy removes the float view and releases billing. */
@RunWith(RobolectricTestRunner.class)
public class TwPlatformLifecycleTest {

    @Test
    public void pauseClosesPayWayDialogAndDestroyRemovesFloatViewAndBilling() throws Exception {
        jxgame game = start();
        ShadowActivity host = shadowOf(game);
        host.getNextStartedActivityForResult(); // the launch's permission request
        // The property is set before the Google button is chosen, so it is in place when sign-in
        // starts.
        System.setProperty("google.user", "g5");
        choose("tw_google_btn_iv");
        // The sign-in screen is answered here: receiveResult returns its own intent to the game
        // with RESULT_OK and an empty data intent.
        host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        await(() -> TwUserInfo.getInstance().getUid() != null);
        idle();
        assertTrue(screen(game).contains("view android.widget.ImageView"));

        server().setPayFlag("1");
        belnetia.CallJavaPlatform("pay", PAY);
        await(() -> TwPayWayControl.getPayWayDialog() != null && TwPayWayControl.getPayWayDialog().isShowing());
        TwPayWayDialog payWay = TwPayWayControl.getPayWayDialog();

        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(game);
        assertFalse(payWay.isShowing());
        // Pause both hides the dialog and drops the static reference, so a later pay call cannot
        // reach the old dialog.
        assertNull(TwPayWayControl.getPayWayDialog());

        // Called directly, destroy follows pause without a stop in between, and the game is not
        // finished first.
        instrumentation.callActivityOnDestroy(game);
        idle();
        assertFalse(screen(game).contains("view android.widget.ImageView"));
        assertNull(GooglePlay.getInstance().mHelper);
        // A non-empty list shows that destroy unbound at least one service connection.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().isEmpty());
    }
}
