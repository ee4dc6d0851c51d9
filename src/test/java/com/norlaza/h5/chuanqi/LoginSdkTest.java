/*
 * Drives the login SDK's screens and account server calls, starting from the page bridge, the way
 * a player would. Each test launches the game, opens the SDK activity with openLogin, reads the
 * shown fragment with screen(), fills rows through their "editText" children and clicks buttons by
 * resource name. It checks the requests the test server recorded, toasts and alerts, the
 * AccountInfo and GALoginCenter singletons, and the page URL, where a loginByUid call means the
 * game got the login. Those singletons keep their state between the steps of one test and are
 * cleared by the base class after it. initAgain re-runs SDK init on a live session so that the
 * channel check, heartbeat and relogin paths run again.
 */
package com.norlaza.h5.chuanqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.InputType;
import android.os.Environment;
import android.text.method.PasswordTransformationMethod;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norlaza.center.GALoginCenter;
import com.norlaza.fragment.GAForgetPasswordFragment;
import com.norlaza.fragment.GALoginFragment;
import com.norlaza.fragment.GANeedbindFragment;
import com.norlaza.fragment.GAPhoneLoginFragment;
import com.norlaza.fragment.GAQuickRegisterFragment;
import com.norlaza.fragment.GARegisterFragment;
import com.norlaza.fragment.GARegisterSuccessFragment;
import com.norlaza.fragment.GAResetPasswordFragment;
import com.norlaza.fragment.GASelectLoginFragment;
import com.norlaza.fragment.SGAutoLoginFragment;
import com.norlaza.loginsdk.NorlaZaMainActivity;
import com.norlaza.loginsdk.NorlaZaSdk;
import com.norlaza.util.AccountInfo;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.welvinor.unitesdk.SGameUniteSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Issue 4: the login SDK's jobs, from the game page through the screens to the account server. */
public class LoginSdkTest extends AppTestBase {

    @Test
    public void sdkInitReportsStartupAndTakesChangedChannel() {
        // Startup sends both firstInit and init with channel id 20926 from the manifest, and also
        // records the TalkingData init event.
        GameActivity game = launch();
        waitFor("startup", () -> !server.requests("account.gamesdk.example", "init").isEmpty()
                && !server.requests("account.login-sdk.example", "firstInit").isEmpty());
        assertEquals("20926", server.requests("account.login-sdk.example", "firstInit").get(0).get("channel_id"));
        assertEquals("20926", server.requests("account.gamesdk.example", "init").get(0).get("channel_id"));
        assertTrue(TalkingDataAppCpa.events.contains("init TD0926CQZM norlaza"));
        // a stored channel that the server does not keep for this device is replaced by the server's
        AccountInfo.getInstance().saveChannelId("30002");
        // The re-init still sends the stored 30002 (init index 1); the server's answer then
        // replaces the stored id with 20926, and a third init goes out under it.
        initAgain(game);
        waitFor("changed channel", () -> AccountInfo.getInstance().getChannelId().equals("20926"));
        waitFor("startup under it", () -> server.requests("account.gamesdk.example", "init").size() == 3);
        assertEquals("30002", server.requests("account.gamesdk.example", "init").get(1).get("channel_id"));
        assertEquals("20926", server.requests("account.gamesdk.example", "init").get(2).get("channel_id"));
    }

    @Test
    public void missingChannelIdFailsInit() {
        // Removing the channel meta-data from the installed package before launch makes init stop
        // with a toast, so no firstInit request is sent.
        android.content.pm.ApplicationInfo ai = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        ai.metaData.remove("norlazaChannelId");
        GameActivity game = launch();
        waitFor("refused", () -> ShadowToast.showedToast("channelId is null,fail init"));
        assertTrue(server.requests("account.login-sdk.example", "firstInit").isEmpty());
        // with no meta-data at all the unite layer refuses too, and the login SDK takes channel 0
        ai.metaData = null;
        ShadowToast.reset();
        SGameUniteSDK.init(game, GameActivity.APP_ID, GameActivity.APP_KEY, null);
        assertTrue(ShadowToast.showedToast("channelId is null,fail init"));
        // With metaData null, the login SDK still starts up and sends init with channel_id "0".
        NorlaZaSdk.getInstance().init(game, GameActivity.APP_ID, GameActivity.APP_KEY, null);
        waitFor("startup", () -> !server.requests("account.gamesdk.example", "init").isEmpty());
        assertEquals("0", server.requests("account.gamesdk.example", "init").get(0).get("channel_id"));
    }

