/*
 * With a logged-in Facebook user, the test asks for app friends and taggable friends and reads the
 * Graph replies logged under FaceBookControl. It shares a link, which starts the Facebook share
 * dialog with the link as data and the text as the quote extra. It then shares a photo:
 * sharePhoto3 opens the gallery picker and sets TwPlatform.CTRL_TYPE to the gallery request, so
 * that the picked photo's result goes to the photo share. The photo's bytes are registered with
 * the content resolver, and the success toast ends the test.
 */
package com.eltator.mobile.haiwai;

import static com.jx.game.GameHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.net.status.TwUserInfo;
import com.facebook.share.widget.ShareDialog;
import com.jx.game.jxgame;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Facebook friends lists, the link share and the photo share, the picked photo's result routed by CTRL_TYPE. */
@RunWith(RobolectricTestRunner.class)
public class FacebookShareTest {

    @Test
    public void friendsListsAndGalleryPhotoShareReachFacebook() throws Exception {
        jxgame game = start();
        ShadowActivity host = shadowOf(game);
        // The launch's permission request is taken off, so the next request read is the Facebook
        // sign-in.
        host.getNextStartedActivityForResult(); // the launch's permission request
        System.setProperty("facebook.user", "fb9");
        choose("tw_fb_btn_iv");
        host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        await(() -> TwUserInfo.getInstance().getUid() != null);

        TwPlatform.getInstance().gettwAppFriends();
        TwPlatform.getInstance().gettwTaggable_friends();
        // The friends requests answer through the main looper; their replies are logged, not
        // returned.
        idle();
        List<String> answers = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FaceBookControl")) {
            answers.add(item.msg);
        }
        // Both friends lists come back with an empty data array; the assertion message prints
        // every logged reply if one is missing.
        assertTrue(answers.toString(), answers.contains("response={Response:  request: /me/friends?fields=id,name,picture{url},"
                + " graphObject: {\"data\":[]}, error: null}"));
        assertTrue(answers.toString(), answers.contains("response={Response:  request: /me/taggable_friends?fields=id,name,picture{url},"
                + " graphObject: {\"data\":[]}, error: null}"));

        TwPlatform.getInstance().twFBsharelink("https://example.com/game", "come and play");
        Intent share = host.getNextStartedActivityForResult().intent;
        assertEquals(ShareDialog.ACTION_SHARE, share.getAction());
        // The shared link travels as the intent's data and the text as its "quote" extra.
        assertEquals("https://example.com/game", share.getDataString());
        assertEquals("come and play", share.getStringExtra("quote"));

        FaceBookShareControl.getInstance().sharePhoto3();
        ShadowActivity.IntentForResult pick = host.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // CTRL_TYPE decides which handler receives the next activity result; here it must be the
        // gallery request.
        assertEquals(TwPlatform.CODE_GALLERY_REQUEST, TwPlatform.CTRL_TYPE);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The picked Uri must be readable, so three bytes are registered for it.
        shadowOf(game.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        host.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        idle();
        // The toast reports success from sharePhoto2, the handler the picked photo reaches.
        assertEquals("sharePhoto2 分享成功", toast());
    }
}
