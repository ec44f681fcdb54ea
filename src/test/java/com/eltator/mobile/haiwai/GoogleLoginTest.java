/*
 * Logs in with Google from the chooser's Google button, the sign-in result given by hand. A
 * success saves login type "4" and the Google uid. A status 8 answer makes the SDK start the
 * sign-in once more and then give up with nobody logged in. With those values saved, the next
 * "login" command logs the same account in again without starting the sign-in activity.
 */
package com.eltator.mobile.haiwai;

import static com.jx.game.GameHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.eltator.mobile.activity.LoginGooglePlay;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.utils.ImageUtils;
import com.jx.game.jxgame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Google login from the login chooser's Google button, status 8 retried once, auto login with saved type 4. */
@RunWith(RobolectricTestRunner.class)
public class GoogleLoginTest {

    @Test
    public void googleButtonLogsInRetriesStatus8OnceAndAutoLogsIn() throws Exception {
        jxgame game = start();
        ShadowActivity host = shadowOf(game);
        // The launch's permission request is taken off first, so the next request is the Google
        // sign-in.
        assertEquals(3, host.getNextStartedActivityForResult().requestCode); // the launch's permission request

        System.setProperty("google.user", "g42");
        choose("tw_google_btn_iv");
        ShadowActivity.IntentForResult signIn = host.getNextStartedActivityForResult();
        // The sign-in must be started with LoginGooglePlay.RC_SIGN_IN for its result to come back
        // to the login code.
        assertEquals(LoginGooglePlay.RC_SIGN_IN, signIn.requestCode);
        host.receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        await(() -> logins() > 0);
        // The SDK uid of this login, compared with the auto login at the end.
        String uid = TwUserInfo.getInstance().getUid();
        assertEquals("g42", TwUserInfo.getInstance().getThirdUid());
        assertEquals("4", ImageUtils.getStringKeyForValue(game, "eltator_type"));
        assertEquals("g42", ImageUtils.getStringKeyForValue(game, "eltator_google_uid"));

        // status 8: the sign-in is started once more, then given up
        ask("switch");
        // With google.status set to 8, the first result starts the sign-in again.
        System.setProperty("google.status", "8");
        choose("tw_google_btn_iv");
        host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        ShadowActivity.IntentForResult retry = host.getNextStartedActivityForResult();
        assertEquals(LoginGooglePlay.RC_SIGN_IN, retry.requestCode);
        host.receiveResult(retry.intent, Activity.RESULT_OK, new Intent());
        // The second status 8 ends it: nothing more is started and no uid is set.
        assertNull(host.getNextStartedActivityForResult());
        assertNull(TwUserInfo.getInstance().getUid());
        System.clearProperty("google.status");
        // With both properties cleared, the auto login below cannot take a new sign-in result,
        // only the saved uid and token.
        System.clearProperty("google.user");

        // the next start logs in again with the saved Google uid and token, without the sign-in screen
        ask("login");
        await(() -> TwUserInfo.getInstance().getUid() != null);
        // The auto login gives the same SDK uid as the first Google login.
        assertEquals(uid, TwUserInfo.getInstance().getUid());
        assertNull(host.getNextStartedActivityForResult());
    }
}
