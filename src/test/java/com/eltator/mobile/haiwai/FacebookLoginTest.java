package com.eltator.mobile.haiwai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.belnetia.belnetia;
import com.eltator.mobile.dialog.TwChooseLoginDialog;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.UtilCom;
import com.jx.game.GameHost;
import com.jx.game.jxgame;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** S11: Facebook login from the login chooser's Facebook button, and the auto login with saved type 3. */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

    @Test
    public void facebookButtonLogsInCancelsAndRetriesWebOnlyOnce() throws Exception {
        GameHost.prepare();
        final jxgame game = GameHost.launch();
        ShadowActivity host = shadowOf(game);
        assertEquals(3, host.getNextStartedActivityForResult().requestCode); // the launch's permission request

        System.setProperty("facebook.user", "fb77");
        tapFacebook();
        host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> GameHost.nativeLines().contains("loginSuccess\t" + TwUserInfo.getInstance().getUid() + "||"));
        assertEquals("fb77", TwUserInfo.getInstance().getThirdUid());
        assertEquals("3", ImageUtils.getStringKeyForValue(game, "eltator_type"));
        assertEquals("business-fb77", ImageUtils.getStringKeyForValue(game, "eltator_facebook_tokenfbus"));
        assertTrue(GameHost.screen(game).contains("view android.widget.ImageView"));

        // cancelled: nobody is logged in
        switchAccount();
        System.clearProperty("facebook.user");
        tapFacebook();
        host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(TwUserInfo.getInstance().getUid());

        // an error switches to web-only login once, then shows the error text
        switchAccount();
        System.setProperty("facebook.error", "CONNECTION_FAILURE");
        tapFacebook();
        host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        Intent retry = host.getNextStartedActivityForResult().intent;
        assertEquals("WEB_ONLY", retry.getStringExtra("login_behavior"));
        host.receiveResult(retry, Activity.RESULT_OK, new Intent());
        assertEquals(game.getString(UtilCom.getIdByName("string", "tw_facebook_connect_error")),
                ShadowToast.getTextOfLatestToast());
        assertNull(host.getNextStartedActivityForResult());
        System.clearProperty("facebook.error");

        // the next start logs in again as the saved Facebook user, without the sign-in screen
        Thread.sleep(600);
        belnetia.CallJavaPlatform("login", "");
        waitFor(() -> TwUserInfo.getInstance().getUid() != null);
        assertEquals("fb77", TwUserInfo.getInstance().getThirdUid());
        assertNull(host.getNextStartedActivityForResult());
    }

    private static void tapFacebook() {
        TwChooseLoginDialog chooser = TwChooseLoginDialog.getInstance();
        assertTrue(chooser.isShowing());
        View button = chooser.findViewById(UtilCom.getIdByName("id", "tw_fb_btn_iv"));
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game's "switch": logout, then the chooser again. */
    private static void switchAccount() throws Exception {
        Thread.sleep(600);
        belnetia.CallJavaPlatform("switch", "");
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(done.call());
    }
}
