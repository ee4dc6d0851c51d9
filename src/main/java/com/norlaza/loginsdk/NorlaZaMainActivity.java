/*
 * Hosts the SDK's login and account screens as fragments inside one container, switched through
 * static methods. The static instance points at the live activity: while it exists, each show
 * method replaces the container's fragment at once. While it is absent, some show methods store a
 * code in showViewCode instead, and the next onCreate opens that screen and resets the code to 0.
 * Callers can therefore start the activity and queue a screen in either order. Permission results
 * for request code 123 are handled here and all others go to the current fragment, while activity
 * results go to QQLoginCenter.
 */
package com.norlaza.loginsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.norlaza.center.QQLoginCenter;
import com.norlaza.fragment.GAAuthorityFragment;
import com.norlaza.fragment.GAForgetPasswordFragment;
import com.norlaza.fragment.GALoginFragment;
import com.norlaza.fragment.GANeedbindFragment;
import com.norlaza.fragment.GAPhoneLoginFragment;
import com.norlaza.fragment.GAQuickRegisterFragment;
import com.norlaza.fragment.GARegisterFragment;
import com.norlaza.fragment.GARegisterSuccessFragment;
import com.norlaza.fragment.GAResetPasswordFragment;
import com.norlaza.fragment.GASelectLoginFragment;
import com.norlaza.fragment.GAUserCenterFragment;
import com.norlaza.fragment.GAbindresultFragment;
import com.norlaza.fragment.SGAutoLoginFragment;
import com.norlaza.suspension.FloatButton;
import com.norlaza.util.GALog;
import com.norlaza.util.Res;
import com.norlaza.util.SharePerencesUtil;
import com.norlaza.view.DropdownView;

@SuppressLint("NewApi")
public class NorlaZaMainActivity extends FragmentActivity {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity; null
     * means no screen exists, so show calls either queue a code or do nothing.
     */
    private static NorlaZaMainActivity instance = null;
    /**
     * The fragment last passed to showFragment; it receives every permission result whose request
     * code is not 123.
     */
    protected Fragment fragment;
    /**
     * Codes stored in showViewCode and matched by the switch in onCreate; 0 means nothing is
     * pending and falls to the default branch.
     */
    private static final int SELECTLOGINVIEW = 1;
    private static final int LOGINVIEW = 2;
    private static final int USERCENTERVIEW = 3;


    private static final int BINDVIEW = 5;
    private static final int YKBINDVIEW = 6;
    private static final int NEEDBINDVIEW = 7;
    private static final int AUTOLOGINVIEW = 8;

    private static final int MYREQUESTCODE = 1234;


    /**
     * Holds a single pending screen, so a second queuing call before onCreate overwrites the
     * first: showLoginView and then showUserCenterView leave 3, and only the user center opens.
     */
    private static int showViewCode;

    private FragmentManager fgManager;
    private Res res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        GALog.print("norlaZa SDK v2.4");

        super.onCreate(savedInstanceState);

        // Depends on SdkUtil having been initialised, which NorlaZaSdk.init does before any screen
        // can be requested.
        res = SdkUtil.getInstance().getRes();

        int layoutCode = res.layout("activity_mainview");
        this.setContentView(layoutCode);
        // Must be set before instance is published, because showFragment, reached from the switch
        // below, uses it.
        fgManager = getSupportFragmentManager();


        // Published before the switch so the show methods it calls take the live-instance branch
        // and show a fragment, instead of storing their code again.
        instance = this;

        switch (showViewCode) {
            case SELECTLOGINVIEW:
                showSelectLogin();
                break;
            case LOGINVIEW:
                showLoginView();
                break;
            case USERCENTERVIEW:
                showUserCenterView();
                break;


            case BINDVIEW:
                showBindPhoneView();
                break;
            case YKBINDVIEW:
                showYKBindPhoneView();
                break;

            case NEEDBINDVIEW:
                showNeedbindView();
                break;
            case AUTOLOGINVIEW:
                GALog.print("onCreate -----------------1");
                showAutoLoginView();
                break;

            default:
                break;
        }

        // Cleared after use so a later creation of this activity does not reopen the same screen.
        showViewCode = 0;

        GALog.print("come in GAMainActivity getPermissions");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        GALog.print("come in onRequestPermissionsResult: "+requestCode);
        switch (requestCode) {
            // Request 123 is handled here and only logs a grant; grantResults can be empty, so its
            // length is checked before reading the first entry.
            case 123: {
                GALog.print("come in grantResults.length: "+grantResults.length);
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        GALog.print("获取了权限");

                    }
            }
            break;


            default:
                if(fragment != null)
                {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on, and QQLoginCenter picks out the ones that belong to it.
        QQLoginCenter.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each touch first closes the dropdown when it falls outside it, then dispatches normally,
        // so views still receive the event.
        DropdownView.getInstance(this).closeAtPoint(event);
        return super.dispatchTouchEvent(event);
    }

    public static void HideActivity() {
        if (instance == null) {
            return;
        }
    }

    public static void ShowActivity() {
        if (instance != null) {
            instance.setVisible(true);
        }
    }


