/*
 * Runs the splash screen: it first makes sure storage read and write permissions are granted, then
 * on a pool thread calls kernal.idcard.android.a_2.a().a with this activity, waits two seconds and
 * posts a message to a main-thread handler. That handler hides the logo and either shows the start
 * button and help image on first run or goes straight to MainActivity. Pressing the start button
 * clears the first-run flag so later launches skip that step. If permission is denied, a message
 * is shown and the screen closes.
 */
package com.rallarex.passportreader.activtiy;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.rallarex.passportreader.upload.SharedPrefs;
import com.rallarex.passportreader.upload.ThreadPools;

@Route(path = "/com/rallarex/passportreader/WelcomeActivity")
public class WelcomeActivity extends BaseActivity {

    private ImageView startButton;
    private ImageView logoView;
    private ImageView promptView;
    private ImageView brandLogoView;
    private ImageView brandTextView;

    @Override
    public void initData() {
        super.initData();

        logoView =  findViewById(getViewId("iv_welcome_launcher"));
        promptView =  findViewById(getViewId("layout_launcher_prompt"));
        startButton =  findViewById(getViewId("iv_Immediate_experience"));
        brandLogoView = findViewById(getViewId("iv_wintone_kzt"));
        brandTextView = findViewById(getViewId("iv_wintone_text"));
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPrefs.putBoolean(getApplicationContext(), "isFirstToProgram", false);
                navigateTo("/com/rallarex/passportreader/MainActivity");
            }
        });

        // Under the default theme the brand images are shown; outside a Chinese locale they are
        // first repositioned with fresh centred params.
        if (!isAlternateTheme()) {
            if(!isChineseLocale()){
                RelativeLayout.LayoutParams kztParams = new RelativeLayout.LayoutParams(getDimenSize("x200"), getDimenSize("x25"));
                kztParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                kztParams.topMargin = getDimenSize("y120");
                brandLogoView.setLayoutParams(kztParams);
                RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(getDimenSize("x96"), getDimenSize("x25"));
                textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                textParams.topMargin = getDimenSize("y350");
                brandTextView.setLayoutParams(textParams);
            }
            brandLogoView.setVisibility(View.VISIBLE);
            brandTextView.setVisibility(View.VISIBLE);

        }
        // Runs after every view and listener is set, since an already granted permission starts
        // the background task at once and its message later touches these views.
        checkPermissions();
    }

    @Override
    protected int getLayoutRes() {
        return getLayoutId("activity_welcome");
    }

    /**
     * 检测权限是否设置成功
     */
    private void checkPermissions() {
        // Both permissions must already be granted to skip the request; request code 1 is the one
        // matched in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // 已经有权限，直接同意
            ThreadPools.getInstance().execute(initTask);
        } else {
            // 没有权限，请求权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Only the first result is checked, which is the write permission given the order
            // requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限被授予
                ThreadPools.getInstance().execute(initTask);
            } else {
                // 权限被拒绝
                Toast.makeText(WelcomeActivity.this, getString(getStringId("Permission_denied")), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Runs off the main thread, so it only posts a message instead of touching views; the sleep
     * keeps the splash up for two seconds after the call returns.
     */
    private Runnable initTask = new Runnable() {
        public void run() {
            kernal.idcard.android.a_2.a().a(WelcomeActivity.this);
            try {
                Thread.sleep(2000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Message msg = new Message();
            // The handler acts only on this same what value.
            msg.what = 10080;
            handler.sendMessage(msg);
        }
    };

    // 初始化完成后在主线程切换界面
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {

            super.dispatchMessage(msg);

            // A screen that the user has left during the pause opens nothing.
            if (msg.what == 10080 && !isFinishing()) {
                logoView.setVisibility(View.GONE);
                // isFirstToProgram defaults to true, so the first launch waits on the start
                // button, whose click stores false.
                if (SharedPrefs.getBoolean(getApplicationContext(), "isFirstToProgram", true)) {
                    brandLogoView.setVisibility(View.GONE);
                    brandTextView.setVisibility(View.GONE);
                    startButton.setVisibility(View.VISIBLE);
                    promptView.setBackgroundResource(getMipmapId("start_help"));
                } else {
                    promptView.setVisibility(View.GONE);
                    navigateTo("/com/rallarex/passportreader/MainActivity");
                }
            }
        }
    };
}
