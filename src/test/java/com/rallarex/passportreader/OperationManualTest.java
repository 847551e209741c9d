/*
 * Drives the operation-manual screen under Robolectric. Its pager must hold five picture pages
 * with a back button only on the last, pages must move on the vertical axis only, and both exit
 * buttons must start the about screen and finish the manual. The page helper switches the pager
 * and idles the main looper so the fragment is attached. It then finds the fragment by the tag
 * format FragmentPagerAdapter gives its fragments.
 */
package com.rallarex.passportreader;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.rallarex.idcard.R;
import com.rallarex.passportreader.activtiy.AboutActivity;
import com.rallarex.passportreader.activtiy.OperationManualActivity;
import com.rallarex.passportreader.view.DirectionalViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OperationManualTest {
    /**
     * JUnit builds a new instance per test, so each test gets a fresh activity. setup() runs it
     * through create, start and resume.
     */
    private OperationManualActivity a = Robolectric.buildActivity(OperationManualActivity.class).setup().get();
    private DirectionalViewPager pager = (DirectionalViewPager) a.findViewById(R.id.pager);

    private View page(int i) {
        // Passing false turns off smooth scrolling, so the switch happens at once.
        pager.setCurrentItem(i, false);
        // Idling lets pending fragment transactions commit, so the tagged fragment and its view
        // exist.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
        return f.getView();
    }

    private void assertOpensAbout() {
        // getNextStartedActivity consumes the intent it returns, so each call checks only the next
        // start.
        assertEquals(AboutActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void fivePicturePagesAndTheLastLeadsToAbout() {
        int[] pics = {R.mipmap.operation_manual01, R.mipmap.operation_manual02, R.mipmap.operation_manual03,
                R.mipmap.operation_manual04, R.mipmap.operation_manual05};
        assertEquals(5, pager.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            View p = page(i);
            ImageView iv = (ImageView) p.findViewById(R.id.iv_manual_page);
            assertEquals(pics[i], shadowOf(iv.getDrawable()).getCreatedFromResId());
            // The back button must be visible on index 4 only, the last of the five pages.
            assertEquals(i == 4, p.findViewById(R.id.btn_manual_back).getVisibility() == View.VISIBLE);
        }
        // Visiting the pages must not start any activity by itself.
        assertNull(shadowOf(a).getNextStartedActivity());
        page(4).findViewById(R.id.btn_manual_back).performClick();
        assertOpensAbout();
    }

    private void drag(float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // A drag is one DOWN, ten evenly spaced MOVEs 30 ms apart, and an UP at 330 ms. For
        // example, a drag from 0.9h to 0.1h moves 0.08h per MOVE.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int k = 1; k <= 10; k++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 30, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * k / 10, y0 + (y1 - y0) * k / 10, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, x1, y1, 0));
        // Idling runs the settle scroll and the page change that the UP triggers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pagesSlideVertically() {
        int w = pager.getWidth(), h = pager.getHeight();
        assertTrue(w > 0 && h > 0);
        // A right-to-left swipe across 80% of the width must leave the pager on page 0.
        drag(w * 0.9f, h / 2f, w * 0.1f, h / 2f);
        assertEquals(0, pager.getCurrentItem());
        // The same swipe made upward moves to page 1.
        drag(w / 2f, h * 0.9f, w / 2f, h * 0.1f);
        assertEquals(1, pager.getCurrentItem());
        View first = page(0), second = page(1);
        // Within 1 px, both pages sit at the current horizontal scroll position rather than side
        // by side.
        assertEquals(pager.getScrollX(), first.getLeft() + first.getTranslationX(), 1);
        assertEquals(pager.getScrollX(), second.getLeft() + second.getTranslationX(), 1);
        // Page 0 is shifted up by one full pager height while page 1 sits at 0, so pages are
        // stacked vertically through translationY.
        assertEquals(-h, first.getTranslationY(), 1);
        assertEquals(0, second.getTranslationY(), 1);
    }

    @Test
    public void backButtonReturnsToAbout() {
        // This back button lives in the activity layout, not on a page.
        a.findViewById(R.id.btn_about_opera_back).performClick();
        assertOpensAbout();
    }
}