    @Test
    public void storedChannelWinsOverLowManifestId() {
        // AccountInfo gets the app context before launch so that 30001 is already stored when
        // startup reads it; the init request then carries 30001 instead of the manifest id.
        AccountInfo.getInstance().init(app);
        AccountInfo.getInstance().saveChannelId("30001");
        launch();
        waitFor("startup", () -> !server.requests("account.gamesdk.example", "init").isEmpty());
        assertEquals("30001", server.requests("account.gamesdk.example", "init").get(0).get("channel_id"));
    }

    @Test
    public void accountLoginReachesTheGame() {
        GameActivity game = launch();
        loginAs(game, "player_one", "secret1");
        // After loginAs, the account is saved as the last login, the SDK activity is gone or
        // finishing, and the view "xuanfuchuang" on the game window shows.
        assertEquals("player_one", AccountInfo.getInstance().loadLastLoginAcc());
        assertTrue(NorlaZaMainActivity.getInstance() == null || NorlaZaMainActivity.getInstance().isFinishing());
        assertTrue(find(game.getWindow().getDecorView(), "xuanfuchuang").isShown());
    }

    @Test
    public void loginScreenDropdownAndFailure() {
        GameActivity game = launch();
        AccountInfo.getInstance().saveAccount("remembered1", "pass111");
        // The account is only saved locally and the session is cleaned, so the plain login screen
        // opens instead of auto-login.
        AccountInfo.getInstance().cleanSession();
        View v = openLogin(game).getView();
        assertTrue(screen() instanceof GALoginFragment);
        EditText user = (EditText) find(v, "userView").findViewWithTag("editText");
        android.view.ViewGroup row = (android.view.ViewGroup) find(v, "userView");
        // The last child of the user row opens the dropdown popup, whose list holds the saved
        // accounts.
        row.getChildAt(row.getChildCount() - 1).performClick();
        idle();
        // the dropdown lists the remembered account; picking it fills its password
        android.widget.ListView list = (android.widget.ListView) find(
                shadowOf(app).getLatestPopupWindow().getContentView(), "user_listView");
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("remembered1", ((TextView) find(item, "user_list_text")).getText().toString());
        find(item, "user_layout_container").performClick();
        assertEquals("remembered1", user.getText().toString());
        EditText pwd = (EditText) find(v, "pwdView").findViewWithTag("editText");
        assertEquals("pass111", pwd.getText().toString());
        // the show-password button keeps a text field
        android.view.ViewGroup pwdRow = (android.view.ViewGroup) find(v, "pwdView").findViewWithTag("layout");
        // The last child of the password layout toggles the input type; a second click restores
        // the hidden password type.
        pwdRow.getChildAt(pwdRow.getChildCount() - 1).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
        pwdRow.getChildAt(pwdRow.getChildCount() - 1).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
        // "remembered1" was never registered on the server, so the login is refused with an alert.
        click(v, "greenBtn");
        waitFor("failure", () -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("账号或密码错误", shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void autoLoginWithRememberedAccount() throws Exception {
        GameActivity game = launch();
        // A server-side account plus a locally saved password makes openLogin show the auto-login
        // screen.
        assertTrue(call(l -> GALoginCenter.getInstance().register("auto_player", "autopass", 0, l)));
        AccountInfo.getInstance().saveAccount("auto_player", "autopass");
        // closed within its 3 seconds, the screen logs nobody in
        assertTrue(openLogin(game) instanceof SGAutoLoginFragment);
        // After closing the activity, the test runs the looper 3 seconds ahead and sleeps 300 ms
        // so that any background request would have arrived; none did.
        NorlaZaMainActivity.closeActivity();
        idle();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Thread.sleep(300);
        assertTrue(server.requests("account.login-sdk.example", "login").isEmpty());
        assertTrue(openLogin(game) instanceof SGAutoLoginFragment);
        // The second auto-login screen labels a registered account, and after 3 seconds of looper
        // time it logs in exactly once.
        assertTrue(((TextView) find(screen().getView(), "mytextView")).getText().toString().startsWith("注册帐号"));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        loggedIn(game);
        assertEquals(1, server.requests("account.login-sdk.example", "login").size());
    }

    @Test
    public void guestRegisterThenLoginFromSuccessScreen() {
        GameActivity game = launch();
        // The guest button opens the register screen with a generated account starting "yk";
        // greenBtn registers it and shows the success screen.
        click(openLogin(game).getView(), "ykbutton");
        View v = screen().getView();
        String acc = ((TextView) find(v, "userView").findViewWithTag("editText")).getText().toString();
        assertTrue(acc.startsWith("yk"));
        click(v, "greenBtn");
        waitFor("register success", () -> screen() instanceof GARegisterSuccessFragment);
        View ok = screen().getView();
        assertEquals("账号：" + acc, ((TextView) find(ok, "account")).getText().toString());
        // the storage permission is asked for once; a refusal is not asked again when the screen resumes
        Activity main = NorlaZaMainActivity.getInstance();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // A denied answer is kept: pausing and resuming does not ask again, so the last request is
        // still the same object.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        controller(main).pause().resume();
        assertSame(asked, shadowOf(main).getLastRequestedPermission());
        // granted, the screenshot with the password stays in the app's own files
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller(main).pause().resume();
        // Advancing the main looper 300 ms lets the work it posted within that time run before the
        // file is checked.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(new File(new File(app.getFilesDir(), Environment.DIRECTORY_PICTURES), acc + ".png").exists());
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), acc + ".png").exists());
        // Enter on the success screen logs the new guest account in.
        click(ok, "enter");
        loggedIn(game);
        assertEquals(acc, AccountInfo.getInstance().loadLastLoginAcc());
        bridge(game).logout();
        idle();
        // After logout, saving the guest account with any password again opens auto-login, this
        // time with the guest label instead of the registered one.
        AccountInfo.getInstance().saveAccount(acc, "unused1");
        assertTrue(openLogin(game) instanceof SGAutoLoginFragment);
        assertTrue(((TextView) find(screen().getView(), "mytextView")).getText().toString().startsWith("游客帐号"));
    }

