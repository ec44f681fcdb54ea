package com.eltator.mobile;

import static com.eltator.mobile.UserCenterJobsTest.click;
import static com.eltator.mobile.UserCenterJobsTest.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** JOBS.md U4: the game notice from the server's notice data. */
@RunWith(RobolectricTestRunner.class)
public class GameNoticeJobTest {

    @Test
    public void showGameNoticeShowsTheServersImageAndTellsWhenClosed() throws Exception {
        UserCenterJobsTest.login("reader", "secret1", "1");
        AtomicInteger dismissed = new AtomicInteger();
        TwPlatform.getInstance().showGameNotice(UserCenterJobsTest.game, "1001", dismissed::incrementAndGet);
        UserCenterJobsTest.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(id("tw_img_gamenotife")) != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        BitmapDrawable image = (BitmapDrawable) ((ImageView) notice.findViewById(id("tw_img_gamenotife"))).getDrawable();
        assertNotNull(image);
        assertEquals(64, image.getBitmap().getWidth());
        assertEquals(0, dismissed.get());

        click(notice.findViewById(id("tw_img_closegamenotice")));
        assertEquals(1, dismissed.get());
    }
}
