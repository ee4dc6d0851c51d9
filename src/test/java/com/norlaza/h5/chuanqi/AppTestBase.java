package com.norlaza.h5.chuanqi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.norlaza.center.GALoginCenter;
import com.norlaza.loginsdk.NorlaZaMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Starts the stand-in server, gives every test fresh SDK singletons, and drives the app as a user
 * would: the launcher from the manifest, activities the app starts, the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Every non-final static field of these classes is reset after each test. A class missing here
     * keeps its singleton or flags into the next test, and that test then starts half-initialised.
     */
    private static final String[] STATICS = {
            "com.norlaza.loginsdk.NorlaZaSdk", "com.norlaza.loginsdk.SdkUtil", "com.norlaza.loginsdk.NorlaZaMainActivity",
            "com.norlaza.center.GALoginCenter", "com.norlaza.center.GAAdverCenter", "com.norlaza.center.GAGSCenter",
            "com.norlaza.center.GAPaymentCenter", "com.norlaza.center.QQLoginCenter", "com.norlaza.center.TDCenter",
            "com.norlaza.center.ToutiaoCenter", "com.norlaza.util.AccountInfo", "com.norlaza.util.PhoneInfo",
            "com.norlaza.util.SharePerencesUtil", "com.norlaza.suspension.FloatButton", "com.norlaza.view.DropdownView",
            "com.norlaza.fragment.SGAutoLoginFragment", "com.welvinor.unitesdk.SGameUniteSDK",
            "com.welvinor.unitesdk.BaseSplashActivity", "com.norlaza.h5.chuanqi.util.CallSDK",
            "com.norlaza.h5.chuanqi.GameActivity", "com.tencent.ysdk.api.YSDKApi",
    };

    protected StandInServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        // Each test gets a new server built with the game's app id and key, so its recorded
        // requests start empty.
        server = new StandInServer(GameActivity.APP_ID, GameActivity.APP_KEY).start();
        app = RuntimeEnvironment.getApplication();
        // Robolectric's log goes to stdout so the SDK's log lines show next to the test's own
        // output.
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    /** The SDK's singletons outlive a test; the next one starts with none (its application sets its own). */
    @After
    public void stopServer() throws Exception {
        server.stop();
        for (String name : STATICS) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                int m = f.getModifiers();
                // Static finals cannot be written through Field.set, even after setAccessible, so
                // they are left alone.
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    Class<?> t = f.getType();
                    // Only int and boolean get a primitive default. A static of another primitive
                    // type, such as long, would make set(null, null) throw
                    // IllegalArgumentException, so it needs its own case here.
                    f.set(null, t == int.class ? (Object) 0 : t == boolean.class ? (Object) false : null);
                }
            }
        }
        // YSDKApi also ends its logged-in state through its own logout, after its fields have been
        // reset.
        Class.forName("com.tencent.ysdk.api.YSDKApi").getMethod("logout").invoke(null);
    }

    /** The manifest's launcher activity, started as the system starts it. */
    protected GameActivity launch() {
        // The package manager's launch intent is the manifest's launcher entry, so the activity
        // gets the intent the system would give it.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start, postCreate, resume and visible in that order.
        ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class, intent).setup();
        // It is tracked so idle() can destroy it once it finishes.
        running.add(c);
        idle();
        return c.get();
    }

    /** Runs what is queued on the main thread, answers from background threads included, until done. */
    protected void waitFor(String what, BooleanSupplier done) {
        // The limit is 10 seconds of wall-clock time, because background threads run in real time
        // and not in the paused looper's time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling before every check lets callbacks that background threads posted to the main
            // thread run before the condition is read.
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // The 20 ms pause gives background threads time to progress between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private final java.util.List<ActivityController<?>> running = new java.util.ArrayList<>();

    /** Runs the main looper, and ends the activities that finished, as the system does. */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        // It iterates over a copy because finished controllers are removed from the list inside
        // the loop.
        for (ActivityController<?> c : new java.util.ArrayList<>(running)) {
            if (c.get().isFinishing()) {
                running.remove(c);
                // The finished activity gets the lifecycle the system gives it. The looper is
                // idled again so messages posted by those callbacks run too.
                c.pause().stop().destroy();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /** Starts the next activity of that class the app asked for; null when there is none. */
    protected <T extends Activity> T startNext(Class<T> cls) {
        Intent intent;
        // Each call removes the intent it returns, so intents for other classes that come before
        // the match are consumed and lost for later calls.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
                running.add(c);
                idle();
                return c.get();
            }
        }
        return null;
    }

    /** The controller that drives a started activity. */
    protected ActivityController<?> controller(Activity a) {
        // Returns null for an activity that did not come from launch() or startNext().
        for (ActivityController<?> c : running) {
            if (c.get() == a) {
                return c;
            }
        }
        return null;
    }

    /** Points the app's HTTPS proxy at a closed port, so no server answers. */
    protected void unreachable() throws java.io.IOException {
        // Port 0 takes any free port. The socket closes when the try block ends, so nothing
        // listens there when the app connects.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            System.setProperty("https.proxyPort", "" + closed.getLocalPort());
        }
    }

    /** The screen in the login SDK's container. */
    protected Fragment screen() {
        // Returns null while the login SDK's activity has no instance, for example after the
        // statics were reset.
        FragmentActivity a = (FragmentActivity) NorlaZaMainActivity.getInstance();
        if (a == null) {
            return null;
        }
        // Pending transactions run first, so a screen that was just committed is the one found.
        a.getSupportFragmentManager().executePendingTransactions();
        return a.getSupportFragmentManager().findFragmentById(
                a.getResources().getIdentifier("activity_main_container", "id", a.getPackageName()));
    }

    protected WebView gameWeb(GameActivity game) {
        // The WebView must stay the first child of "mainlayout"; any other view placed first
        // breaks this cast.
        return (WebView) ((ViewGroup) find(game.getWindow().getDecorView(), "mainlayout")).getChildAt(0);
    }

    /** What the game page calls, as the page finds it. */
    protected GameActivity.GameBridge bridge(GameActivity game) {
        // "norlaza" is the name under which the page finds the bridge object.
        return (GameActivity.GameBridge) shadowOf(gameWeb(game)).getJavascriptInterface("norlaza");
    }

    protected String page(GameActivity game) {
        // This also returns javascript: URLs, which loggedIn() relies on.
        return shadowOf(gameWeb(game)).getLastLoadedUrl();
    }

    /** The page's login call, up to the login SDK's first screen. */
    protected Fragment openLogin(GameActivity game) {
        // The login call asks for the SDK's activity. Idling runs what it posted, and startNext
        // builds the activity it requested.
        bridge(game).login();
        idle();
        startNext(NorlaZaMainActivity.class);
        return screen();
    }

    /** A result of the account server, waited for. */
    protected boolean call(java.util.function.Consumer<GALoginCenter.GALoginCenterListener> request) {
        // A one-element array lets the lambda store the answer; null means the server has not
        // answered yet.
        final Boolean[] result = new Boolean[1];
        // Only the ok flag is kept; the error argument is dropped.
        request.accept((ok, err) -> result[0] = ok);
        waitFor("server answer", () -> result[0] != null);
        // This is never null here, since waitFor returns only after the listener has set it.
        return result[0];
    }

    /** A phone account made through the login centre, as the quick register screen makes it. */
    protected void phoneAccount(String phone, String pwd) {
        GALoginCenter.getInstance().sendCode(phone);
        // The server records the code it sends, and the code is read back from there.
        waitFor("sms", () -> server.smsCode(phone) != null);
        // The register result is not checked here.
        call(l -> GALoginCenter.getInstance().register(phone, pwd, server.smsCode(phone), l));
    }

    /** Registers the account, then logs in with it on the login screen, as a player does. */
    protected void loginAs(GameActivity game, String acc, String pwd) {
        if (!call(l -> GALoginCenter.getInstance().register(acc, pwd, 0, l))) {
            throw new AssertionError("register " + acc);
        }
        // The account is registered first, so the login screen's request reaches an account that
        // exists.
        View v = openLogin(game).getView();
        type(find(v, "userView"), acc);
        type(find(v, "pwdView"), pwd);
        click(v, "greenBtn");
        loggedIn(game);
    }

    protected void loggedIn(GameActivity game) {
        // A login reaches the game as a javascript: URL calling loginByUid. That load is the sign
        // the whole chain finished.
        waitFor("game login", () -> page(game).startsWith("javascript:loginByUid"));
    }

    protected void click(View root, String id) {
        find(root, id).performClick();
        idle();
    }

    protected View find(View root, String id) {
        // Ids are resolved by name through the app's resources.
        return root.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
    }

    protected void type(View row, String text) {
        ((TextView) row.findViewWithTag("editText")).setText(text);
    }
}