    @Test
    public void quickRegisterByPhoneAndByAccount() {
        GameActivity game = launch();
        // The register button opens quick register; on the phone route the code button makes the
        // server record a code, and enter returns to the login screen once the account is made.
        click(openLogin(game).getView(), "regbutton");
        View v = screen().getView();
        assertTrue(screen() instanceof GAQuickRegisterFragment);
        ((EditText) v.findViewWithTag("phoneText")).setText("13800000001");
        v.findViewWithTag("codeButton").performClick();
        waitFor("sms", () -> server.smsCode("13800000001") != null);
        ((EditText) v.findViewWithTag("codeText")).setText(server.smsCode("13800000001"));
        ((EditText) v.findViewWithTag("pwdText")).setText("phonepass");
        assertTrue(((EditText) v.findViewWithTag("pwdText")).getTransformationMethod() instanceof PasswordTransformationMethod);
        click(v, "enter");
        waitFor("back to login", () -> screen() instanceof GALoginFragment);
        // A login through the centre confirms the phone account was created with that password.
        assertTrue(call(l -> GALoginCenter.getInstance().login("13800000001", "phonepass", l)));

        click(screen().getView(), "regbutton");
        View a = screen().getView();
        ((RadioButton) find(a, "account_register")).setChecked(true);
        assertEquals(View.VISIBLE, find(a, "zhanghaoView").getVisibility());
        ((EditText) a.findViewWithTag("zhanghaoText")).setText("named_user");
        ((EditText) a.findViewWithTag("zpwdText")).setText("namedpass");
        assertTrue(((EditText) a.findViewWithTag("zpwdText")).getTransformationMethod() instanceof PasswordTransformationMethod);
        click(a, "enter");
        waitFor("back to login", () -> screen() instanceof GALoginFragment);
        assertTrue(call(l -> GALoginCenter.getInstance().login("named_user", "namedpass", l)));
    }

    @Test
    public void phoneLoginWithSmsCode() {
        GameActivity game = launch();
        // The account is made through the centre, so only the phone login screen itself is
        // exercised here.
        phoneAccount("13800000002", "phonepass");
        click(openLogin(game).getView(), "phone_login");
        View v = screen().getView();
        assertTrue(screen() instanceof GAPhoneLoginFragment);
        type(find(v, "phoneView"), "13800000002");
        android.view.ViewGroup row = (android.view.ViewGroup) find(v, "phoneView");
        TextView codeBtn = (TextView) row.getChildAt(row.getChildCount() - 1);
        // After a click the code button disables itself and changes its label, while the server
        // records the code that the test then types.
        codeBtn.performClick();
        idle();
        assertFalse(codeBtn.isEnabled());
        assertTrue(codeBtn.getText().toString().endsWith("秒"));
        waitFor("sms", () -> server.smsCode("13800000002") != null);
        type(find(v, "codeView"), server.smsCode("13800000002"));
        click(v, "greenBtn");
        loggedIn(game);
        // The phone login ends with the phone number as the centre's account.
        assertEquals("13800000002", GALoginCenter.getInstance().getAccount());
    }

