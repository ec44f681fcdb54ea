/*
 * Exercises ControlCenterActivity the way callers open it. Under Robolectric, a caller's start
 * only records an intent, and started() builds the activity from that intent, keeping its
 * controller in a static field so back() and closed() act on the same instance. find() and shown()
 * locate the TwFrameInnerView in the content tree, which is how each step tells which inner view
 * is displayed. The single test walks views 200, 600 with 602 and 603, 604, 605, 9001 and 101 in
 * turn, then checks the bound phone and email on the server. RegisterInnerViewJobTest reuses these
 * helpers through a static import.
 */
package com.eltator.mobile;

import static com.jx.game.GameHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.eltator.mobile.activity.ControlCenterActivity;
import com.eltator.mobile.base.RR;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.statistics.util.RequestErrorCode;
import com.eltator.mobile.widget.TwChangeCenterView;
import com.eltator.mobile.widget.TwTransferInfo;
import com.eltator.mobile.widget.view.TwInnerAgreementView;
import com.eltator.mobile.widget.view.TwInnerBBSMenuView;
import com.eltator.mobile.widget.view.TwInnerBindingEmail;
import com.eltator.mobile.widget.view.TwInnerBindingPhone;
import com.eltator.mobile.widget.view.TwInnerForgetPwdView;
import com.eltator.mobile.widget.view.TwInnerPayView;
import com.eltator.mobile.widget.view.TwInnerPersonCenterView;
import com.eltator.mobile.widget.view.TwInnerResetPasswordView;
import com.eltator.mobile.widget.view.TwInnerWebView;
import com.eltator.server.SdkServer;
import com.jx.game.jxgame;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The control center activity and the inner views callers ask for. */
@RunWith(RobolectricTestRunner.class)
public class ControlCenterJobsTest {

    /**
     * Holds the activity built by the latest started(). Each started() overwrites it, so closed()
     * has to run on one center before the next is started, or its lifecycle is never finished.
     */
    private static ActivityController<ControlCenterActivity> controller;

    /** The control center the last caller started, created the way Android does. */
    static ControlCenterActivity started() {
        // getNextStartedActivity returns the oldest recorded intent and removes it, so each call
        // must pair with exactly one start made by the code under test.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() runs create, start, resume and makes the activity visible, so the center's view
        // tree exists before the test inspects it.
        controller = Robolectric.buildActivity(ControlCenterActivity.class, intent).setup();
        return controller.get();
    }

    /** The center closed itself; Android then ends it. */
    static void closed() {
        assertTrue(controller.get().isFinishing());
        // The center must already be finishing on its own. Pause, stop and destroy then complete
        // its lifecycle the way Android would after finish().
        controller.pause().stop().destroy();
    }

    /** The first view of the given type in the tree, or null. */
    static <T extends View> T find(View view, Class<T> type) {
        // The search is depth-first with the root checked before its children, so the first match
        // in preorder wins and any match nested inside it is not reached.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test in the loop condition makes a leaf view end the loop at once, so the
        // cast inside is only reached for groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View shown(Activity center) {
        // Searching from the content root gives the first TwFrameInnerView in preorder, taken as
        // the page now displayed.
        return find(center.findViewById(android.R.id.content), com.eltator.mobile.widget.TwFrameInnerView.class);
    }

