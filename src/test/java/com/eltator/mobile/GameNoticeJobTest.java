/*
 * Logs a member in and asks the platform to show the game notice for app 1001, passing a callback
 * that counts dismissals. It waits for the notice image to appear in the top dialog. The image
 * must be the server's bitmap, 64 pixels wide, and the counter goes from 0 to 1 only when the
 * close button is tapped.
 */
package com.eltator.mobile;

import static com.jx.game.GameHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.jx.game.jxgame;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game notice from the server's notice data. */
@RunWith(RobolectricTestRunner.class)
public class GameNoticeJobTest {

    @Test
    public void showGameNoticeShowsTheServersImageAndTellsWhenClosed() throws Exception {
        jxgame game = start();
        memberLogin("reader", "secret1");
        AtomicInteger dismissed = new AtomicInteger();
        TwPlatform.getInstance().showGameNotice(game, "1001", dismissed::incrementAndGet);
        // The image view appears only after the notice data arrives, so top() is read again on
        // each check until it holds the view.
        await(() -> top().findViewById(id("tw_img_gamenotife")) != null);
        Dialog notice = top();
        BitmapDrawable image = (BitmapDrawable) ((ImageView) notice.findViewById(id("tw_img_gamenotife"))).getDrawable();
        assertNotNull(image);
        assertEquals(64, image.getBitmap().getWidth());
        assertEquals(0, dismissed.get());

        tap(notice, "tw_img_closegamenotice");
        // Exactly one call per close: the count moves from 0 to 1.
        assertEquals(1, dismissed.get());
    }
}
