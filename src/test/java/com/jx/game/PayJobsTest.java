/*
 * Exercises the pay paths against a running SdkServer and PlayStoreStandIn: the bridge's pay
 * command, the billing purchase screen and its result in onActivityResult, re-sending of orders
 * that could not be posted, the pay-way web dialogs and ControlCenterActivity results. Every test
 * starts from launch(), which resets the pay flag and the store's payer and drains the intents
 * started at launch. Tests make the server unreachable by pointing the eltator.server system
 * property at DOWN, and serverUp restores the saved address after each test. Store state is read
 * by binding the billing service and calling getPurchases; orders kept for re-sending are read
 * from the game's preferences list for the user.
 */
package com.jx.game;

import static com.jx.game.GameHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.PlayStoreStandIn;
import com.belnetia.belnetia;
import com.eltator.mobile.EltaTorCallBackListener;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.activity.ControlCenterActivity;
import com.eltator.mobile.dialog.TwPayWayDialog;
import com.eltator.mobile.dialog.TwPayWayWebDialog;
import com.eltator.mobile.net.model.TwPayParams;
import com.eltator.mobile.net.service.PayService;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.server.SdkServer;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** P1-P3: the game's pay requests through Google Play billing, the pay-way web pages and the control center. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    /**
     * Assigned to eltator.server to make the pay server unreachable, which the failure tests rely
     * on.
     */
    private static final String DOWN = "http://127.0.0.1:1";

    private jxgame game;
    private SdkServer server;
    /**
     * The eltator.server value at launch, restored after each test because some tests overwrite
     * it.
     */
    private String up;

    @Before
    public void launch() throws Exception {
        prepare();
        server = server();
        up = System.getProperty("eltator.server");
        // Pay flag 0 leads pay to the billing purchase screen; the tests below set 1 for the
        // pay-way dialog and -1 for the network error toast.
        server.setPayFlag("0");
        // Cleared so no payer left over from an earlier test answers purchases.
        PlayStoreStandIn.payer = null;
        game = GameHost.launch();
        // Drains every intent started during launch so later peeks see only the ones the test
        // causes.
        while (shadowOf(game).getNextStartedActivity() != null) {
            // the permission request of the start
        }
    }

    @After
    public void serverUp() {
        System.setProperty("eltator.server", up);
    }

    @Test
    public void payNeedsLoginAndOneOrderAtATime() throws Exception {
        // Before login pay only shows the please-login toast, and the order status is left other
        // than GETORDER_BEGIN.
        belnetia.CallJavaPlatform("pay", PAY);
        idle();
        assertEquals(string("tw_please_login"), toast());
        assertNotEquals(TwPlatform.GETORDER_BEGIN, TwPlatform.GETORDER_STATU);

        logIn();
        TwPayParams params = new TwPayParams();
        params.setPruductId("gem_60");
        params.setPrice(0.99f);
        // Two calls in a row: the second comes while the first order is still in progress and is
        // refused with the do-not-order toast.
        TwPlatform.getInstance().twPay(game, params);
        TwPlatform.getInstance().twPay(game, params);
        assertEquals(string("tw_donot_order"), toast());
        await(() -> shadowOf(game).peekNextStartedActivity() != null); // the first order goes on to the purchase screen
    }

    @Test
    public void googlePlayUnpaidEndsAsFailureWithoutConsume() throws Exception {
        logIn();
        List<String> asked = new ArrayList<String>();
        // The payer receives the SKU and developer payload; returning null leaves the purchase
        // unpaid.
        PlayStoreStandIn.payer = (sku, payload) -> {
            asked.add(sku);
            asked.add(payload);
            return null; // still unpaid
        };
        Intent screen = purchaseScreen();
        String order = asked.get(1);
        assertEquals("gem_60", asked.get(0));
        assertFalse(order.isEmpty()); // the server's order id goes as developer payload
        // Delivered with request code 10001 and RESULT_CANCELED; the order must end with pay
        // result 0 and nothing kept for re-sending.
        game.onActivityResult(10001, Activity.RESULT_CANCELED, screen);
        idle();
        assertEquals(0, PayService.getInstance().getPayResult(order));
        assertTrue(unfinished().isEmpty());
    }

    @Test
    public void googlePlayPaidIsVerifiedWithServerKeyPostedAndConsumed() throws Exception {
        logIn();
        // pay() signs with the running server's key, so verification against the key the pay
        // server hands out succeeds.
        PlayStoreStandIn.payer = (sku, payload) -> pay(server, sku, payload);
        Intent screen = purchaseScreen();
        String order = new JSONObject(screen.getStringExtra("INAPP_PURCHASE_DATA")).getString("developerPayload");
        // Until the result is handled the product stays owned, not consumed, in the store.
        assertEquals(Arrays.asList("gem_60"), owned());
        game.onActivityResult(10001, Activity.RESULT_OK, screen);
        // After RESULT_OK the purchase is verified, posted and consumed: it leaves owned() and the
        // order's pay result becomes 1.
        await(() -> owned().isEmpty() && PayService.getInstance().getPayResult(order) == 1);
        assertTrue(unfinished().isEmpty());
    }

    @Test
    public void googlePlayPurchaseSignedWithAnotherKeyIsRefused() throws Exception {
        logIn();
        // A second server started on port 0 and stopped at once, used only for its own signing
        // key.
        SdkServer other = SdkServer.start(0); // its key is not the one the pay server hands out
        other.stop();
        PlayStoreStandIn.payer = (sku, payload) -> pay(other, sku, payload);
        Intent screen = purchaseScreen();
        String order = new JSONObject(screen.getStringExtra("INAPP_PURCHASE_DATA")).getString("developerPayload");
        game.onActivityResult(10001, Activity.RESULT_OK, screen);
        idle();
        // A signature that fails verification leaves the product owned, the order unpaid and
        // nothing queued for re-sending.
        assertEquals(Arrays.asList("gem_60"), owned());
        assertEquals(0, PayService.getInstance().getPayResult(order));
        assertTrue(unfinished().isEmpty());
    }

    @Test
    public void unfinishedOrderIsResentAfterRoleDataAndLeavesTheStore() throws Exception {
        logIn();
        PlayStoreStandIn.payer = (sku, payload) -> pay(server, sku, payload);
        Intent screen = purchaseScreen();
        String order = new JSONObject(screen.getStringExtra("INAPP_PURCHASE_DATA")).getString("developerPayload");
        System.setProperty("eltator.server", DOWN); // the server cannot be reached when the purchase is posted
        game.onActivityResult(10001, Activity.RESULT_OK, screen);
        // The failed post keeps the order in this user's unfinished list; the address is restored
        // only afterwards so the re-send can succeed.
        await(() -> unfinished().size() == 1);
        System.setProperty("eltator.server", up);
        assertEquals(0, PayService.getInstance().getPayResult(order));

        // A userinfo role report triggers the re-send of the kept order; once posted it leaves the
        // list and its pay result turns to 1.
        belnetia.CallJavaPlatform("userinfo", "{\"serverSel\":\"1\",\"nType\":\"0\",\"userId\":\"r7\",\"userName\":\"hero\","
                + "\"userLv\":\"5\",\"serverName\":\"Server 1\",\"userEMoney\":\"0\",\"userVip\":\"0\"}");
        await(() -> unfinished().isEmpty() && PayService.getInstance().getPayResult(order) == 1);
    }

    @Test
    public void payWayOpensEachWebPayPageWhoseResultReachesTheGame() throws Exception {
        logIn();
        // Pay flag 1 makes pay open TwPayWayDialog instead of the store.
        server.setPayFlag("1");
        belnetia.CallJavaPlatform("pay", PAY);
        await(() -> top() instanceof TwPayWayDialog);
        Dialog ways = top();
        // Pairs of button id name in the dialog and the page it loads, e.g. tw_credit_pay loads
        // .../credit.html?plat=Android.
        String[] pages = {"tw_point_num_card", "mycardingame", "tw_phone_pay", "mycardphone", "tw_credit_pay", "credit",
                "tw_paypal_pay", "paypal", "tw_mol_play", "mol"};
        Object js = null;
        // Steps by two over the pairs; js keeps the last page's interface, which the failure check
        // after the loop uses.
        for (int i = 0; i < pages.length; i += 2) {
            tap(ways, pages[i]);
            TwPayWayWebDialog web = TwPayWayWebDialog.getInstance();
            assertTrue(web.isShowing());
            WebView page = (WebView) view(web, "tw_pay_way_webview");
            ShadowWebView shadow = shadowOf((android.webkit.WebView) page.getView());
            String url = "https://www.payhost.example/pay/sdk/" + pages[i + 1] + ".html?plat=Android";
            assertEquals(url, shadow.getLastLoadedUrl());
            // Called by hand since Robolectric's web view loads nothing; the twPay JavaScript
            // interface is then read from the shadow.
            page.getWebViewClient().onPageStarted(page, url, null);
            js = shadow.getJavascriptInterface("twPay");
            JSONObject data = new JSONObject((String) call(js, "getData"));
            assertEquals("cp77", data.getString("cp_orderid"));
            // getData carries the order fields of the PAY request, with ext checked as one
            // underscore-joined string.
            assertEquals("r7_1_a7_cp77_1_60_10.0.0.1", data.getString("ext"));
            assertEquals("1", data.getString("server_id"));
            // Only the paypal pair, at i == 6, reports success: the call takes a message and an
            // amount, closes the dialog and adds two toasts.
            if (i == 6) {
                int toasts = ShadowToast.shownToastCount();
                call(js, "success", "ok", "0.99");
                idle();
                assertFalse(web.isShowing());
                assertEquals(toasts + 2, ShadowToast.shownToastCount()); // the game's "支付成功" (-63), then the page's
                assertTrue(ShadowToast.showedToast("支付成功"));
            }
        }
        // The last page opened, mol, reports failure with a message; the dialog closes, the
        // message is toasted, and the game's failure toast comes last.
        call(js, "fail", "card declined");
        idle();
        assertFalse(TwPayWayWebDialog.getInstance().isShowing());
        assertTrue(ShadowToast.showedToast("card declined"));
        assertEquals("支付失败", toast()); // the game's toast for -62
    }

    @Test
    public void payFlagErrorAndServerDownEndWithToastAndNoPurchase() throws Exception {
        logIn();
        // Pay flag -1 ends pay with the network error toast.
        server.setPayFlag("-1");
        belnetia.CallJavaPlatform("pay", PAY);
        awaitToast(string("tw_net_error"));

        // With the server unreachable a direct twPay also ends in that toast and starts no
        // purchase activity; ShadowToast is reset first so the earlier toast cannot satisfy the
        // wait.
        System.setProperty("eltator.server", DOWN);
        TwPayParams params = new TwPayParams();
        params.setPruductId("gem_60");
        ShadowToast.reset();
        TwPlatform.getInstance().twPay(game, params);
        awaitToast(string("tw_net_error"));
        assertEquals(null, shadowOf(game).peekNextStartedActivity());
    }

    @Test
    public void controlCenterReportsPayResultsAndShowsThem() throws Exception {
        logIn();
        List<Integer> codes = new ArrayList<Integer>();
        // Collects every pay result code the control center reports to the game.
        EltaTorCallBackListener.mOnPayProcessListener = codes::add;
        ControlCenterActivity center = openPayCenter().get();
        // Each row holds an extra name, its value and the expected dialog message; in order the
        // three produce codes 0, -152 and 0.
        String[][] results = {{"resultCode", "success", "支付成功"}, {"pay_result", "cancel", "支付取消"}, {"respCode", "01", "支付成功"}};
        for (String[] result : results) {
            // Request code 1 with RESULT_OK and a single result extra, delivered straight to the
            // activity.
            shadowOf(center).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra(result[0], result[1]));
            idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(result[2], shadowOf(dialog).getMessage());
        }
        assertEquals(Arrays.asList(0, -152, 0), codes);
        // The negative button of the result dialog finishes the center.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(center.isFinishing());

        // the next pay, closed before any result
        ActivityController<ControlCenterActivity> closed = openPayCenter();
        // Finishing and destroying the center before any result reports -152 once, the same code
        // as a cancel.
        closed.get().finish();
        closed.pause().stop().destroy();
        assertEquals(Arrays.asList(0, -152, 0, -152), codes);
    }

    private ActivityController<ControlCenterActivity> openPayCenter() {
        // pay answers 0 when it starts the center; Robolectric only records the intent, so the
        // test builds the activity from it.
        assertEquals(0, TwControlCenter.getInstance().pay(game, 60, "gem_60", "1"));
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(ControlCenterActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ControlCenterActivity.class, intent).setup();
    }

    /** Logs in with a new account. */
    private static void logIn() throws Exception {
        // The nanoTime suffix gives a new account name on each call.
        memberLogin("pay" + System.nanoTime() % 1000000, "secret1");
    }

    /** The game asks to pay; the purchase screen that the Play Store opens for it. */
    private Intent purchaseScreen() throws Exception {
        belnetia.CallJavaPlatform("pay", PAY);
        // The purchase screen starts only after the order is fetched, so the test polls for its
        // intent.
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent screen = shadowOf(game).getNextStartedActivity();
        assertEquals(PlayStoreStandIn.ACTION_PURCHASE_SCREEN, screen.getAction());
        return screen;
    }

    /** The test's payment: purchase data signed by the signer's key (the pay server's: the public half is its pkey). */
    private static String[] pay(SdkServer signer, String sku, String payload) {
        try {
            // purchaseToken is derived from the payload, so each order gets its own token;
            // signPurchase signs exactly the JSON string returned beside it.
            String data = new JSONObject().put("productId", sku).put("purchaseToken", "token-" + payload)
                    .put("developerPayload", payload).toString();
            return new String[]{data, signer.signPurchase(data)};
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The products the Play Store holds as bought and not consumed. */
    private List<String> owned() throws Exception {
        // One-slot array so the anonymous connection can hand back the binder.
        final IBinder[] service = new IBinder[1];
        Context app = RuntimeEnvironment.getApplication();
        app.bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder binder) {
                        service[0] = binder;
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
        // Idled so the bind connects and fills service[0] before it is used.
        idle();
        // API version 3, type inapp and no continuation token; the list holds the product ids
        // bought and not yet consumed.
        return IInAppBillingService.Stub.asInterface(service[0]).getPurchases(3, app.getPackageName(), "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
    }

    /** The orders kept for re-sending. */
    private List<?> unfinished() {
        // The key joins eltator_synorder with the current uid, so each user has a separate list.
        return ImageUtils.getStringKeyForList(game, "eltator_synorder" + TwUserInfo.getInstance().getUid());
    }

    private static Object call(Object target, String name, String... args) throws Exception {
        // Every argument is a String, so the lookup asks for a public method with that many String
        // parameters.
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method method = target.getClass().getMethod(name, types);
        // Lets the call through when the object's class is not public, as with an inner or
        // anonymous JavaScript interface.
        method.setAccessible(true);
        return method.invoke(target, (Object[]) args);
    }
}
