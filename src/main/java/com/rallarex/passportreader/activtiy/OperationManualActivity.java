/*
 * Full-screen manual viewer that pages through five images in a DirectionalViewPager under a black
 * top bar. onCreate sets the window features, flags and immersive UI before setContentView, reads
 * the display metrics, and then calls initViews. initViews sizes the bar, back button and title
 * from those metrics and connects the pager to ManualPagerAdapter. The adapter resolves the five
 * image resources by name and builds a ManualFragment for each page, marking the final page. The
 * back button and the back key both close this screen and start AboutActivity with an explicit
 * Intent.
 */
package com.rallarex.passportreader.activtiy;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallarex.passportreader.view.DirectionalViewPager;

public class OperationManualActivity extends FragmentActivity implements View.OnClickListener {

    private TextView productTitle;
    private ImageView backButton;
    private ImageView blackbarImage;
    private int screenWidth;
    private int screenHeight;
    private DirectionalViewPager pager;
    /**
     * Filled in onCreate from the default display. screenWidth and screenHeight are copied from
     * it.
     */
    private DisplayMetrics metrics = new DisplayMetrics();

    /**
     * Requires screenWidth and screenHeight to be set, and it runs only after setContentView,
     * since every findViewById call here depends on the inflated layout.
     */
    private void initViews() {
        blackbarImage = (ImageView) findViewById(getResources().getIdentifier("iv_about_opera_blackbar", "id", this.getPackageName()));
        productTitle = (TextView) findViewById(getResources().getIdentifier("tv_about_opera_product", "id", this.getPackageName()));
        backButton = (ImageView) findViewById(getResources().getIdentifier("btn_about_opera_back", "id", this.getPackageName()));
        backButton.setOnClickListener(this);
        pager = (DirectionalViewPager) findViewById(getResources().getIdentifier("pager", "id", this.getPackageName()));
        FragmentManager fm = getSupportFragmentManager();
        ManualPagerAdapter manualPagerAdapter = new ManualPagerAdapter(fm);
        pager.setAdapter(manualPagerAdapter);
        pager.setOrientation(1);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth,
                (int) (screenHeight * 0.06));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        blackbarImage.setLayoutParams(layoutParams);

        // As on the feedback screen, the back button's width and height both come from the screen
        // height. On a 1920-pixel-high screen it is 134 by 57 pixels, 28 pixels from the top.
        layoutParams = new RelativeLayout.LayoutParams((int) (screenHeight * 0.07), (int) (screenHeight * 0.03));
        layoutParams.topMargin = (int) (screenHeight * 0.015);
        layoutParams.leftMargin = (int) (screenWidth * 0.02);
        backButton.setLayoutParams(layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = (int) (screenHeight * 0.007);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        productTitle.setLayoutParams(layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The pager is anchored below the black bar by that bar's resolved id, so the pages start
        // under the top 6% of the screen.
        layoutParams.addRule(RelativeLayout.BELOW, getResources().getIdentifier("iv_about_opera_blackbar", "id", this.getPackageName()));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pager.setLayoutParams(layoutParams);

    }

    /**
     * Sets immersive full-screen flags only on Android 4.4 (KITKAT) and above; older versions are
     * left unchanged.
     */
    @ TargetApi(Build.VERSION_CODES.KITKAT)
    private void hideSystemUi(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//安卓4.4或以上
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    /**
     * Matches the back button by the id resolved from its resource name.
     */
    public void onClick(View v) {
        if (getResources().getIdentifier("btn_about_opera_back", "id", this.getPackageName()) == v.getId()) {
            Intent intent = new Intent();
            intent.setClass(OperationManualActivity.this, AboutActivity.class);
            // finish() only marks this screen to close, so the startActivity that follows still
            // launches AboutActivity from it.
            OperationManualActivity.this.finish();
            startActivity(intent);
        }
    }

    /**
     * Order matters: requestWindowFeature must come before setContentView, or the platform throws.
     * The views exist only after setContentView, and initViews needs both the views and the
     * measured screen size.
     */
    @ Override
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // 隐藏最上面的状态栏起到全屏的作用
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The immersive flags go on the decor view before the content is set, so the layout is
        // inflated with the system bars already hidden.
        hideSystemUi(this.getWindow().getDecorView());
        setContentView(getResources().getIdentifier("activity_operation_manual", "layout", this.getPackageName()));

        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        initViews();

    }

    /**
     * An inner class, so the unqualified getResources() calls use the outer activity's resources.
     * The page count is the length of imageIds, which is 5.
     */
    class ManualPagerAdapter extends FragmentPagerAdapter {

        /**
         * Resolved once, when the adapter is built. getIdentifier returns 0 for any name it cannot
         * find, and that 0 would be passed on to the fragment.
         */
        final int[] imageIds = {
                getResources().getIdentifier("operation_manual01", "mipmap", OperationManualActivity.this.getPackageName()),
                getResources().getIdentifier("operation_manual02", "mipmap", OperationManualActivity.this.getPackageName()),
                getResources().getIdentifier("operation_manual03", "mipmap", OperationManualActivity.this.getPackageName()),
                getResources().getIdentifier("operation_manual04", "mipmap", OperationManualActivity.this.getPackageName()),
                getResources().getIdentifier("operation_manual05", "mipmap", OperationManualActivity.this.getPackageName())};

        public ManualPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return imageIds.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Only the last position, index 4 of 5, builds its fragment with lastItem set to true.
            // FragmentPagerAdapter calls getItem only for a position whose fragment is not already
            // held by the FragmentManager.
            boolean lastItem = position == (imageIds.length - 1);
            return ManualFragment.newInstance(imageIds[position], lastItem, OperationManualActivity.this);
        }
    }

    /**
     * The first back event, with repeat count 0, acts like the on-screen back button and is
     * consumed. Repeats and other keys go to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            intent.setClass(OperationManualActivity.this, AboutActivity.class);
            OperationManualActivity.this.finish();
            startActivity(intent);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
