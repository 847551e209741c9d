/*
 * Tests navigation among the main, about, settings and other screens under Robolectric, and the
 * default document type the main screen seeds before scanning. Views and strings are looked up by
 * resource name through BaseActivity's getViewId and getStringId. Each click must start the named
 * activity and finish the current one. getNextStartedActivity consumes the intent it returns.
 */
package com.rallarex.passportreader;

import android.app.Activity;
import android.view.KeyEvent;

import com.rallarex.passportreader.activtiy.AboutActivity;
import com.rallarex.passportreader.activtiy.BaseActivity;
import com.rallarex.passportreader.activtiy.CameraActivity;
import com.rallarex.passportreader.activtiy.FeedBackActivity;
import com.rallarex.passportreader.activtiy.MainActivity;
import com.rallarex.passportreader.activtiy.OperationManualActivity;
import com.rallarex.passportreader.activtiy.SetActivity;
import com.rallarex.passportreader.greendao.dao.RecordHelper;
import com.rallarex.passportreader.greendao.entity.RecordEntity;
import com.rallarex.passportreader.upload.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    private static <T extends BaseActivity> T start(Class<T> c) {
        // setup() takes the activity through create, start and resume, so its views exist and
        // respond to clicks.
        return Robolectric.buildActivity(c).setup().get();
    }

    private static void click(BaseActivity a, String id, Class<? extends Activity> to) {
        // The id is a resource name, resolved at run time through getViewId.
        a.findViewById(a.getViewId(id)).performClick();
        assertOpened(a, to);
    }

    private static void assertOpened(Activity a, Class<? extends Activity> to) {
        assertEquals(to.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void scanSeedsDefaultTypeThenOpensCamera() {
        // Emptying the record table first means the main screen finds no stored type.
        RecordHelper.deleteAll();
        assertTrue(RecordHelper.loadAll().isEmpty());
        MainActivity a = start(MainActivity.class);
        click(a, "btn_main_scan", CameraActivity.class);
        List<RecordEntity> all = RecordHelper.loadAll();
        assertEquals(1, all.size());
        // With no record, scanning inserts one selected record named ID_card_01 with main ID 2 and
        // also stores 2 under nMainID before opening the camera.
        assertEquals("ID_card_01", all.get(0).getIdcardName());
        assertEquals(2, all.get(0).getNMainID());
        assertTrue(all.get(0).isSelected());
        assertEquals(2, SharedPrefs.getInt(a, "nMainID", -1));
    }

    @Test
    public void scanWithStoredTypeSeedsNothing() {
        RecordEntity e = new RecordEntity();
        e.setIdcardName("passport");
        e.setNMainID(13);
        RecordHelper.insert(e);
        MainActivity a = start(MainActivity.class);
        click(a, "btn_main_scan", CameraActivity.class);
        List<RecordEntity> all = RecordHelper.loadAll();
        assertEquals(1, all.size());
        assertEquals("passport", all.get(0).getIdcardName());
        // An existing record is left unchanged and nMainID is not written, so the default -1 comes
        // back.
        assertEquals(-1, SharedPrefs.getInt(a, "nMainID", -1));
    }

    @Test
    public void mainOpensSettingsAndAbout() {
        click(start(MainActivity.class), "btn_main_settings", SetActivity.class);
        click(start(MainActivity.class), "btn_main_about", AboutActivity.class);
    }

    @Test
    public void oneBackPressShowsExitHint() {
        MainActivity a = start(MainActivity.class);
        // The first back press is consumed (true), shows the again_exit toast and does not finish
        // the activity.
        assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(a.getString(a.getStringId("again_exit")), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // Keys other than back are not consumed.
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void aboutOpensManualFeedbackAndReturnsToMain() {
        click(start(AboutActivity.class), "btn_about_manual", OperationManualActivity.class);
        click(start(AboutActivity.class), "btn_about_feedback", FeedBackActivity.class);
        click(start(AboutActivity.class), "btn_about_back", MainActivity.class);
        AboutActivity a = start(AboutActivity.class);
        // On the about screen, back is consumed and goes to main rather than just closing.
        assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertOpened(a, MainActivity.class);
    }
}
