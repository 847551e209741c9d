/*
 * Registers a DataSetObserver subclass on a PagerAdapter through a static helper; the subclass
 * adds no behaviour of its own.
 */
package com.rallarex.passportreader.view;

import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;

public final class PagerObserverUtil {

    public static void registerObserver(PagerAdapter adapter, PagerDataObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    public static class PagerDataObserver extends DataSetObserver {

    }

}
