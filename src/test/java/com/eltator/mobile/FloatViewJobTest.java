package com.eltator.mobile;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eltator.mobile.dialog.TwUserCenterDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** JOBS.md U1: the float view over the logged-in game. */
@RunWith(RobolectricTestRunner.class)
public class FloatViewJobTest {

    @Test
    public void floatViewShowsAfterLoginOpensUserCenterAndGoesAtLogout() throws Exception {
        UserCenterJobsTest.login("floater", "secret1", "1");
        UserCenterJobsTest.click(UserCenterJobsTest.floatView());
        assertTrue(TwUserCenterDialog.defaultInstance.getDialog().isShowing());

        TwPlatform.getInstance().twLogout(UserCenterJobsTest.game);
        assertNull(UserCenterJobsTest.floatView());
    }
}
