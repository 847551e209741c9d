/*
 * Drives UploadAdapter as a user would, by binding a row and clicking it, and then checks the
 * shared items list after each tap. Tapping a collapsed row marks it and inserts its field rows
 * right after it, and tapping it again removes them. Expanding one row collapses another row that
 * has fields.
 */
package com.rallarex.passportreader;

import android.content.Context;
import android.widget.FrameLayout;

import com.rallarex.passportreader.adapter.ParentViewHolder;
import com.rallarex.passportreader.adapter.UploadAdapter;
import com.rallarex.passportreader.cardtypes.DocumentRecord;
import com.rallarex.passportreader.upload.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UploadAdapterTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * This list is handed to the adapter, which inserts and removes rows in it, so codes() sees
     * each change.
     */
    private final List<DocumentRecord> items = new ArrayList<>();
    private final UploadAdapter ad = new UploadAdapter(app, items);

    /**
     * A top-level row is its own parent, and rows are appended in call order.
     */
    private DocumentRecord parent(String name, String code) {
        DocumentRecord d = new DocumentRecord();
        d.setName(name);
        d.setCode(code);
        d.setChecksum("");
        d.setParent(d);
        items.add(d);
        return d;
    }

    /**
     * A fresh holder of view type 0 is bound to the current position before the click, so
     * positions count the rows that earlier taps inserted.
     */
    private void tap(int pos) {
        ParentViewHolder h = (ParentViewHolder) ad.onCreateViewHolder(new FrameLayout(app), 0);
        ad.onBindViewHolder(h, pos);
        h.itemView.performClick();
    }

    private List<String> codes() {
        List<String> l = new ArrayList<>();
        // Encodes a row as its number, then "+" when valid, then its code, "=" and its checksum.
        // For example, the expanded Server row reads "0+Server=" and its port row reads
        // "1Port=21".
        for (DocumentRecord d : items) l.add(d.getNumber() + (d.isValid() ? "+" : "") + d.getCode() + "=" + d.getChecksum());
        return l;
    }

    @Test
    public void fieldRowsInsertAndCollapse() {
        // The URL row's field row takes its value from this saved setting, as the last assertion
        // shows.
        SharedPrefs.putString(app, "defaultHttpURL", "http://127.0.0.1/u");
        parent("0", "URL");
        parent("1", "Server");
        parent("2", "");
        tap(1);
        assertEquals(Arrays.asList("0URL=", "0+Server=", "1Server=", "1Port=21", "1User name=", "1Password=",
                "1Remote path=", "0="), codes());
        tap(1);
        assertEquals(Arrays.asList("0URL=", "0Server=", "0="), codes());
        // A row with an empty code gets marked but gains no field rows.
        tap(2);
        assertEquals(Arrays.asList("0URL=", "0Server=", "0+="), codes());
        tap(1);
        // Expanding URL removes Server's rows and clears its mark, while the empty-code row stays
        // marked.
        tap(0);
        assertEquals(Arrays.asList("0+URL=", "1URL=http://127.0.0.1/u", "0Server=", "0+="), codes());
    }
}
