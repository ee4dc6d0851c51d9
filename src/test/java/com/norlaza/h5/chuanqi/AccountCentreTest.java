/*
 * Robolectric tests of what a logged-in player can do. Each test starts from a launched game
 * activity that is logged in with its own account name and the password password1. The tests drive
 * the user-centre screens for password change and phone binding, the floating button's three menu
 * items, link handling on the web and pay pages, the exit dialog, and role reports. Results are
 * checked through toasts, the current fragment, loaded URLs, the login centre's state and the
 * requests recorded by the test server.
 */
package com.norlaza.h5.chuanqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.norlaza.center.GALoginCenter;
import com.norlaza.fragment.GAAuthorityFragment;
import com.norlaza.fragment.GAUserCenterFragment;
import com.norlaza.loginsdk.NorlaZaMainActivity;
import com.norlaza.loginsdk.NorlaZaSdk;
import com.norlaza.loginsdk.NorlaZaWebActivity;
import com.welvinor.loginsdk.InfoActivity;
import com.welvinor.unitesdk.SGameUniteSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Issue 5: account centre, phone binding, web pages, floating button, payment, exit, role reports. */
public class AccountCentreTest extends AppTestBase {

    /**
     * Kept so that later steps can read the game page or find the floating button on its window.
     */
    private GameActivity game;

    /**
     * The password is always password1, which the password tests use as the old password.
     */
    private GameActivity loggedInGame(String acc) {
        game = launch();
        loginAs(game, acc, "password1");
        return game;
    }

    /**
     * Opens the user centre through the SDK and checks that the next activity shows
     * GAUserCenterFragment; the fragment's view is returned for field lookups.
     */
    private View userCentre() {
        NorlaZaSdk.getInstance().showUserCenter();
        startNext(NorlaZaMainActivity.class);
        assertTrue(screen() instanceof GAUserCenterFragment);
        return screen().getView();
    }

    /**
     * Fills the old, new and confirmation password fields in that order, then presses modify.
     */
    private void passwords(View v, String old, String pwd, String confirm) {
        type(find(v, "pwdView"), old);
        type(find(v, "newpwdView"), pwd);
        type(find(v, "confirmpwdView"), confirm);
        click(v, "modify");
    }

