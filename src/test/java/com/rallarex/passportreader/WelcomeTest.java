/*
 * Checks WelcomeActivity's start-up paths through the engine's initialisation singleton and the
 * saved first-run flag. Each test sets the activity up. It either grants the storage permissions
 * first, or answers the activity's request by calling onRequestPermissionsResult directly with
 * code 1. Background start-up is awaited with waitFor, which keeps draining the main looper. A
 * first run ends at the start button, a later run forwards to MainActivity on its own, and a
 * denial shows a toast and finishes without initialising the engine.
 */
package com.rallarex.passportreader;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.rallarex.passportreader.activtiy.MainActivity;
import com.rallarex.passportreader.activtiy.WelcomeActivity;
import com.rallarex.passportreader.upload.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
    private static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetEngine() {
        // The singleton is static and can outlive a test, so a context left by an earlier test
        // would let the not-null check pass without this test's start-up.
        kernal.idcard.android.a_2.a().context = null;
    }

    /**
     * Polls every 50 ms for up to 10 seconds and idles the main looper each round, so results
     * posted from background threads get applied; the final assert fails the test once time runs
     * out.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private View view(WelcomeActivity a, String name) {
        // Ids are looked up by resource name through the activity's getViewId.
        return a.findViewById(a.getViewId(name));
    }

    private void assertStartScreen(final WelcomeActivity a) throws Exception {
        final View start = view(a, "iv_Immediate_experience");
        // The start button is hidden at first and must appear only after start-up finishes in the
        // background.
        assertEquals(View.GONE, start.getVisibility());
        waitFor(() -> start.getVisibility() == View.VISIBLE);
        assertNotNull(kernal.idcard.android.a_2.a().context);
        assertEquals(View.GONE, view(a, "iv_welcome_launcher").getVisibility());
        assertNotNull(view(a, "layout_launcher_prompt").getBackground());
        start.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        // The default here is true, so this passes only if the click saved false.
        assertFalse(SharedPrefs.getBoolean(app, "isFirstToProgram", true));
    }

    @Test
    public void firstRunShowsStartButtonThenMain() throws Exception {
        // With the permissions granted before setup, the activity holds them and goes straight to
        // start-up.
        shadowOf(app).grantPermissions(PERMS);
        assertStartScreen(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
    }

    @Test
    public void laterRunGoesStraightToMain() throws Exception {
        SharedPrefs.putBoolean(app, "isFirstToProgram", false);
        shadowOf(app).grantPermissions(PERMS);
        final WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // With the flag saved as false, the activity forwards and finishes by itself, and the
        // start button never shows.
        waitFor(() -> a.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, view(a, "iv_Immediate_experience").getVisibility());
    }

    @Test
    public void permissionGrantedOnRequestRunsInit() throws Exception {
        WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Without granted permissions, setup requests both storage permissions.
        assertArrayEquals(PERMS, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(PERMS);
        // The result is delivered by hand with request code 1, which is the code the denial test
        // shows the activity used.
        a.onRequestPermissionsResult(1, PERMS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertStartScreen(a);
    }

    @Test
    public void permissionDeniedToastsAndCloses() throws Exception {
        WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        a.onRequestPermissionsResult(1, PERMS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(a.getString(a.getStringId("Permission_denied")), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // The short wait and idle give any queued start-up work a chance to run before the check
        // that the engine was never initialised.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(kernal.idcard.android.a_2.a().context);
    }
}