    @Test
    public void forgotPasswordResetsIt() {
        GameActivity game = launch();
        phoneAccount("13800000003", "oldpass1");
        // Saving the account locally and cleaning the session opens the plain login screen, which
        // links to the forgot-password screen.
        AccountInfo.getInstance().saveAccount("13800000003", "oldpass1");
        AccountInfo.getInstance().cleanSession();
        click(openLogin(game).getView(), "forget_password");
        assertTrue(screen() instanceof GAForgetPasswordFragment);
        type(find(screen().getView(), "userView"), "13800000003");
        // greenBtn on the forgot screen sends a code for the typed account and moves on to the
        // reset screen.
        click(screen().getView(), "greenBtn");
        waitFor("reset screen", () -> screen() instanceof GAResetPasswordFragment);
        waitFor("sms", () -> server.smsCode("13800000003") != null);
        View v = screen().getView();
        type(find(v, "codeView"), server.smsCode("13800000003"));
        type(find(v, "newpwdView"), "newpass1");
        type(find(v, "confirmpwdView"), "newpass1");
        click(v, "greenBtn");
        waitFor("login screen", () -> screen() instanceof GALoginFragment);
        // Afterwards the new password logs in, the old one is refused, and the locally saved
        // password is the new one.
        assertTrue(call(l -> GALoginCenter.getInstance().login("13800000003", "newpass1", l)));
        assertFalse(call(l -> GALoginCenter.getInstance().login("13800000003", "oldpass1", l)));
        assertEquals("newpass1", AccountInfo.getInstance().loadPassword("13800000003"));
    }

    @Test
    public void selectLoginByQQ() throws Exception {
        GameActivity game = launch();
        bridge(game).login();
        idle();
        // Clearing the queue drops the intent from the bridge login, so startNext starts the
        // activity asked for by showSelectLogin or showBind, and it shows the select-login screen.
        shadowOf(app).clearNextStartedActivities();
        NorlaZaMainActivity.showSelectLogin();
        NorlaZaSdk.getInstance().showBind();
        startNext(NorlaZaMainActivity.class);
        assertTrue(screen() instanceof GASelectLoginFragment);
        click(screen().getView(), "qq_login");
        loggedIn(game);
        // QQ login here yields a centre uid starting "qq".
        assertTrue(GALoginCenter.getInstance().getUid().startsWith("qq"));
        // the heartbeat leaves a session that the account server did not give alone
        initAgain(game);
        // Re-init sends checkChannelId a second time; sleeping 300 ms and idling give a heartbeat
        // time to arrive, and none is sent, so the page keeps its login.
        waitFor("channel check", () -> server.requests("account.login-sdk.example", "checkChannelId").size() == 2);
        Thread.sleep(300);
        idle();
        assertTrue(server.requests("account.login-sdk.example", "heartbeat").isEmpty());
        assertTrue(page(game).startsWith("javascript:loginByUid"));
    }

    @Test
    public void logoutEndsSessionSoLoginScreenOpens() {
        GameActivity game = launch();
        loginAs(game, "leaver_1", "leaver1");
        bridge(game).logout();
        idle();
        assertEquals(GameActivity.GAME_URL, page(game));
        assertNull(GALoginCenter.getInstance().getAccount());
        assertFalse(find(game.getWindow().getDecorView(), "xuanfuchuang").isShown());
        assertTrue(openLogin(game) instanceof GALoginFragment);
    }

    private GameActivity phoneLoggedIn(String phone) {
        GameActivity game = launch();
        phoneAccount(phone, "phonepass");
        // The registration in phoneAccount used the first code, so a second one is requested and
        // read before the phone login screen uses it.
        GALoginCenter.getInstance().sendCode(phone);
        waitFor("sms", () -> server.smsCode(phone) != null);
        click(openLogin(game).getView(), "phone_login");
        View v = screen().getView();
        type(find(v, "phoneView"), phone);
        type(find(v, "codeView"), server.smsCode(phone));
        click(v, "greenBtn");
        loggedIn(game);
        return game;
    }

    private void initAgain(GameActivity game) {
        // Reuses the current delegate so that re-init answers go to the same game activity.
        NorlaZaSdk.getInstance().init(game, GameActivity.APP_ID, GameActivity.APP_KEY, NorlaZaSdk.getInstance().getDelegate());
    }