    @Test
    public void userCentreChangesPasswordAndLogsOut() {
        loggedInGame("centre_1");
        View v = userCentre();
        assertEquals("账号：centre_1", ((TextView) find(v, "account")).getText().toString());
        passwords(v, "password1", "password2", "password2");
        // After the success toast, the new password must also be accepted by a fresh login, so the
        // change is checked on the server and not only on screen.
        waitFor("changed", () -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(call(l -> GALoginCenter.getInstance().login("centre_1", "password2", l)));
        // Logout returns the game to its start URL and clears the login centre's account.
        click(v, "logout");
        assertEquals(GameActivity.GAME_URL, page(game));
        assertNull(GALoginCenter.getInstance().getAccount());
    }

    @Test
    public void changePasswordRules() {
        loggedInGame("centre_2");
        View v = userCentre();
        // The mismatch toast is checked without waiting, so it must appear during the click
        // itself.
        passwords(v, "password1", "password2", "password3");
        assertEquals("两次输入密码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        // Matching new passwords with a wrong old one are refused with the old-password-wrong
        // toast, which only comes after waiting.
        passwords(v, "wrongpass", "password2", "password2");
        waitFor("refused", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The code-request button is the last child of the phone row.
     */
    private TextView codeButton(View bind) {
        ViewGroup row = (ViewGroup) find(bind, "phoneView");
        return (TextView) row.getChildAt(row.getChildCount() - 1);
    }

    @Test
    public void bindPhoneFromUserCentre() {
        loggedInGame("binder_1");
        click(userCentre(), "bind");
        assertTrue(screen() instanceof GAAuthorityFragment);
        View v = screen().getView();
        type(find(v, "phoneView"), "13900000001");
        codeButton(v).performClick();
        waitFor("sms", () -> server.smsCode("13900000001") != null);
        // Types a code that must differ from the one sent: 2222 if the server sent 1111, otherwise
        // 1111.
        type(find(v, "codeView"), server.smsCode("13900000001").equals("1111") ? "2222" : "1111");
        click(v, "greenBtn");
        // A wrong code gives the code-error toast, and the same view then takes the real code.
        waitFor("wrong code", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(find(v, "codeView"), server.smsCode("13900000001"));
        click(v, "greenBtn");
        waitFor("bound", () -> screen() instanceof GAUserCenterFragment);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // Once bound, a bind-code request for the account still succeeds, and the login centre
        // reports the new phone number.
        assertTrue(call(l -> GALoginCenter.getInstance().sendBindPhoneCode("binder_1", l)));
        assertEquals("13900000001", GALoginCenter.getInstance().getPhone());
    }

    @Test
    public void bindScreensNeedBindAndResult() {
        loggedInGame("binder_2");
        userCentre();
        // Each static entry point swaps the screen inside the running main activity;
        // showYKBindPhoneView and showAuthorityView both end on GAAuthorityFragment.
        NorlaZaMainActivity.showYKBindPhoneView();
        assertTrue(screen() instanceof GAAuthorityFragment);
        NorlaZaMainActivity.showAuthorityView();
        assertTrue(screen() instanceof GAAuthorityFragment);
        NorlaZaMainActivity.showNeedbindView();
        click(screen().getView(), "bind");
        assertTrue(screen() instanceof GAAuthorityFragment);
        // The result screen shows the given text, and its enter button goes back to the user
        // centre.
        NorlaZaMainActivity.showbindresultView("绑定成功");
        assertEquals("绑定成功", ((TextView) find(screen().getView(), "mytextView")).getText().toString());
        click(screen().getView(), "enter");
        assertTrue(screen() instanceof GAUserCenterFragment);
        // Enter on the need-bind screen closes the main activity, so its static instance becomes
        // null.
        NorlaZaMainActivity.showNeedbindView();
        click(screen().getView(), "enter");
        assertNull(NorlaZaMainActivity.getInstance());
    }

    /**
     * Taps the floating button on the game's window and returns the menu dialog it opens.
     */
    private AlertDialog floatMenu() {
        find(game.getWindow().getDecorView(), "xuanfuchuang").performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Expects the next activity to be the web page with this title, and returns its WebView.
     */
    private WebView webPage(String title) {
        NorlaZaWebActivity web = startNext(NorlaZaWebActivity.class);
        assertEquals(title, ((TextView) find(web.getWindow().getDecorView(), "title")).getText().toString());
        return (WebView) find(web.getWindow().getDecorView(), "webView");
    }

    @Test
    public void floatingButtonOpensPagesAndLogsOut() {
        loggedInGame("floater_1");
        // Item 0 opens the account page, whose URL carries the logged-in account as a query
        // parameter, and item 1 opens the service centre.
        shadowOf(floatMenu()).clickOnItem(0);
        String url = shadowOf(webPage("账号")).getLastLoadedUrl();
        assertTrue(url.startsWith("https://account.sdk.example/user/index.html?"));
        assertTrue(url.contains("account=floater_1"));
        shadowOf(floatMenu()).clickOnItem(1);
        assertTrue(shadowOf(webPage("客服中心")).getLastLoadedUrl().startsWith("https://account.sdk.example/user/customer-center.html?"));
        // Item 2 logs out: once the looper has run, no account remains and the floating button is
        // hidden.
        shadowOf(floatMenu()).clickOnItem(2);
        idle();
        assertNull(GALoginCenter.getInstance().getAccount());
        assertFalse(find(game.getWindow().getDecorView(), "xuanfuchuang").isShown());
    }

    @Test
    public void webPageBackAndLogoutLink() {
        loggedInGame("webber_1");
        // The page client itself handles a norlaza Logout link; handling it logs the player out
        // and finishes the web activity.
        NorlaZaWebActivity.startWebActivity(app, NorlaZaWebActivity.TYPE.FORGET_PASSWORD);
        NorlaZaWebActivity web = startNext(NorlaZaWebActivity.class);
        WebView view = (WebView) find(web.getWindow().getDecorView(), "webView");
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("https://account.sdk.example/user/forget-password1.html?"));
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "norlaza://Logout"));
        idle();
        assertTrue(web.isFinishing());
        assertNull(GALoginCenter.getInstance().getAccount());

        NorlaZaWebActivity.startWebActivity(app, NorlaZaWebActivity.TYPE.PROTOCOL);
        web = startNext(NorlaZaWebActivity.class);
        click(web.getWindow().getDecorView(), "back");
        assertTrue(web.isFinishing());
    }

    /** The pay page, which must show the order the player gave. */
    private InfoActivity payPage(int money, String order, String role, String serverId) {
        // Expects InfoActivity next and checks that the loaded pay URL's host and query carry the
        // amount, game order id, role id and server id unchanged.
        InfoActivity pay = startNext(InfoActivity.class);
        Uri url = Uri.parse(shadowOf((WebView) find(pay.getWindow().getDecorView(), "webView")).getLastLoadedUrl());
        assertEquals("pay.gamesdk.example", url.getHost());
        assertEquals("" + money, url.getQueryParameter("money"));
        assertEquals(order, url.getQueryParameter("cpOrderId"));
        assertEquals(role, url.getQueryParameter("roleId"));
        assertEquals(serverId, url.getQueryParameter("serverId"));
        return pay;
    }

    @Test
    public void paymentPageReportsOrderState() {
        loggedInGame("payer_1");
        final Boolean[] paid = new Boolean[1];
        // The callback gets false when the page is closed on an unpaid order, and true when the
        // order is already paid on the server.
        NorlaZaSdk.getInstance().showPayment(600, "元宝", "uid1", "payer", "s1", "order-1", null, ok -> paid[0] = ok);
        InfoActivity pay = payPage(600, "order-1", "payer", "s1");
        // the page's redirect to the installed payment app opens it
        ComponentName payApp = new ComponentName("com.example.payapp", "PayActivity");
        // An activity with a VIEW filter for the alipays scheme is registered with the shadow
        // package manager, so an intent with that scheme can resolve.
        IntentFilter scheme = new IntentFilter(Intent.ACTION_VIEW);
        scheme.addCategory(Intent.CATEGORY_DEFAULT);
        scheme.addDataScheme("alipays");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(payApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(payApp, scheme);
        WebView page = (WebView) find(pay.getWindow().getDecorView(), "webView");
        // The client must take over the app-scheme URL and start an activity whose data keeps that
        // scheme.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "alipays://platformapi/startApp?order=1"));
        assertEquals("alipays", shadowOf(pay).getNextStartedActivity().getData().getScheme());
        click(pay.getWindow().getDecorView(), "close");
        waitFor("unpaid", () -> paid[0] != null);
        assertFalse(paid[0]);

        paid[0] = null;
        // Marking order-2 paid first makes the page's CallBack link report true.
        server.markPaid("order-2");
        NorlaZaSdk.getInstance().showPayment(600, "元宝", "uid1", "payer", "s1", "order-2", "x", ok -> paid[0] = ok);
        pay = payPage(600, "order-2", "payer", "s1");
        WebView view = (WebView) find(pay.getWindow().getDecorView(), "webView");
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "norlaza://CallBack"));
        waitFor("paid", () -> paid[0] != null);
        assertTrue(paid[0]);
    }

    @Test
    public void paymentFromPageAndRefusals() {
        loggedInGame("payer_2");
        // The game page's bridge opens the same pay page, with money, role and server id passed
        // through unchanged.
        bridge(game).payment(600, "元宝", "r1", "s1", "10", "1", "order-3", null);
        payPage(600, "order-3", "r1", "s1");
        // Refusals are immediate toasts: -1 gives the amount-is-0 message, and a null uid gives
        // the uid-is-null message.
        NorlaZaSdk.getInstance().showPayment(-1, "元宝", "uid1", "r", "s", "o", "");
        assertEquals("支付金额为0", ShadowToast.getTextOfLatestToast());
        NorlaZaSdk.getInstance().showPayment(100, "元宝", null, "r", "s", "o", "", ok -> { });
        assertEquals("uid为null", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitDialogReportsChoice() {
        loggedInGame("exiter_1");
        final Boolean[] result = new Boolean[1];
        SGameUniteSDK.onExit(game, ok -> result[0] = ok);
        // The negative button reports false and the positive button reports true; after
        // confirming, the floating button is hidden.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(result[0]);
        SGameUniteSDK.onExit(game, ok -> result[0] = ok);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(result[0]);
        idle();
        assertFalse(find(game.getWindow().getDecorView(), "xuanfuchuang").isShown());
        // The back key on the game opens an exit dialog whose confirmation finishes the game
        // activity.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void roleReportsReachRoleServer() {
        loggedInGame("roler_1");
        // A null role name is reported as an empty role_name.
        bridge(game).roleRegist("role-1", null);
        bridge(game).roleLogin("role-1", "勇士");
        NorlaZaSdk.getInstance().bindGiftCode("role-1", "勇士", "GIFT01");
        // Exactly one request of each kind must arrive; role registration also carries the account
        // name and the login centre's uid as account_id.
        waitFor("reports", () -> server.requests("account.gamesdk.example", "roleRegist").size() == 1
                && server.requests("account.gamesdk.example", "roleLogin").size() == 1
                && server.requests("account.gamesdk.example", "gsBind").size() == 1);
        Map<String, String> reg = server.requests("account.gamesdk.example", "roleRegist").get(0);
        assertEquals("roler_1", reg.get("account"));
        assertEquals("", reg.get("role_name"));
        assertEquals(GALoginCenter.getInstance().getUid(), reg.get("account_id"));
        assertEquals("勇士", server.requests("account.gamesdk.example", "roleLogin").get(0).get("role_name"));
        assertEquals("GIFT01", server.requests("account.gamesdk.example", "gsBind").get(0).get("gift_code"));
    }
}