    static void back() {
        // Only an ACTION_DOWN back event is sent. The test relies on it both to step back a page
        // and to close the center from its first page.
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** The views showing the text in the center. */
    static ArrayList<View> withText(Activity center, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // Android's text search for TextViews ignores case and also matches a substring, so a
        // longer text containing the given one is found too.
        center.findViewById(android.R.id.content).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    @Test
    public void controlCenterShowsTheViewsAskedForAndStepsBack() throws Exception {
        // started before the SDK is initialised: it initialises and finishes
        prepare();
        Intent early = new Intent().putExtra("intent_category", -1).putExtra("intent_view", 600);
        assertTrue(Robolectric.buildActivity(ControlCenterActivity.class, early).setup().get().isFinishing());
        // The early center's own initialisation is what set the app id to 1001 before the game was
        // started.
        assertEquals("1001", TwBaseInfo.gAppId);

        jxgame game = start();
        memberLogin("center1", "secret1");

        // 200: the forum menu; an entry opens page 601 on the server's address; back steps back, then closes
        TwPlatform.getInstance().twEnterAppBBS(game);
        ControlCenterActivity center = started();
        assertTrue(shown(center) instanceof TwInnerBBSMenuView);
        // EXCHANGE_URL is filled after the menu is shown, so the test waits for it before tapping
        // the entry that uses it.
        await(() -> TwInnerBBSMenuView.EXCHANGE_URL != null);
        tap(center.findViewById(RR.id.tw_home_game_exchange));
        assertTrue(shown(center) instanceof TwInnerWebView);
        // The inner WebView's last loaded address must equal the static URL the menu obtained.
        assertEquals(TwInnerBBSMenuView.EXCHANGE_URL, shadowOf(find(shown(center), WebView.class)).getLastLoadedUrl());
        back();
        assertTrue(shown(center) instanceof TwInnerBBSMenuView);
        // On the menu, the first page, back finishes the center instead of stepping back, which
        // closed() then checks.
        back();
        closed();

        // 600: the personal center; its bind phone (602) and bind email (603) views bind through the server
        TwPlatform.getInstance().twEnterPersonalCenter(game, null);
        center = started();
        assertTrue(shown(center) instanceof TwInnerPersonCenterView);
        // The entry is found by its visible string resource, and the first match is tapped.
        tap(withText(center, string("tw_personal_center_bindphone")).get(0));
        assertTrue(shown(center) instanceof TwInnerBindingPhone);
        type(center.findViewById(RR.id.tw_bindingphone_phone_edit), "912345678");
        tap(center.findViewById(RR.id.tw_bindingphone_phone_Btn));
        awaitToast("驗證碼已發送");
        // SdkServer.lastCode() reads the code the test server issued most recently, so it is read
        // only after the send has been confirmed by its toast.
        type(center.findViewById(RR.id.tw_bindingphone_code_edit), SdkServer.lastCode());
        tap(center.findViewById(RR.id.tw_bindingphone_code_btn));
        awaitToast("綁定成功");
        assertTrue(shown(center) instanceof TwInnerPersonCenterView);
        tap(withText(center, string("tw_personal_center_bindemail")).get(0));
        assertTrue(shown(center) instanceof TwInnerBindingEmail);
        type(center.findViewById(RR.id.tw_bindingemail_address_edit), "center1@mail.example");
        tap(center.findViewById(RR.id.tw_bindingemail_code_Btn));
        // The email code send is confirmed by the message RequestErrorCode gives for -20. The code
        // the server issued is still used in the next step.
        awaitToast(RequestErrorCode.getCode(-20));
        type(center.findViewById(RR.id.tw_bindingemail_code_edit), SdkServer.lastCode());
        tap(center.findViewById(RR.id.tw_bindingemail_submit_btn));
        awaitToast(string("tw_bindingemailsuccess"));
        assertTrue(shown(center) instanceof TwInnerPersonCenterView);
        back();
        closed();
        // The server answers ret 1 to code requests naming the bound phone and email, which shows
        // both bindings reached it.
        assertTrue(passport("do=findpwdcode&uname=center1&phone=912345678").contains("\"ret\":1"));
        assertTrue(passport("do=findpwdemailcode&uname=center1&email=center1@mail.example").contains("\"ret\":1"));

        // 604, 605 with its info, 9001 with the payment, 101
        TwControlCenter.getInstance().enterForgetPwdCenter(game);
        center = started();
        assertTrue(shown(center) instanceof TwInnerForgetPwdView);
        tap(center.findViewById(RR.id.tw_password_i_know));
        closed();
        // View 605 is handed a TwTransferInfo carrying the account. toShowNextView takes no
        // context, yet a center is still started for it.
        TwTransferInfo reset = new TwTransferInfo(605);
        reset.addElement("account", "center1");
        TwChangeCenterView.toShowNextView(605, reset);
        assertTrue(shown(started()) instanceof TwInnerResetPasswordView);
        back();
        closed();
        TwControlCenter.getInstance().pay(game, 30, "gems", "1");
        center = started();
        assertTrue(shown(center) instanceof TwInnerPayView);
        // The amount 30 appears as 30.0, followed by a newline and the item name, in one text of
        // the pay view.
        assertEquals(1, withText(center, string("tw_pay_you_will") + "30.0\ngems").size());
        shadowOf(center).callOnActivityResult(1, Activity.RESULT_OK, new Intent()); // a pay page's answer without extras
        // A result with no extras ends in an alert with this cancel message.
        assertEquals("支付取消", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        back();
        closed();
        // Category -1 with view 101 opens the agreement page. No closed() follows because the test
        // ends here.
        TwChangeCenterView.toShowView(game, -1, 101, null);
        assertTrue(shown(started()) instanceof TwInnerAgreementView);
    }
}
