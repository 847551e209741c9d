/*
 * Main menu screen. It sizes the card image for the current locale and app, seeds a default card
 * type before opening the camera, and opens the settings and about screens. initData picks the
 * card image's size from named dimension resources based on isChineseLocale and isRallarexApp. The
 * camera handler makes sure the record table holds at least one selected card type, choosing it
 * from the package name, before navigating to the camera route. The back key needs a second press
 * within two seconds to exit, using a flag that a Timer task clears. onDestroy cancels that Timer.
 */
package com.rallarex.passportreader.activtiy;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.rallarex.passportreader.greendao.entity.RecordEntity;
import com.rallarex.passportreader.greendao.dao.RecordHelper;
import com.rallarex.passportreader.upload.SharedPrefs;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@Route(path = "/com/rallarex/passportreader/MainActivity")
public class MainActivity extends BaseActivity {
    /**
     * Written by the Timer's thread and read on the UI thread; true while a second back press
     * would exit.
     */
    private volatile boolean exitPending = false;
    /**
     * One Timer for the screen's whole life. Each first back press schedules a reset task on it,
     * and onDestroy cancels it.
     */
    private Timer exitTimer = new Timer();
    private RelativeLayout.LayoutParams cardLayoutParams;
    /**
     * Reloaded from RecordHelper on every camera click, not at start-up.
     */
    private List<RecordEntity> cardTypes;
    private ImageView skillsImage;

    @Override
    public void initData() {
        super.initData();
        skillsImage = (ImageView) findViewById(getViewId("btn_shoot_skills"));
        // The three sized cases differ only in their resource names. In the Chinese locale the
        // Rallarex app uses x220 by x308. Elsewhere the Rallarex app uses x260 by x309, and other
        // apps use x260 by x272. Every case is centred horizontally, with top margin y75, except
        // the last, which uses y80.
        int cardWidth;
        int cardHeight;
        // In the Chinese locale with a non-Rallarex app, skillsImage keeps its layout from XML.
        if (isChineseLocale()) {//中文环境
            if (isRallarexApp()) {
                cardWidth = getDimenSize("x220");
                cardHeight = getDimenSize("x308");

                cardLayoutParams = new RelativeLayout.LayoutParams(cardWidth, cardHeight);
                cardLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                cardLayoutParams.topMargin = getDimenSize("y75");
                skillsImage.setLayoutParams(cardLayoutParams);
            }
        } else {
            if (isRallarexApp()) {
                cardWidth = getDimenSize("x260");
                cardHeight = getDimenSize("x309");
                cardLayoutParams = new RelativeLayout.LayoutParams(cardWidth, cardHeight);
                cardLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                cardLayoutParams.topMargin = getDimenSize("y75");
                skillsImage.setLayoutParams(cardLayoutParams);


            } else {

                cardWidth = getDimenSize("x260");
                cardHeight = getDimenSize("x272");

                cardLayoutParams = new RelativeLayout.LayoutParams(cardWidth, cardHeight);
                cardLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                cardLayoutParams.topMargin = getDimenSize("y80");
                skillsImage.setLayoutParams(cardLayoutParams);


            }
        }
    }

    @Override
    protected int getLayoutRes() {
        return getLayoutId("activity_main");
    }

    /**
     * The first back press sets exitPending, shows the "again_exit" toast and schedules a reset in
     * 2000 ms. A second press before the reset finishes the screen and ends the process.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (exitPending == false) // 两秒内再次按返回键则退出
            {
                exitPending = true;

                Toast.makeText(getBaseContext(), this.getString(getResources().getIdentifier("again_exit", "string", this.getPackageName())), Toast.LENGTH_SHORT).show();
                TimerTask exitTimerTask = new TimerTask() { // 两秒后重置退出标志

                    public void run() {
                        // This runs on the Timer's background thread; the flag is volatile, so
                        // the UI thread sees the reset.
                        exitPending = false;
                    }
                };
                // After 2000 ms the task clears exitPending, so a press after two seconds starts
                // the sequence again instead of exiting.
                exitTimer.schedule(exitTimerTask, 2000);
            } else {
                // finish() closes this screen, and System.exit(0) then ends the whole process.
                finish();
                // 系统退出
                System.exit(0);
            }
            return true;
        }
        // Back repeats are consumed; all other keys reach the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onDestroy() {
        // Cancelling discards any pending reset task and lets the Timer's thread end. Once
        // cancelled, the Timer cannot schedule again.
        exitTimer.cancel();
        super.onDestroy();
    }

    /**
     * Seeds a default card type only when the record table is empty, then always opens the camera
     * route. Existing records, including which one is selected, are left untouched.
     */
    public void onCameraClickListener(View view) {
        String idcardName;
        int mainId;
        RecordEntity entity;
        cardTypes = RecordHelper.loadAll();
        // This check relies on loadAll returning a list; an empty table gives size 0.
        if (cardTypes.size() <= 0) {

            // Three listed package names get main id 13 with the name "passport", and two others
            // get main id 6 with "china_driving_license". Every other package gets main id 2 with
            // "ID_card_01".
            if (getPackageName().equals("com.wintone.passport") || getPackageName().equals("com.rallarex.passport") || getPackageName().equals("com.wintone.idcard.free")) {
                mainId = 13;

                entity = new RecordEntity();
                idcardName = "passport";
            } else if (getPackageName().equals("com.wintone.drivinglicense") || getPackageName().equals("com.rallarex.drivinglicense")) {
                mainId = 6;

                entity = new RecordEntity();
                idcardName = "china_driving_license";
            } else {
                mainId = 2;
                entity = new RecordEntity();
                idcardName = "ID_card_01";
            }


            entity.setIdcardName(idcardName);
            entity.setNMainID(mainId);
            entity.setSelected(true);
            // The chosen main id is also stored in preferences under "nMainID", alongside the
            // record's main id.
            SharedPrefs.putInt(getApplicationContext(), "nMainID", mainId);
            // The record is inserted after the preference is written, so both hold the same main
            // id once the camera screen opens.
            RecordHelper.insert(entity);
        }
        navigateTo("/com/rallarex/passportreader/CameraActivity");
    }

    public void onSetClickListener(View view) {
        navigateTo("/com/rallarex/passportreader/SetActivity");
    }

    public void onAboutClickListener(View view) {
        navigateTo("/com/rallarex/passportreader/AboutActivity");
    }
}
