/*
 * Works as the single entry point the host game calls. init reads a channel id from the manifest
 * meta-data and reconciles it with the stored id, then initialises each center with it. It also
 * wires the float-button menu, starts a two-hour re-login timer and a five-minute heartbeat timer,
 * and reports onInitFinish(true). The other methods start the SDK activities through the
 * application context saved by init, or forward to the centers, so init must run first. The
 * account, service and logout menu entries, heartbeat failures and the web page's logout link all
 * end in logout, which notifies the delegate.
 */
package com.norlaza.loginsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.norlaza.center.GAAdverCenter;
import com.norlaza.center.GAGSCenter;
import com.norlaza.center.GALoginCenter;
import com.norlaza.center.GAPaymentCenter;
import com.norlaza.center.QQLoginCenter;
import com.norlaza.center.TDCenter;
import com.norlaza.center.ToutiaoCenter;
import com.norlaza.fragment.SGAutoLoginFragment;
import com.norlaza.suspension.FloatButton;
import com.norlaza.util.AccountInfo;
import com.norlaza.util.GALog;
import com.welvinor.loginsdk.InfoActivity;

import java.util.Timer;
import java.util.TimerTask;

public class NorlaZaSdk {

    private static NorlaZaSdk instance = null;

    /**
     * The application context from init; activities started with it need FLAG_ACTIVITY_NEW_TASK
     * because it is not an Activity context.
     */
    private Context cxt;
    private NorlaZaDelegate delegate;
    private Activity activity;
    /**
     * Kept so that a repeated init can cancel the previous timers.
     */
    private Timer loginAgainTimer, heartbeatTimer;

    public static NorlaZaSdk getInstance() {
        if (instance == null) {
            instance = new NorlaZaSdk();
        }
        return instance;
    }

    private NorlaZaSdk() {

    }

    public NorlaZaDelegate getDelegate() {
        return this.delegate;
    }

    /**
     * Ids of 50000 or more are taken as given and saved. Lower ids are replaced by the stored id
     * when one exists. For example, 60000 is saved and returned; 0 returns a stored "12345", or
     * "0" if nothing is stored. Text that is not a number throws, is caught, and comes back
     * unchanged.
     */
    private String checkChannelId(AccountInfo info, String oldChannelId) {

        String realchannelId = oldChannelId;

        try {

            Integer oldintChannelId = Integer.valueOf(oldChannelId);

            if (oldintChannelId == null || oldintChannelId.intValue() >= 50000) {
                info.saveChannelId(oldChannelId);
            } else {
                realchannelId = info.getChannelId();

                GALog.print("realchannelId = " + realchannelId);

                if (realchannelId == null || realchannelId.equals("")) {
                    realchannelId = oldChannelId;
                }

            }

        } catch (Exception ex) {

        }


        return realchannelId;


    }

