/*
 * Checks a cold start of the app: the application class, the game page loading, the splash
 * finishing within three seconds of main-looper time, exactly one startup report and one channel
 * check reaching the test server, and the login fragment opening from the game.
 */
package com.norlaza.h5.chuanqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import android.support.v4.app.Fragment;

import com.norlaza.fragment.GALoginFragment;
import com.welvinor.unitesdk.BaseSplashActivity;
import com.welvinor.unitesdk.SGameApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;


/** Job 1, and the README's start: the app starts from its launcher under the manifest's application. */
public class AppStartTest extends AppTestBase {

    @Test
    public void startsFromLauncherAndInitsSdk() throws Exception {
        assertTrue(app instanceof SGameApplication);
        GameActivity game = launch();
        String page = page(game);
        System.out.println("[app] game page loaded: " + page);
        assertEquals(GameActivity.GAME_URL, page);

        Activity splash = startNext(BaseSplashActivity.class);
        assertNotNull(splash);
        System.out.println("[app] splash shown");
        // Moves the main looper three seconds ahead; the splash must be finishing by then.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        System.out.println("[app] splash ended");

        waitFor("startup report", () -> server.requests("account.gamesdk.example", "init").size() >= 1
                && server.requests("account.login-sdk.example", "checkChannelId").size() == 1);
        // The short pause gives any duplicate startup report time to arrive before the count is
        // checked to be exactly one.
        Thread.sleep(300);
        assertEquals(1, server.requests("account.gamesdk.example", "init").size());
        System.out.println("[app] SDK init ran: startup report and channel check reached the server");
        // a splash started after the first one ended shows too
        assertFalse(org.robolectric.Robolectric.buildActivity(BaseSplashActivity.class).create().get().isFinishing());

        // The login that the game page asks for must open GALoginFragment.
        Fragment login = openLogin(game);
        System.out.println("[app] the page asks for login: " + login.getClass().getSimpleName() + " opens");
        assertTrue(login instanceof GALoginFragment);
    }
}
