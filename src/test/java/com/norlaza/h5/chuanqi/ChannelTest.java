/*
 * Runs the channel build under BaseApplication and checks what each step sends to the test server,
 * which toast or dialog appears, and which fields the unite SDK singleton holds. Each test
 * launches the game from its launcher intent and drives it through the page bridge: login, logout
 * and payment. Most tests start from qqLoggedIn, which picks the first entry of the channel's
 * login dialog and waits until the page is loaded with a loginByUid call. The base class clears
 * the SDK statics and logs YSDK out after every test, so no test sees another's login record or
 * channel instance.
 */
package com.norlaza.h5.chuanqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.norlaza.h5.chuanqi.util.CallSDK;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;
import com.welvinor.loginsdk.InfoActivity;
import com.welvinor.unitesdk.BaseApplication;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Issue 6: the YSDK channel build, unite payment and the game page bridge on the channel path. */
@Config(application = BaseApplication.class)
public class ChannelTest extends AppTestBase {

    /**
     * Host name under which the test server files unite SDK requests; requests(UNITE, name) lists
     * them in the order sent, and each one is read by field name.
     */
    private static final String UNITE = "sdk.unitegame.example";

    /**
     * Clearing the dialog record first makes the result the dialog opened by this login call, or
     * null when that call showed none.
     */
    private AlertDialog loginDialog(GameActivity game) {
        ShadowAlertDialog.reset();
        bridge(game).login();
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Two reflective reads: first the static "instance" of SGameUniteSDK, then the named field
     * declared on that instance's own runtime class. A field that only a superclass declares
     * throws NoSuchFieldException, and a null instance (init never ran) throws
     * NullPointerException.
     */
    private Object channel(String field) throws Exception {
        Field sdk = Class.forName("com.welvinor.unitesdk.SGameUniteSDK").getDeclaredField("instance");
        sdk.setAccessible(true);
        Object instance = sdk.get(null);
        Field f = instance.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(instance);
    }

    /**
     * Item 0 of the channel dialog is the QQ entry, as the "qq_" account prefix asserted below
     * shows.
     */
    private GameActivity qqLoggedIn() {
        GameActivity game = launch();
        shadowOf(loginDialog(game)).clickOnItem(0);
        loggedIn(game);
        return game;
    }

    @Test
    public void channelInitAndQQLogin() throws Exception {
        GameActivity game = qqLoggedIn();
        // Init may reach the unite server more than once, so only a lower bound is checked, while
        // firstInit must be sent exactly once.
        assertTrue(server.requests(UNITE, "init").size() >= 1);
        assertEquals(1, server.requests("account.login-sdk.example", "firstInit").size());
        assertTrue(server.requests(UNITE, "login").get(0).get("account").startsWith("qq_"));
        // The uid sent in the game host's GetKeyStr request shows up in the loaded page URL, which
        // proves the key answer reached the page.
        assertTrue(page(game).contains(server.requests("api.gamehost.example", "GetKeyStr").get(0).get("uid")));
        // no game key: the page is told the login failed
        unreachable();
        // With the HTTPS proxy on a closed port the key request cannot connect, and waitFor keeps
        // running the looper until that toast is the latest one or 10 seconds pass.
        bridge(game).login();
        waitFor("no key", () -> "登录失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void weChatLoginThenSavedRecordSkipsDialog() {
        GameActivity game = launch();
        // Item 1 is the WeChat entry, giving a "wx_" account.
        shadowOf(loginDialog(game)).clickOnItem(1);
        loggedIn(game);
        assertTrue(server.requests(UNITE, "login").get(0).get("account").startsWith("wx_"));
        // After the reset, a null latest dialog proves that the second showLogin sent its unite
        // login straight from the saved record, with no dialog.
        ShadowAlertDialog.reset();
        CallSDK.showLogin(game);
        waitFor("second login", () -> server.requests(UNITE, "login").size() == 2);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void failedVerificationShowsToast() throws Exception {
        GameActivity game = qqLoggedIn();
        // YSDKApi's static record holds the QQ login result; changing its accessToken makes the
        // unite server refuse verification, and the expected toast then carries the channel id and
        // an error code.
        Field record = YSDKApi.class.getDeclaredField("record");
        record.setAccessible(true);
        ((com.tencent.ysdk.module.user.UserLoginRet) record.get(null)).accessToken = "forged.token";
        CallSDK.showLogin(game);
        waitFor("toast", () -> "channelId = 20926 errorCode = 0".equals(ShadowToast.getTextOfLatestToast()));
        // no answer from the unite server fails the login too
        unreachable();
        // The same login with no reachable server gives a different toast from the refusal above.
        CallSDK.showLogin(game);
        waitFor("no answer", () -> "登录验证失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logoutAndExitGoThroughChannel() {
        GameActivity game = qqLoggedIn();
        // Logout reloads GAME_URL, and a later login call shows the channel dialog again instead
        // of logging in from the record.
        bridge(game).logout();
        idle();
        assertEquals(GameActivity.GAME_URL, page(game));
        assertNotNull(loginDialog(game));
        // The back key opens an exit confirmation: its negative button leaves the game running,
        // and its positive button finishes the activity.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(game.isFinishing());
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void unitePaymentUnpaidThenPaidIsReported() throws Exception {
        GameActivity game = qqLoggedIn();
        // Before any pay answer is set, the channel stores the cancel text in payRes and sends no
        // ReportOrders request.
        bridge(game).payment(600, "元宝", "r1", "s1", "10", "1", "cp-1", "ext");
        waitFor("unpaid", () -> {
            try {
                return "用户取消支付".equals(channel("payRes"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertTrue(server.requests("report.pay-sdk.example", "ReportOrders").isEmpty());

        // With PayRet(0, 0, 0) as YSDK's answer the next payment succeeds: the second
        // RequestOrders (index 1) carries "cp-2", the report sends money "60" for the amount 600,
        // and paySucess becomes true.
        YSDKApi.setPayAnswer(new PayRet(0, 0, 0));
        bridge(game).payment(600, "元宝", "r1", "s1", "10", "1", "cp-2", "ext");
        waitFor("report", () -> server.requests("report.pay-sdk.example", "ReportOrders").size() == 1);
        assertEquals("cp-2", server.requests(UNITE, "RequestOrders").get(1).get("cpOrder_id"));
        assertEquals("60", server.requests("report.pay-sdk.example", "ReportOrders").get(0).get("money"));
        waitFor("paid", () -> {
            try {
                return (Boolean) channel("paySucess");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void unitePaymentRefusalsAndChannelPackage() {
        GameActivity game = launch();
        // Before any login, payment is refused with a toast; showedToast matches any toast shown
        // so far, not only the latest.
        bridge(game).payment(600, "元宝", "r1", "s1", "10", "1", "cp-0", "ext");
        waitFor("no login", () -> ShadowToast.showedToast("uid为null"));
        shadowOf(loginDialog(game)).clickOnItem(0);
        loggedIn(game);
        // Each refusal is checked in turn: -1 gives the zero-amount toast, 5 gives the too-small
        // toast, and the 600 order for "cp-3" gives the order-failed toast.
        bridge(game).payment(-1, "元宝", "r1", "s1", "10", "1", "cp-0", "ext");
        waitFor("negative", () -> ShadowToast.showedToast("支付金额为0"));
        bridge(game).payment(5, "元宝", "r1", "s1", "10", "1", "cp-3", "ext");
        waitFor("too small", () -> "5分 不足够购买一个游戏币".equals(ShadowToast.getTextOfLatestToast()));
        bridge(game).payment(600, "元宝", "r1", "s1", "10", "1", "cp-3", "ext");
        waitFor("failed order", () -> "下单失败，请重试点击".equals(ShadowToast.getTextOfLatestToast()));
        // After setChannelPackage(true) the same payment asks to start InfoActivity;
        // peekNextStartedActivity looks at the queued intent without taking it.
        server.setChannelPackage(true);
        bridge(game).payment(600, "元宝", "r1", "s1", "10", "1", "cp-4", "ext");
        waitFor("pay page", () -> shadowOf(app).peekNextStartedActivity() != null
                && InfoActivity.class.getName().equals(shadowOf(app).peekNextStartedActivity().getComponent().getClassName()));
    }
}