    public void init(Activity a, String appId, String appKey, final NorlaZaDelegate delegate) {

        String oldChannelId = "";
        try {

            ApplicationInfo ai = a.getPackageManager().getApplicationInfo(a.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data key, or no meta-data at all, yields 0, so oldChannelId becomes
            // "0" and takes the stored-id path.
            oldChannelId = "" + (ai.metaData == null ? 0 : ai.metaData.getInt("norlazaChannelId"));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        FloatButton.getIntance().init(a);
        // Stored before the timers and menu are set up, because logout, which they can reach,
        // calls the delegate.
        this.delegate = delegate;

        activity = a;

        cxt = a.getApplicationContext();
        AccountInfo info = AccountInfo.getInstance();
        // AccountInfo must be initialised before checkChannelId reads or saves the stored id.
        info.init(cxt);


        String realChannelId = checkChannelId(info, oldChannelId);

        GALog.print("2realChannelId = " + realChannelId);

        SdkUtil.getInstance().init(cxt);

        // Every center is given the same reconciled channel id; a later server answer can replace
        // it in three of them.
        GALoginCenter.getInstance().init(a, appId, appKey, realChannelId);

        GAAdverCenter.getInstance().init(appId, appKey, realChannelId);

        GAGSCenter.getInstance().init(appId, appKey, realChannelId);

        GAPaymentCenter.getInstance().init(appId, appKey, realChannelId);

        QQLoginCenter.getInstance().init(appId, appKey);

        TDCenter.getInstance().init(cxt);

        ToutiaoCenter.getInstance().init(a);

        GALog.print("1 ----------->" + Integer.valueOf(realChannelId));
        // Only ids below 50000 are checked with the server. The check is asynchronous, so its
        // result can arrive after onInitFinish has already been reported.
        if (Integer.valueOf(realChannelId) < 50000) {

            GALog.print("2 ----------->" + Integer.valueOf(realChannelId));

            GALoginCenter.getInstance().checkChannelId(new GALoginCenter.GALoginCenterListener() {

                @Override
                public void completion(Boolean isSuccess, String err) {

                    GALog.print("isSuccess = " + isSuccess + " err = " + err);

                    AccountInfo info = SdkUtil.getInstance().getAccountInfo();

                    // On success err carries a changed channel id ("" when unchanged), which is saved and pushed to each
                    // center; a logged-in account then logs in again under it.
                    if (isSuccess) {
                        if (err != null && !err.equals("")) {
                            info.saveChannelId(err);
                            GAAdverCenter.getInstance().setChannelId(err);
                            GAGSCenter.getInstance().setChannelId(err);
                            GAPaymentCenter.getInstance().setChannelId(err);

                            if (GALoginCenter.getInstance().getAccount() != null) {
                                GALoginCenter.getInstance().doLoginAgain();
                            }


                        }

                    }

                }
            });


        }


        // Menu index 0 opens the account page, 1 opens the service page and 2 logs out; any other
        // index does nothing.
        FloatButton.setListener(new FloatButton.FloatButtonClickListener() {

            @Override
            public void click(int index) {
                switch (index) {
                    case 0:
                        showWebActivity(NorlaZaWebActivity.TYPE.ACCOUNT);
                        break;
                    case 1:
                        showWebActivity(NorlaZaWebActivity.TYPE.SERVICE);
                        break;
                    case 2:
                        logout();
                        break;
                }

            }
        });


        // Logs in again only when an account is present. It first runs at once (delay 0) and then
        // every 7,200,000 ms, which is two hours.
        TimerTask loginAgainTask = new TimerTask() {

            @Override
            public void run() {

                if (GALoginCenter.getInstance().getAccount() != null) {
                    GALoginCenter.getInstance().doLoginAgain();
                }
            }
        };

        // Each init call cancels the timers of the one before, so the tasks run once over.
        if (loginAgainTimer != null) {
            loginAgainTimer.cancel();
            heartbeatTimer.cancel();
        }
        loginAgainTimer = new Timer();// 实例化Timer类
        // Timer runs its tasks on its own background thread, so re-login, heartbeat and the logout
        // they can trigger, including delegate.onLogout, may happen off the main thread.
        loginAgainTimer.schedule(loginAgainTask, 0, 2 * 60 * 60 * 1000);


        // Heartbeat every 5 minutes (300,000 ms); a session the server refuses is logged out, a
        // network failure gives no answer and keeps it.
        TimerTask heartbeatTask = new TimerTask() {//心跳请求

            @Override
            public void run() {

                if (GALoginCenter.getInstance().getAccount() != null) {
                    GALoginCenter.getInstance().doHeartbeat(new GALoginCenter.GALoginCenterListener() {
                        @Override
                        public void completion(Boolean isSuccess, String err) {

                            if (!isSuccess) {
                                logout();
                            }

                        }
                    });
                }

            }
        };

        heartbeatTimer = new Timer();// 实例化Timer类
        heartbeatTimer.schedule(heartbeatTask, 0, 5 * 60 * 1000);//5分钟请求一次心跳


        if (this.delegate != null) {
            // Called synchronously and only with true.
            this.delegate.onInitFinish(true);
        }

        GALog.print("GALoginSDK init finish");

    }

    private void showActivity() {
        Intent intent = new Intent();
        intent.setClass(cxt, NorlaZaMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cxt.startActivity(intent);
        GALog.print("come in showActivity");
    }

    private void showWebActivity(NorlaZaWebActivity.TYPE t) {
        NorlaZaWebActivity.startWebActivity(cxt,t);
    }

    /**
     * Acts only when no SDK activity exists. startActivity returns before onCreate runs, so
     * instance is still null and the show call queues its code, which the new activity then opens.
     */
    public void showLogin() {

        GALog.print("come in showLogin");

        GALog.print("instance = " + NorlaZaMainActivity.getInstance());

        if (NorlaZaMainActivity.getInstance() == null) {
            showActivity();

            if (SGAutoLoginFragment.isAutoLogin()) {
                NorlaZaMainActivity.showAutoLoginView();
            } else {
                NorlaZaMainActivity.showLoginView();
            }


        }
    }

    /**
     * Starts the activity without queuing a screen, so it opens whichever code is pending, or
     * leaves the container empty.
     */
    public void showBind() {
        showActivity();
    }

    /**
     * With no activity open, the user-center code is queued for the new activity's onCreate.
     */
    public void showUserCenter() {
        showActivity();
        NorlaZaMainActivity.showUserCenterView();
    }

    public void showPayment(int momey, String productName, String cpUid, String cpUserName, String cpServerId, String cpOrderid, String cpExpand) {



        // Rejects only negative amounts; an amount of 0 passes on to createOrder.
        if (momey < 0) {
            Toast.makeText(cxt, "支付金额为0", Toast.LENGTH_SHORT).show();
            return;
        }

        if (cpUid == null) {
            Toast.makeText(cxt, "uid为null", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only this overload turns a null cpExpand into ""; the callback overload passes it
        // through as given.
        if(cpExpand == null)
        {
            cpExpand = "";
        }
        GAPaymentCenter.getInstance().createOrder(momey, productName, cpUid, cpUserName, cpServerId, cpOrderid, cpExpand);

        Intent intent = new Intent();
        intent.setClass(cxt, InfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cxt.startActivity(intent);
    }


    public void showPayment(int momey, String productName, String cpUid, String cpUserName, String cpServerId, String cpOrderid, String cpExpand,GAPaymentCenter.PaymentCallback cb) {


        if (momey < 0) {
            Toast.makeText(cxt, "支付金额为0", Toast.LENGTH_SHORT).show();
            return;
        }

        if (cpUid == null) {
            Toast.makeText(cxt, "uid为null", Toast.LENGTH_SHORT).show();
            return;
        }


        GAPaymentCenter.getInstance().createOrder(momey, productName, cpUid, cpUserName, cpServerId, cpOrderid, cpExpand);

        // Registered after the order is created; NorlaZaWebActivity's close button reads it
        // through getCb to check the order.
        GAPaymentCenter.getInstance().setCb(cb);

        Intent intent = new Intent();
        intent.setClass(cxt, InfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cxt.startActivity(intent);
    }

    /**
     * Closes the float button and notifies the host first, then clears the stored session and logs
     * out of the login center.
     */
    public void logout() {
        FloatButton.closeFloatButton();
        delegate.onLogout();
        SdkUtil.getInstance().getAccountInfo().cleanSession();
        GALoginCenter.getInstance().logout();
    }

    /**
     * The dialog needs an Activity context. Confirming closes the float button and calls
     * onsuccessful, and leaves ending the game to the host. Each button checks exit for null
     * before calling it.
     */
    public void exit(final Context context,final NorlaZaExit exit) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("是否退出游戏?");
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                FloatButton.closeFloatButton();
                if (exit != null) {
                    exit.onsuccessful();
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (exit != null) {
                    exit.oncancel();
                }
            }
        }).show();
    }

    public void onResume(){
        // Uses the activity saved by init.
        ToutiaoCenter.getInstance().onResume(activity);
    }

    public void onPause(){
        ToutiaoCenter.getInstance().onPause(activity);
    }

    public void roleRegist(String gsId, String roleName){
        GAGSCenter.getInstance().roleRegist(gsId, roleName);
    }

    public void roleLogin(String gsId, String roleName){
        // Role login is forwarded to the center's accLogin.
        GAGSCenter.getInstance().accLogin(gsId, roleName);
    }

    public void bindGiftCode(String gsId, String cpAccount, String roleName){
        // The gift-code bind is forwarded as gsBind.
        GAGSCenter.getInstance().gsBind(gsId, cpAccount, roleName);
    }
}
