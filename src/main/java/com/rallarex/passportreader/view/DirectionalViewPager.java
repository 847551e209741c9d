package com.rallarex.passportreader.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that pages vertically with orientation 1: the pages are moved from the horizontal
 * slide to a vertical one, and touches have their axes swapped.
 */
public class DirectionalViewPager extends ViewPager {

    private boolean vertical;

    public DirectionalViewPager(Context context) {
        super(context);
    }

    public DirectionalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Any value other than 1 keeps horizontal paging and removes the transformer.
     */
    public void setOrientation(int orientation) {
        vertical = orientation == 1;
        setPageTransformer(false, vertical ? new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Cancels the built-in horizontal slide and moves the page by position heights, so
                // the next page sits below.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
            }
        } : null);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private MotionEvent swapAxes(MotionEvent ev) {
        float w = getWidth();
        float h = getHeight();
        // Changes the event in place, scaling Y into the width and X into the height: on
        // 1000x2000, (100, 500) becomes (250, 200); a second call restores it.
        ev.setLocation(ev.getY() / h * w, ev.getX() / w * h);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!vertical)
            return super.onInterceptTouchEvent(ev);
        boolean intercepted = super.onInterceptTouchEvent(swapAxes(ev));
        // Swapping again restores the event for the children.
        swapAxes(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(vertical ? swapAxes(ev) : ev);
    }
}
