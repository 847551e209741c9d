/*
 * Tests the settings screen's two tabs under Robolectric. The document-type list saves its checked
 * item to the record table on leaving. The upload list saves the chosen method and typed fields to
 * shared preferences and shows them again on the next launch. Each scenario leaves through the
 * back button, the back key or onBackClickListener and expects MainActivity to start while
 * settings finishes. RecyclerView rows exist as view holders only after measure and layout, so the
 * helpers lay the list out at 1080x1920 and lay it out again after every tap, since a tap can
 * change the row count.
 */
package com.rallarex.passportreader;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarex.idcard.R;
import com.rallarex.passportreader.activtiy.SetActivity;
import com.rallarex.passportreader.greendao.dao.RecordHelper;
import com.rallarex.passportreader.greendao.entity.RecordEntity;
import com.rallarex.passportreader.upload.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    @Test
    public void docTypesTabListsChecksAndStoresOnBack() {
        // A stored record with main ID 13 is the starting selection, and the test expects it to be
        // replaced.
        RecordEntity e = new RecordEntity();
        e.setNMainID(13);
        RecordHelper.insert(e);
        SetActivity a = Robolectric.buildActivity(SetActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.MyListView);
        ListAdapter ad = lv.getAdapter();
        // The 68 rows include headers. Row 0 is a title header and is disabled for clicks.
        assertEquals(68, ad.getCount());
        View h = ad.getView(0, null, lv);
        assertEquals("Passports and MRZ", ((TextView) h.findViewById(R.id.itemTitle)).getText().toString());
        assertFalse(ad.isEnabled(0));
        View p = ad.getView(2, null, lv);
        assertEquals("Passport", ((TextView) p.findViewById(R.id.tv_doctype)).getText().toString());
        // With ID 13 stored, the Passport row at position 2 shows as checked and row 6 does not.
        assertTrue(((CheckBox) p.findViewById(R.id.cb_doctype)).isChecked());
        assertFalse(((CheckBox) ad.getView(6, null, lv).findViewById(R.id.cb_doctype)).isChecked());

        // Clicking row 6 selects it. Unchecking the Passport box directly and clicking row 1 twice
        // must not undo that choice.
        lv.performItemClick(null, 6, 6);
        ((CheckBox) p.findViewById(R.id.cb_doctype)).setChecked(false);
        lv.performItemClick(null, 1, 1);
        lv.performItemClick(null, 1, 1);
        // getView with a null convertView builds a fresh row, so this reads the adapter's stored
        // state rather than a reused view.
        assertTrue(((CheckBox) ad.getView(6, null, lv).findViewById(R.id.cb_doctype)).isChecked());
        a.findViewById(R.id.btn_set_back).performClick();

        List<RecordEntity> all = RecordHelper.loadAll();
        // After back, the table holds exactly one record, with main ID 2 for the row-6 choice. The
        // record inserted earlier is gone.
        assertEquals(1, all.size());
        assertEquals(2, all.get(0).getNMainID());
        assertMain(a);
    }

    @Test
    public void uploadTabOpensOneMethodSavesAndShowsAgain() {
        SetActivity a = Robolectric.buildActivity(SetActivity.class).setup().get();
        RecyclerView rv = rows(a);
        // Row 0 opens the HTTP method, which grows the list to 4 rows with the URL field at row 1.
        tap(rv, 0);
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals("URL", label(rv, 1));
        // Tapping the FTP row (row 2 while HTTP is open) closes HTTP and opens five FTP fields at
        // rows 2 to 6, making 8 rows.
        tap(rv, 2);
        assertEquals(8, rv.getAdapter().getItemCount());
        String[] codes = {"Server", "Port", "User name", "Password", "Remote path"};
        String[] typed = {"127.0.0.1", "2121", "u", "p", "/in"};
        for (int i = 0; i < 5; i++) {
            assertEquals(codes[i], label(rv, i + 2));
            field(rv, i + 2).setText(typed[i]);
        }
        // Row 7 is a toggle. Tapping it keeps the count at 8 and turns isOpendetectLightspot on.
        tap(rv, 7);
        assertEquals(8, rv.getAdapter().getItemCount());
        // The hardware back key saves just as the back button does.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertMain(a);
        SharedPreferences sp = SharedPrefs.getPrefs(a);
        assertEquals(2, sp.getInt("upLoadType", 0));
        // The port is typed as text but stored as an int.
        assertEquals(2121, sp.getInt("ftp_port", 0));
        assertEquals("/in", sp.getString("ftp_remotePath", null));
        assertTrue(sp.getBoolean("isOpendetectLightspot", false));

        // A fresh launch reopens the saved FTP method with all five fields refilled.
        a = Robolectric.buildActivity(SetActivity.class).setup().get();
        rv = rows(a);
        assertEquals(8, rv.getAdapter().getItemCount());
        List<String> shown = new ArrayList<>();
        for (int i = 2; i < 7; i++) shown.add(field(rv, i).getText().toString());
        assertEquals(Arrays.asList(typed), shown);
        tap(rv, 0);
        assertEquals(4, rv.getAdapter().getItemCount());
        field(rv, 1).setText("http://127.0.0.1:8080/up");
        // In the 4-row HTTP layout the toggle is row 3. Tapping it now turns the flag back off.
        tap(rv, 3);
        // Calling the back handler directly with a null view also saves and leaves.
        a.onBackClickListener(null);
        assertEquals(1, sp.getInt("upLoadType", 0));
        assertEquals("http://127.0.0.1:8080/up", sp.getString("defaultHttpURL", null));
        assertFalse(sp.getBoolean("isOpendetectLightspot", true));
        assertEquals("http://127.0.0.1:8080/up", field(rows(Robolectric.buildActivity(SetActivity.class).setup().get()), 1).getText().toString());
    }

    @Test
    public void ftpWithoutPortSavesTheRestAndShowsPort21Again() {
        SetActivity a = Robolectric.buildActivity(SetActivity.class).setup().get();
        RecyclerView rv = rows(a);
        tap(rv, 1);
        field(rv, 2).setText("127.0.0.1");
        // An empty port is stored as -1 while the other fields are still saved. The next launch
        // shows it as 21.
        field(rv, 3).setText("");
        field(rv, 6).setText("/in");
        a.onBackClickListener(null);
        SharedPreferences sp = SharedPrefs.getPrefs(a);
        assertEquals(2, sp.getInt("upLoadType", 0));
        assertEquals(-1, sp.getInt("ftp_port", 0));
        assertEquals("/in", sp.getString("ftp_remotePath", null));
        // Leaving the screen also leaves exactly one record in the table, though this test
        // inserted none.
        assertEquals(1, RecordHelper.loadAll().size());
        assertEquals("21", field(rows(Robolectric.buildActivity(SetActivity.class).setup().get()), 3).getText().toString());
    }

    private static void assertMain(Activity a) {
        assertEquals("com.rallarex.passportreader.activtiy.MainActivity",
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    private static RecyclerView rows(Activity a) {
        RecyclerView rv = a.findViewById(R.id.recycle_view);
        lay(rv);
        return rv;
    }

    private static void lay(RecyclerView rv) {
        // Exact sizes give the list room to bind all of its rows (up to 8).
        // findViewHolderForAdapterPosition returns null for rows without a view holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
    }

    private static void tap(RecyclerView rv, int pos) {
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        // Laying out again after the click gives rows added by it a view holder before the next
        // lookup.
        lay(rv);
    }

    private static String label(RecyclerView rv, int pos) {
        return ((TextView) rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.tv_upload_child)).getText().toString();
    }

    private static EditText field(RecyclerView rv, int pos) {
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.et_upload_child);
    }
}
