/*
 * Shows the newly registered account name and password, saves a screenshot of that screen as a PNG
 * in the app's private pictures folder, and offers a button that logs in with those credentials.
 * The credentials come from static fields that setAccAndPwd must fill before this fragment is
 * created, since initView reads them once. Each onResume checks the storage-write permission: when
 * it is granted the capture is scheduled, otherwise it is requested once, and a later grant in
 * onRequestPermissionsResult triggers the capture. Login goes through GALoginCenter and, on
 * success, hands off to SGAutoLoginFragment.
 */
package com.norlaza.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norlaza.center.GALoginCenter;
import com.norlaza.loginsdk.SdkUtil;
import com.norlaza.util.AccountInfo;
import com.norlaza.util.GALog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class GARegisterSuccessFragment extends BaseFragment{

    /**
     * Static so the registering screen can set them before this fragment exists. They hold the
     * last values passed and are shared by every instance.
     */
    private static String acc,pwd;

    /**
     * Root view kept from initView so the delayed capture can draw it.
     */
    private View view;

    private AccountInfo accountInfo;

    /** The storage permission is asked for once per screen, so a refusal is not asked again at each resume. */
    private boolean permissionAsked;

    @Override
    protected View getView(LayoutInflater inflater, ViewGroup container) {
        GALog.print("come in GALoginFragment");
        View view = inflater.inflate(res.layout("fragment_registersuccess"), container, false);
        return view;
    }

    @Override
    protected void initView(View view) {
        accountInfo = SdkUtil.getInstance().getAccountInfo();
        super.initView(view);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the hosting activity, leaving the SDK screens entirely.
                getActivity().finish();
            }
        });
        this.view = view;
        tilte.setText("注册成功");
        TextView userView = (TextView)view.findViewById(res.id("account"));
        userView.setText("账号："+acc);
        TextView password = (TextView)view.findViewById(res.id("password"));
        password.setText("密码："+pwd);
        Button loginBtn = (Button)view.findViewById(res.id("enter"));
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because this runs on every resume, a granted permission means a new capture each time,
        // overwriting the same acc.png file.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (permissionAsked) {
                return;
            }
            permissionAsked = true;
            ActivityCompat.requestPermissions(getActivity(), new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            },0);
        } else {
            screenShot();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, matching the single permission requested. An empty array,
        // as when the request is interrupted, counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            screenShot();
        } else {
            Toast.makeText(getContext(), "权限被拒绝了", Toast.LENGTH_SHORT).show();
        }
    }

    private void screenShot() {
        Handler handler = new Handler();
        // The 200 ms delay lets the view finish layout and drawing before capture. The isAdded
        // check skips the capture if the fragment was detached in the meantime.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                // The previous drawing-cache setting is saved here and restored at the end, so the
                // capture leaves the view as it was. getDrawingCache returns null when the cache
                // cannot be built, which leads to the failure toast.
                boolean cacheFlag = view.isDrawingCacheEnabled();
                view.setDrawingCacheEnabled(true);
                view.buildDrawingCache();
                Bitmap bitmap = view.getDrawingCache();
                if (bitmap != null) {
                    saveImageToGallery(getContext(), bitmap);
                } else {
                    Toast.makeText(getContext(), "截屏失败", Toast.LENGTH_SHORT).show();
                }
                view.setDrawingCacheEnabled(cacheFlag);
            }
        }, 200);
    }

    public void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        // 保存在应用私有目录，账号密码不进公共存储
        File appDir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Named after the account, so registering the same name again overwrites the earlier
        // image.
        String fileName = acc + ".png";
        File file = new File(appDir, fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
                    // PNG is lossless, so the quality value 100 has no effect. A write failure is
                    // only printed, and the scan broadcast below is still sent.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + file.getAbsolutePath())));
    }

    /**
     * 判断SDCard是否可用
     */
    private boolean isSDCardAvailable() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Must be called before this fragment is shown; GARegisterFragment calls it right before
     * switching here.
     */
    public static void setAccAndPwd(String account,String password) {
        acc = account;
        pwd = password;
    }

    private void doLogin(){
        // The stored credentials are checked again with isAccount and isPassword, and nothing is
        // sent if either fails.
        if (isAccount(acc)&&isPassword(pwd)) {
            loading.show();
            // Passed to SGAutoLoginFragment before the request starts, so they are already set
            // whichever way the callback ends.
            SGAutoLoginFragment.setAccAndPwd(acc, pwd);
            GALoginCenter.getInstance().login(acc, pwd, new GALoginCenter.GALoginCenterListener() {
                @Override
                public void completion(Boolean isSuccess, String error) {
                    final String err = error;
                    final Boolean isSuc = isSuccess;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loading.dismiss();
                            if (isSuc) {
                                SGAutoLoginFragment.afterLoginSuccess(false);

                            }else{
                                showAlter("登录失败",err);
                            }
                        }

                    });
                }
            });

        }
    }
}
