/*
 * Robolectric tests of the camera screen. Each test seeds stored document types, builds
 * CameraActivity, brings its preview surface up and feeds synthetic NV21 frames through the shadow
 * camera. It then checks labels, the type list, engine ids, toasts and the ShowResultActivity
 * intent. Frames are handled on a ThreadPools thread, so send waits on that pool before draining
 * the main looper. start resets static state in CameraPreviewView, CameraActivity and RecogService
 * so tests do not leak into each other.
 */
package com.rallarex.passportreader;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallarex.idcard.R;
import com.rallarex.passportreader.activtiy.CameraActivity;
import com.rallarex.passportreader.activtiy.MainActivity;
import com.rallarex.passportreader.activtiy.ShowResultActivity;
import com.rallarex.passportreader.greendao.dao.RecordHelper;
import com.rallarex.passportreader.greendao.entity.RecordEntity;
import com.rallarex.passportreader.upload.SharedPrefs;
import com.rallarex.passportreader.upload.ThreadPools;
import com.rallarex.passportreader.view.CameraPreviewView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kernal.idcard.android.RecogService;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CameraActivity act;
    private CameraPreviewView p;
    private ViewGroup ui;
    /**
     * Preview image width and height, read after surfaceChanged; frame() sizes its buffers from
     * them.
     */
    private int w, h;

    // The camera screen with the given stored types (main id, string name), its surface up
    // and a first frame delivered, which binds the recognition service.
    private void start(boolean grant, Object... types) throws Exception {
        CameraPreviewView.flashOn = false;
        CameraActivity.recogMode = 1;
        RecogService.i = 0;
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ComponentName cn = new ComponentName(app, RecogService.class);
        // Binding to RecogService is answered with the binder of a service set up here, since
        // Robolectric does not start services on bind.
        shadowOf(app).setComponentNameAndServiceForBindService(cn,
                Robolectric.setupService(RecogService.class).onBind(new Intent().setComponent(cn)));
        if (grant)
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Types come in pairs of an Integer main id and a string resource name, and each pair is
        // stored as one RecordEntity before the activity is built.
        for (int i = 0; i < types.length; i += 2) {
            RecordEntity e = new RecordEntity();
            e.setNMainID((Integer) types[i]);
            e.setIdcardName((String) types[i + 1]);
            RecordHelper.insert(e);
        }
        act = Robolectric.buildActivity(CameraActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        if (!grant)
            return;
        ViewGroup content = act.findViewById(android.R.id.content);
        // Children of the content view are taken by index, 0 for the preview and 2 for the
        // controls; the tests below depend on this order.
        p = (CameraPreviewView) content.getChildAt(0);
        ui = (ViewGroup) content.getChildAt(2);
        p.surfaceCreated(p.getHolder());
        // The surface callbacks are driven by hand because no real surface is created;
        // surfaceChanged is what fills imageSize.
        p.surfaceChanged(p.getHolder(), 0, p.getWidth(), p.getHeight());
        w = p.imageSize.x;
        h = p.imageSize.y;
        send(frame(0, 0, 0, 0));
        assertTrue(p.recogService != null);
    }

    // NV21: a dark frame (30) with a light (220) rectangle [l, r) x [t, b).
    private byte[] frame(int l, int t, int r, int b) {
        // NV21 holds w*h luma bytes followed by w*h/2 interleaved chroma bytes, and 128 is neutral
        // chroma, so the frame is greyscale. Example: 640x480 gives 307200 + 153600 = 460800
        // bytes.
        byte[] f = new byte[w * h * 3 / 2];
        Arrays.fill(f, 0, w * h, (byte) 30);
        Arrays.fill(f, w * h, f.length, (byte) 128);
        for (int y = t; y < b; y++)
            Arrays.fill(f, y * w + l, y * w + r, (byte) 220);
        return f;
    }

    private byte[] card() {
        // A light rectangle over the middle three quarters; on a 640x480 image it runs from (80,
        // 60) to (560, 420).
        return frame(w / 8, h / 8, w * 7 / 8, h * 7 / 8);
    }

    // Delivers a preview frame and waits for the pool thread to process it.
    private void send(byte[] f) throws Exception {
        Camera c = ReflectionHelpers.getField(p, "camera");
        shadowOf(c).invokePreviewCallback(f);
        CountDownLatch done = new CountDownLatch(1);
        // The latch task is queued after the frame's work, and the test waits up to 20 s for it
        // before running the callbacks the frame posted to the main looper.
        ThreadPools.getInstance().execute(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Controls are read by child index in ui: 1 is the tip text and 3 the chosen type label, while
     * 0 is the flash button and 4 the type list.
     */
    private String text(int index) {
        return ((TextView) ui.getChildAt(index)).getText().toString();
    }

    private Intent result() {
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(ShowResultActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(act.isFinishing());
        return next;
    }

    @Test
    public void showsFlashLabelAndChosenTypes() throws Exception {
        start(true, 2, "ID_card_01", 3000, "mrz");
        assertEquals(act.getString(R.string.ID_card_01), text(3));
        RecyclerView list = (RecyclerView) ui.getChildAt(4);
        assertEquals(2, list.getChildCount());
        assertEquals(act.getString(R.string.mrz), ((TextView) list.getChildAt(1)).getText().toString());
        ui.getChildAt(0).performClick();
        assertTrue(CameraPreviewView.flashOn);
        ui.getChildAt(0).performClick();
        assertFalse(CameraPreviewView.flashOn);
    }

    @Test
    public void noStoredTypeStillOpensCamera() throws Exception {
        start(true);
        assertEquals("", text(3));
        assertEquals(0, ((RecyclerView) ui.getChildAt(4)).getChildCount());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapePreviewTakesTheCameraSizeOfItsOwnRatio() throws Exception {
        // Adds a 4:3 and a 16:9 size, then re-runs surfaceChanged to check that the landscape
        // preview takes 1920x1080 over 1440x1080.
        start(true, 2, "ID_card_01");
        Camera c = ReflectionHelpers.getField(p, "camera");
        Camera.Parameters ps = c.getParameters();
        shadowOf(ps).initSupportedPreviewSizes();
        shadowOf(ps).addSupportedPreviewSize(1440, 1080);
        shadowOf(ps).addSupportedPreviewSize(1920, 1080);
        p.surfaceChanged(p.getHolder(), 0, p.getWidth(), p.getHeight());
        assertEquals(new Point(1920, 1080), p.imageSize);
    }

    @Test
    public void choosingATypeSetsLabelAndEngineIds() throws Exception {
        start(true, 2, "ID_card_01", 3000, "mrz");
        RecyclerView list = (RecyclerView) ui.getChildAt(4);
        // Tapping the second row (the mrz type, 3000) switches the label, loads engine ids 1033,
        // 1036 and 1034, sets RecogService.i to the last of them, and sets recogMode from 1 to 0.
        list.getChildAt(1).performClick();
        assertEquals(act.getString(R.string.mrz), text(3));
        assertEquals(Arrays.asList(1033, 1036, 1034), act.cardApi.ids);
        assertEquals(1034, RecogService.i);
        assertEquals(0, CameraActivity.recogMode);
        // Posted work is drained before the next tap; tapping the ID card row then loads ids 2 and
        // 3 and sets RecogService.i back to 2.
        shadowOf(getMainLooper()).idle();
        list.getChildAt(0).performClick();
        assertEquals(Arrays.asList(2, 3), act.cardApi.ids);
        assertEquals(2, RecogService.i);
    }

    @Test
    public void clearIdCardOpensResultWithTypePositionSizeAndImages() throws Exception {
        start(true, 2, "ID_card_01");
        send(card());
        Intent r = result();
        // The values are the main id and the light rectangle's left, top, width and height.
        // Example: 640x480 gives 2, 80, 60, 480, 360.
        assertArrayEquals(new String[]{"2", "" + w / 8, "" + h / 8, "" + (w * 7 / 8 - w / 8), "" + (h * 7 / 8 - h / 8)},
                r.getStringArrayExtra("fieldvalue"));
        assertTrue(new File(r.getStringExtra("picPathString")).length() > 0);
        assertTrue(new File(r.getStringExtra("HeadJpgPath")).length() > 0);
    }

    @Test
    public void clearMrzOnFreshInstallCreatesFolderAndOpensResult() throws Exception {
        start(true, 3000, "mrz");
        assertFalse(new File(p.saveDir).exists());
        send(card());
        Intent r = result();
        assertTrue(r.getBooleanExtra("isMRZ", false));
        // For the mrz type the first value is the engine id 1034, not the stored main id 3000.
        assertEquals("1034", r.getStringArrayExtra("fieldvalue")[0]);
        assertTrue(new File(r.getStringExtra("picPathString")).length() > 0);
    }

    @Test
    public void darkFrameAndSmallDocumentShowTips() throws Exception {
        start(true, 2, "ID_card_01");
        send(frame(0, 0, 0, 0));
        // A blank frame and then a small rectangle each leave a tip, and the looper is advanced
        // 700 ms before each tip is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(act.getString(R.string.pp_the_correct_documents), text(1));
        send(frame(w / 2, h / 2, w / 2 + w / 8, h / 2 + h / 8));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(act.getString(R.string.tooFar), text(1));
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void lightSpotShowsToastAndStops() throws Exception {
        start(true, 2, "ID_card_01");
        SharedPrefs.putBoolean(app, "isOpendetectLightspot", true);
        byte[] f = card();
        // With light-spot detection on, one 255 pixel at (w/4, h/4), inside the light card, makes
        // the frame rejected with a toast and no result screen.
        f[h / 4 * w + w / 4] = (byte) 255;
        send(f);
        assertEquals(act.getString(R.string.detectLightspot), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void deniedCameraPermissionReturnsToMain() throws Exception {
        // Without the grant, start returns right after setup, so p and ui stay unset and only the
        // activity is used.
        start(false);
        assertEquals(Manifest.permission.CAMERA, shadowOf(act).getLastRequestedPermission().requestedPermissions[0]);
        act.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(act.getString(R.string.Camera_Permission_denied), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertTrue(act.isFinishing());
    }

    @Test
    public void failedRecognitionShowsErrorToast() throws Exception {
        start(true, 2, "ID_card_01");
        File file = new File(app.getFilesDir(), "file");
        assertTrue(file.createNewFile());
        // saveDir is placed under an existing regular file, so the image folder cannot be created;
        // the capture fails with an error toast and the screen stays open.
        p.saveDir = file + "/wtimage/";
        send(card());
        assertEquals("Image could not be read: 2", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());
        assertFalse(act.isFinishing());
    }
}
