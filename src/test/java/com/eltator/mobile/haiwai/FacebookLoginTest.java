/*
 * Logs in with Facebook from the login chooser's Facebook button, with the Facebook activity's
 * result given by hand. A success saves login type "3" and a business token and shows the float
 * view. A cancel leaves nobody logged in. A Facebook error makes the SDK retry once with web-only
 * login and then show the error toast. Because type 3 is saved, a later "login" command logs the
 * saved Facebook user in again without starting any sign-in activity.
 */
package com.eltator.mobile.haiwai;

import static com.jx.game.GameHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.utils.ImageUtils;
import com.jx.game.jxgame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Facebook login from the login chooser's Facebook button, and the auto login with saved type 3. */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

    @Test
    public void facebookButtonLogsInCancelsAndRetriesWebOnlyOnce() throws Exception {
        jxgame game = start();
        ShadowActivity host = shadowOf(game);
        // The launch's own request is taken off first, so each later
        // getNextStartedActivityForResult returns a Facebook request.
        assertEquals(3, host.getNextStartedActivityForResult().requestCode); // the launch's permission request

        System.setProperty("facebook.user", "fb77");
        choose("tw_fb_btn_iv");
        // RESULT_OK with the Facebook user fb77 completes the login, which is reported to the
        // game.
        host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        await(() -> logins() > 0);
        assertEquals("fb77", TwUserInfo.getInstance().getThirdUid());
        assertEquals("3", ImageUtils.getStringKeyForValue(game, "eltator_type"));
        assertEquals("business-fb77", ImageUtils.getStringKeyForValue(game, "eltator_facebook_tokenfbus"));
        // The float view is an ImageView added to the content, so it shows up in the screen text.
        assertTrue(screen(game).contains("view android.widget.ImageView"));

        // cancelled: nobody is logged in
        ask("switch");
        System.clearProperty("facebook.user");
        choose("tw_fb_btn_iv");
        // A cancelled result with no user set; after idle() no uid is set.
        host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent());
        idle();
        assertNull(TwUserInfo.getInstance().getUid());

        // an error switches to web-only login once, then shows the error text
        ask("switch");
        System.setProperty("facebook.error", "CONNECTION_FAILURE");
        choose("tw_fb_btn_iv");
        host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        // The first error result makes the SDK start the sign-in again, this time with
        // login_behavior WEB_ONLY.
        Intent retry = host.getNextStartedActivityForResult().intent;
        assertEquals("WEB_ONLY", retry.getStringExtra("login_behavior"));
        host.receiveResult(retry, Activity.RESULT_OK, new Intent());
        assertEquals(string("tw_facebook_connect_error"), toast());
        // After the second failure the error toast shows and nothing more is started, so the retry
        // happens just once.
        assertNull(host.getNextStartedActivityForResult());
        System.clearProperty("facebook.error");

        // the next start logs in again as the saved Facebook user, without the sign-in screen
        ask("login");
        await(() -> TwUserInfo.getInstance().getUid() != null);
        assertEquals("fb77", TwUserInfo.getInstance().getThirdUid());
        assertNull(host.getNextStartedActivityForResult());
    }
}
