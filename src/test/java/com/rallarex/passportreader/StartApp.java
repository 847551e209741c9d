/*
 * Launches the app inside Robolectric, and the order of its steps matters. Each declared service
 * is created, bound once and its binder registered, so bindService calls made while the launcher
 * activity starts receive that binder. The MAIN/LAUNCHER activity is then set up and the main
 * looper drained, and one forward to another activity is followed. Last, the visible texts of the
 * final window are gathered and its decor view is drawn into a bitmap.
 */
package com.rallarex.passportreader;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test of jobs): starts the app the way Android's launcher does, with Robolectric as the host.
 * It takes the MAIN/LAUNCHER activity from the manifest, plays the host's part of binding the services the manifest
 * declares, and reports the screen it lands on: the activity, its visible texts and target/start-screen.png.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without GET_SERVICES the services array stays null, and the binding loop does nothing.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
        if (info.services != null) {
            for (ServiceInfo service : info.services) {
                // Each manifest name must be a loadable class extending Service, or asSubclass
                // throws ClassCastException.
                Class<? extends android.app.Service> type = Class.forName(service.name).asSubclass(android.app.Service.class);
                ComponentName name = new ComponentName(app, type);
                // setupService runs onCreate, and onBind is called once with an explicit intent;
                // that one binder is registered for the component.
                IBinder binder = Robolectric.setupService(type).onBind(new Intent().setComponent(name));
                shadowOf(app).setComponentNameAndServiceForBindService(name, binder);
            }
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Needs a MAIN/LAUNCHER activity declared for this package; its fully qualified class name
        // is loaded by reflection.
        String name = app.getPackageManager().resolveActivity(launch, 0).activityInfo.name;
        Class<? extends Activity> launcher = Class.forName(name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs tasks already queued on the main looper, so a startActivity issued from posted code
        // is recorded before the check below.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            // Only the first recorded intent is followed, and only once; passing it on lets its
            // extras reach the second activity.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        // The size comes from the layout done when setup made the window visible; a zero width or
        // height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getName());
        System.out.println("Texts: " + texts);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks depth-first in child order, and skips a view that is not shown together with its whole
     * subtree. Each non-empty text is appended as "[text] ", button labels included, since Button
     * extends TextView; two labels Scan and Help give "[Scan] [Help] ".
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