    @Test
    public void heartbeatRefusedLogsOut() {
        GameActivity game = phoneLoggedIn("13800000004");
        // After server.loginElsewhere, the heartbeat of the re-init logs the session out: the page
        // returns to GAME_URL and the centre's account is cleared.
        server.loginElsewhere("13800000004");
        initAgain(game);
        waitFor("logout", () -> page(game).equals(GameActivity.GAME_URL));
        assertNull(GALoginCenter.getInstance().getAccount());
    }

    @Test
    public void heartbeatAcceptedKeepsSession() throws Exception {
        GameActivity game = phoneLoggedIn("13800000005");
        initAgain(game);
        // For a phone session the re-init sends one heartbeat, and the session and page login stay
        // in place.
        waitFor("heartbeat", () -> server.requests("account.login-sdk.example", "heartbeat").size() == 1);
        Thread.sleep(300);
        idle();
        assertEquals("13800000005", GALoginCenter.getInstance().getAccount());
        assertTrue(page(game).startsWith("javascript:loginByUid"));
    }

    @Test
    public void reloginTimerLogsInAgain() {
        GameActivity game = launch();
        loginAs(game, "again_1", "again11");
        initAgain(game);
        // For an account login the re-init sends the login request again instead.
        waitFor("login again", () -> server.requests("account.login-sdk.example", "login").size() >= 2);
    }

    @Test
    public void queuedNeedBindScreenOpens() {
        launch();
        // The need-bind request is made before any SDK activity exists, and the activity built
        // afterwards opens that screen.
        NorlaZaMainActivity.showNeedbindView();
        org.robolectric.Robolectric.buildActivity(NorlaZaMainActivity.class).setup();
        assertTrue(screen() instanceof GANeedbindFragment);
    }

    /**
     * click idles the looper first, so the toast checked is the one from this click.
     */
    private void expectToast(View v, String button, String toast) {
        click(v, button);
        assertEquals(toast, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screensCheckTheirInput() {
        GameActivity game = launch();
        View login = openLogin(game).getView();
        // Each bad value is fixed before the next check, so every toast comes from the first
        // failing rule: empty name, disallowed characters, a 5-character password, then a
        // 21-character password.
        expectToast(login, "greenBtn", "用户名不能为空");
        type(find(login, "userView"), "bad name!");
        expectToast(login, "greenBtn", "请输入英文数字或下划线组成的账号");
        type(find(login, "userView"), "good_name");
        type(find(login, "pwdView"), "12345");
        expectToast(login, "greenBtn", "输入密码不能少于6个字符");
        type(find(login, "pwdView"), "123456789012345678901");
        expectToast(login, "greenBtn", "输入密码不能多于20个字符");

        click(login, "ykbutton");
        View reg = screen().getView();
        type(find(reg, "userView"), "abc");
        // The register screen refuses a name that is too short, starts with "yk", is a phone
        // number or has 21 characters, and then refuses an unchecked agreement box.
        expectToast(reg, "greenBtn", "账号不能小于6位");
        type(find(reg, "userView"), "ykmine123");
        expectToast(reg, "greenBtn", "不能以yk开头作为自定义账号");
        type(find(reg, "userView"), "13800000009");
        expectToast(reg, "greenBtn", "不能使用手机号码作为账号");
        type(find(reg, "userView"), "abcdefghijklmnopqrstu");
        expectToast(reg, "greenBtn", "输入账号不能多于20个字符");
        type(find(reg, "userView"), "my_account");
        ((android.widget.CheckBox) find(reg, "agree_protocol")).setChecked(false);
        expectToast(reg, "greenBtn", "请先同意《用户注册服务协议》");

        click(reg, "phone_login");
        View phone = screen().getView();
        // The phone screen refuses 10 digits, a number starting with 2, a 2-character code and a
        // code with a letter; "0000" passes these checks and is refused by the server with an
        // alert.
        type(find(phone, "phoneView"), "1380000000");
        expectToast(phone, "greenBtn", "请输入11位手机号码");
        type(find(phone, "phoneView"), "23800000000");
        expectToast(phone, "greenBtn", "请输入有效的手机号码");
        type(find(phone, "phoneView"), "13800000008");
        type(find(phone, "codeView"), "12");
        expectToast(phone, "greenBtn", "请输入4位验证码");
        type(find(phone, "codeView"), "12a4");
        expectToast(phone, "greenBtn", "请输入4位数字验证码");
        type(find(phone, "codeView"), "0000");
        click(phone, "greenBtn");
        waitFor("alert", () -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("验证码错误", shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
