/*
 * Base of the app's screens: onCreate sets the layout a subclass names through getLayoutRes and
 * then calls initData, so subclasses look up their views in initData. Resources are found by name
 * and type at run time instead of through generated ids. Other helpers report screen size, locale
 * and package-based flavours, and navigateTo routes to a path and finishes the current screen.
 */
package com.rallarex.passportreader.activtiy;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rallarex.passportreader.cardtypes.Bounds;

public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        initData();
    }

    protected abstract int getLayoutRes();

    public void initData() {
    }

    public int getViewId(String name) {
        // getIdentifier returns 0 when no resource of that name exists, so callers get 0 rather
        // than an exception.
        return getResources().getIdentifier(name, "id", getPackageName());
    }

    public int getLayoutId(String name) {
        return getResources().getIdentifier(name, "layout", getPackageName());
    }

    public int getStringId(String name) {
        return getResources().getIdentifier(name, "string", getPackageName());
    }

    public int getMipmapId(String name) {
        return getResources().getIdentifier(name, "mipmap", getPackageName());
    }

    public int getDimenSize(String name) {
        // An unknown name gives id 0, which getDimensionPixelSize rejects by throwing
        // Resources.NotFoundException.
        return getResources().getDimensionPixelSize(getResources().getIdentifier(name, "dimen", getPackageName()));
    }

    public Bounds getScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Bounds bounds = new Bounds();
        bounds.setWidth(metrics.widthPixels);
        bounds.setHeight(metrics.heightPixels);
        return bounds;
    }

    public boolean isChineseLocale() {
        // Only the language part of the locale is compared, so any Chinese region matches.
        return "zh".equals(getResources().getConfiguration().locale.getLanguage());
    }

    public boolean isRallarexApp() {
        return getPackageName().startsWith("com.rallarex");
    }

    public boolean isAlternateTheme() {
        return getPackageName().contains("chinasafe");
    }

    // Finishes this screen after opening the next one, so screens don't pile up.
    public void navigateTo(String path) {
        ARouter.getInstance().build(path).greenChannel().navigation(this);
        finish();
    }
}