    /**
     * Posts to the UI thread so the float button is shown on the main thread from whatever thread
     * calls this.
     */
    public static void showFloatButton() {

        if (instance != null) {
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FloatButton.showFloatButton(instance);
                }
            });
        }
    }

    /**
     * Returns null when no activity is open; otherwise returns the view found by its resource
     * name.
     */
    public static View getMainFragment() {
        return instance != null ? instance
                .findViewById(instance.res.id("activity_main_container")) : null;
    }

    public static View getActivityLayout() {
        return instance != null ? instance
                .findViewById(instance.res.id("activity_view")) : null;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning without calling super for the back key stops the default handling from closing
        // the screen; the screens' own controls or closeActivity end it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    protected void onDestroy() {
        GALog.print("on MainActivity is Destroy");
        // Cleared first so static calls made during teardown become no-ops or pending codes; a
        // newer activity that already took its place stays.
        if (instance == this) {
            instance = null;
        }
        // Saves the stored parameters each time the screen is torn down.
        SharePerencesUtil.getInstance().SaveParams();
        super.onDestroy();
    }

    /**
     * Records the fragment for permission forwarding and swaps it into the container.
     * commitAllowingStateLoss avoids an exception when called after state was saved, but the
     * change may then be lost on restore.
     */
    public void showFragment(Fragment f) {
        if (instance != null) {
            fragment = f;
            fgManager.beginTransaction()
                    .replace(res.id("activity_main_container"), f)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Shows the screen now, or queues SELECTLOGINVIEW for the next onCreate; the other queuing
     * methods below follow the same pattern with their own code.
     */
    public static void showSelectLogin() {
        if (instance != null) {
            instance.showFragment(new GASelectLoginFragment());
        } else {
            showViewCode = SELECTLOGINVIEW;
        }
    }

    public static void showLoginView() {
        if (instance != null) {
            instance.showFragment(new GALoginFragment());
        } else {
            showViewCode = LOGINVIEW;
        }
    }

    public static void showAutoLoginView() {
        if (instance != null) {
            GALog.print("showAutoLoginView -----------------2");
            instance.showFragment(new SGAutoLoginFragment());
        } else {
            showViewCode = AUTOLOGINVIEW;
        }
    }

    public static void showNeedbindView() {
        if (instance != null) {
            instance.showFragment(new GANeedbindFragment());
        } else {
            showViewCode = NEEDBINDVIEW;
        }
    }

    /**
     * Dereferences instance directly, so it may only be called while the activity exists.
     */
    public static Context getAppContext() {
        return instance.getApplicationContext();
    }


    public static void showbindresultView(String result) {
        if (instance != null) {

            instance.showFragment(GAbindresultFragment
                    .newInstance(result));
        }
    }

    /**
     * Has no queued code, so without a live activity the call does nothing; the same holds for the
     * other show methods that lack an else branch.
     */
    public static void showQuickRegisterView() {
        if (instance != null) {
            instance.showFragment(new GAQuickRegisterFragment());
        }
    }

    public static void showRegisterView() {
        if (instance != null) {
            instance.showFragment(new GARegisterFragment());
        }
    }

    public static void showRegisterSuccessView() {
        if (instance != null) {
            instance.showFragment(new GARegisterSuccessFragment());
        }
    }

    public static void showForgetPasswordView() {
        if (instance != null) {
            instance.showFragment(new GAForgetPasswordFragment());
        }
    }

    public static void showPhoneLoginView() {
        if (instance != null) {
            instance.showFragment(new GAPhoneLoginFragment());
        }
    }

    public static void showUserCenterView() {
        if (instance != null) {
            instance.showFragment(new GAUserCenterFragment());
        } else {
            showViewCode = USERCENTERVIEW;
        }
    }


    /**
     * The bind, authority and YK bind entries all show GAAuthorityFragment; they differ only in
     * the code they queue, and both codes lead back to the same fragment.
     */
    public static void showBindPhoneView() {
        if (instance != null) {
            instance.showFragment(new GAAuthorityFragment());
        } else {
            showViewCode = BINDVIEW;
        }
    }

    public static void showAuthorityView() {
        if (instance != null) {
            instance.showFragment(new GAAuthorityFragment());
        } else {
            // The authority screen is the phone-bind screen, so BINDVIEW queues it.
            showViewCode = BINDVIEW;
        }
    }


    public static void showYKBindPhoneView() {
        if (instance != null) {
            instance.showFragment(new GAAuthorityFragment());
        } else {
            showViewCode = YKBINDVIEW;
        }
    }

    public static void showResetPasswordView() {
        if (instance != null) {
            instance.showFragment(new GAResetPasswordFragment());
        }
    }

    /**
     * finish triggers onDestroy later, which clears instance and saves the parameters.
     */
    public static void closeActivity() {
        if (instance != null) {
            instance.finish();
        }
    }

    /**
     * NorlaZaSdk.showLogin uses a null result here to decide whether to start the activity.
     */
    public static Activity getInstance() {
        return instance;
    }

}
