/*
 * One test drives each row of the user center after login, against the SDK server that GameHost
 * starts. It registers and logs in a visitor and passes role data the way the native side does. It
 * then upgrades the visitor to a named account, changes the password, binds a phone and an email,
 * reads a gift code, and pages through recharge records. After that it posts a customer service
 * issue and switches account, and it ends with a Facebook login whose password change is refused.
 * The steps share one game and mostly one user center dialog, so their order matters: each step
 * relies on the account state the one before it left.
 */
package com.eltator.mobile;

import static com.jx.game.GameHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnetia.belnetia;
import com.eltator.mobile.dialog.TwCallCenterDialog;
import com.eltator.mobile.dialog.TwChooseLoginDialog;
import com.eltator.mobile.dialog.TwUserCenterDialog;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.server.SdkServer;
import com.jx.game.jxgame;

import java.net.URL;
import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The user center's jobs after login, each from the game logged in through the account dialog. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterJobsTest {

    /**
     * Needs the float view, which shows only while someone is logged in; the tap is expected to
     * show the default TwUserCenterDialog, whose window is returned.
     */
    private static Dialog openUserCenter() {
        tap(floatView());
        return TwUserCenterDialog.defaultInstance.getDialog();
    }

    @Test
    public void userCenterRowsWorkThroughTheServer() throws Exception {
        // account and role lines of a visitor, then the upgrade to a named account
        jxgame game = start();
        // Makes the account on the server first with type "2", where memberLogin passes "1", so
        // that visitor7 logs in as a visitor.
        TwLoginControl.getInstance().startRegister(game, "visitor7", "secret1", "2");
        login("visitor7", "secret1");
        // Sends role data the way the native side does; the role line checked below reads userName
        // "Hero" from it.
        belnetia.CallJavaPlatform("userinfo", "{\"serverSel\":\"1\",\"nType\":\"0\",\"userId\":\"r9\",\"userName\":\"Hero\","
                + "\"userLv\":\"3\",\"serverName\":\"S1\",\"userEMoney\":\"0\",\"userVip\":\"0\"}");
        Dialog center = openUserCenter();
        // A visitor's account line carries the visitor label; after the upgrade the same view
        // carries the personal center label.
        assertEquals(string("tw_visitor_center_account") + "visitor7", text(center, "tw_account_name_tv"));
        assertEquals(string("tw_role_name") + "Hero", text(center, "tw_account_role_tv"));
        // The same view serves two rows: it offers the upgrade to a visitor and the phone
        // confirmation to a member, as checked after the next login.
        assertEquals(string("tw_account_upgrade"), text(center, "tw_confirm_email_tv"));
        tap(center, "tw_confirm_email_tv");
        Dialog upgrade = top();
        type(upgrade, "tw_input_account_et", "named77");
        type(upgrade, "tw_input_verification_et", "secret2");
        tap(upgrade, "tw_confirm_btn");
        // The upgrade is answered by the server on another thread, so the test waits for the
        // dialog to close before reading the new account line.
        await(() -> !upgrade.isShowing());
        assertEquals(string("tw_personal_center_account") + "named77", text(center, "tw_account_name_tv"));

        // change password on the server, then log in with the new one
        tap(center, "tw_change_psd_tv");
        Dialog change = top();
        // The old password is secret2, the one given at the upgrade, not the visitor's first
        // password.
        type(change, "tw_input_oldpsd_et", "secret2");
        type(change, "tw_input_newpsd_et", "newpass1");
        type(change, "tw_input_newpsd_et2", "newpass1");
        tap(change, "tw_change_psd_btn");
        awaitToast(string("tw_pwd_success"));
        // login() logs out first because a uid is set, so this proves the server took the new
        // password.
        login("named77", "newpass1");

        // a member confirms phone and email with the codes the server sent
        center = openUserCenter();
        assertEquals(string("tw_confirm_tel"), text(center, "tw_confirm_email_tv"));
        tap(center, "tw_confirm_email_tv");
        Dialog confirm = top();
        tap(confirm, "area_tv_id");
        // The first tap opened the area list; its popup is taken from the application so it can be
        // checked after it closes.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(confirm, "area_tv_id"); // a second tap closes the area list, a third opens it again
        assertFalse(popup.isShowing());
        tap(confirm, "area_tv_id");
        ListView areas = (ListView) popup.getContentView();
        // Picks the first area code by tapping the first child of the list's first row, built
        // straight from the adapter.
        tap(((ViewGroup) areas.getAdapter().getView(0, null, areas)).getChildAt(0));
        type(confirm, "tw_input_tel_et", "912345678");
        tap(confirm, "tw_get_telverification_tv");
        awaitToast("驗證碼已發送");
        // The server keeps the last code it sent, so the test types exactly what the server
        // expects.
        type(confirm, "tw_input_telverification_et", SdkServer.lastCode());
        tap(confirm, "tw_confirm_btn");
        awaitToast("綁定成功");
        tap(confirm, "tw_title_tv");
        // The email fields of the same dialog are used next, after the title tap.
        type(confirm, "tw_input_email_et", "named77@mail.example");
        tap(confirm, "tw_get_verification_tv");
        awaitToast(string("tw_get_checkcode"));
        type(confirm, "tw_input_verification_et", SdkServer.lastCode());
        tap(confirm, "tw_confirm_btn");
        awaitToast(string("tw_bindingemailsuccess"));
        // The passport's recovery-code requests by phone and by email return ret 1 here, showing
        // that the server holds the bound phone and email for named77.
        assertTrue(passport("do=findpwdcode&uname=named77&phone=912345678").contains("\"ret\":1"));
        assertTrue(passport("do=findpwdemailcode&uname=named77&email=named77@mail.example").contains("\"ret\":1"));

        // gift center: the server's gift and its code
        tap(center, "tw_gift_center_tv");
        Dialog gifts = top();
        GridView grid = (GridView) gifts.findViewById(id("tw_gift_gv"));
        // The grid fills from the server's reply on another thread; the server offers one gift.
        await(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        // Clicking the gift shows a detail dialog, seen as a new top dialog.
        await(() -> top() != gifts);
        assertEquals("Welcome pack", text(top(), "tw_giftname_detail"));
        assertEquals(12, text(top(), "tw_tv_giftcode").length());
        top().dismiss();
        gifts.dismiss();

        // recharge records: 12 orders, 10 a page; load more, then pull to refresh
        String ext = URLEncoder.encode("{\"userID\":\"" + TwUserInfo.getInstance().getUid() + "\",\"money\":\"1\",\"productid\":\"gems\"}", "UTF-8");
        for (int i = 0; i < 12; i++) {
            new URL(System.getProperty("eltator.server") + "/pay/sdk/getOrderID.php?appID=1001&extension=" + ext).openStream().close();
        }
        tap(center, "tw_recharge_tv");
        ListView records = (ListView) top().findViewById(id("tw_get_recerd_lv"));
        // The first page holds 10 orders, plus a header and a footer row, so 12 items.
        await(() -> records.getAdapter().getCount() == 10 + 2); // with the header and the footer
        // With the header at 0 and orders at 1 to 10, item 11 is the footer; tapping it loads the
        // last 2 orders, giving 12 + 2 items.
        tap(records.getAdapter().getView(11, null, records));
        await(() -> records.getAdapter().getCount() == 12 + 2);
        // A drag down from y 10 to y 400 within 90 ms pulls the list to refresh, which reloads the
        // first page only, so the count falls back to 10 + 2.
        records.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        records.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
        records.dispatchTouchEvent(MotionEvent.obtain(0, 90, MotionEvent.ACTION_UP, 10, 400, 0));
        await(() -> records.getAdapter().getCount() == 10 + 2);
        top().dismiss();

        // customer service: post an issue, see it in the reply list and the record list, open it
        tap(center, "tw_call_center");
        // The customer service dialog is a fragment, found by its tag rather than through top().
        Dialog service = ((TwCallCenterDialog) game.getFragmentManager().findFragmentByTag("CustomFragmentDialog")).getDialog();
        type(service, "tw_input_text_et", "cannot find my sword");
        tap(service, "tw_submit_btn");
        ListView open = (ListView) service.findViewById(id("tw_revert_lv"));
        // After the submit, the reply list shows the new issue as its one row.
        await(() -> open.getAdapter().getCount() == 1 && open.isShown());
        assertEquals("cannot find my sword", ((TextView) open.getAdapter().getView(0, null, open).findViewById(id("tw_revert_tytle_tv"))).getText().toString());
        // The record list radio button switches the visible list; the same issue is listed there.
        tap(service, "tw_record_list_rb");
        ListView old = (ListView) service.findViewById(id("tw_record_lv"));
        await(() -> old.getAdapter().getCount() == 1 && old.isShown());
        tap(service, "tw_revert_list_rb");
        // Back on the reply list, opening the issue shows its chat with one message.
        open.performItemClick(null, 0, 0);
        ListView chat = (ListView) service.findViewById(id("tw_chat_lv"));
        await(() -> chat.getAdapter().getCount() == 1 && chat.isShown());
        service.dismiss();

        // switch account: logged out, the game told, the chooser again
        tap(center, "tw_switch_account");
        // Switching account closes the user center, clears the uid, removes the float view and
        // tells the native side loginOut with empty data.
        assertFalse(center.isShowing());
        assertNull(TwUserInfo.getInstance().getUid());
        assertNull(floatView());
        assertEquals("loginOut\t", nativeLines().get(nativeLines().size() - 1));
        await(() -> TwChooseLoginDialog.getInstance().isShowing());

        // a Facebook login cannot change its password
        Thread.sleep(600);
        // The system property names the Facebook user for this login.
        System.setProperty("facebook.user", "fb10");
        choose("tw_fb_btn_iv");
        // Answers the Facebook sign-in activity with RESULT_OK to finish the login.
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        await(() -> floatView() != null);
        // Counts the shown dialogs so that only one more, the user center, may appear.
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(openUserCenter(), "tw_change_psd_tv");
        // A Facebook account gets a toast instead of the password dialog.
        assertEquals(string("tw_facebook_no_xg_name"), toast());
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size()); // the user center only
    }
}
