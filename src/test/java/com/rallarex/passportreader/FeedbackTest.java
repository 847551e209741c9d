/*
 * Robolectric tests of the feedback form: the fields' length caps and counters, refusals for empty
 * text or no network, and submission to a local EmailServer. The server's address is written into
 * the "feedbackEndpoint" preference. submit clicks the button and polls the main looper until one
 * new toast appears, since the result of a send arrives as a toast some time after the click.
 */
package com.rallarex.passportreader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.rallarex.idcard.R;
import com.rallarex.passportreader.activtiy.AboutActivity;
import com.rallarex.passportreader.activtiy.FeedBackActivity;
import com.rallarex.passportreader.upload.SharedPrefs;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    /**
     * Fields are initialised per test instance, and JUnit makes a new instance for each test, so
     * every test gets a fresh activity.
     */
    private FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
    private EditText text = (EditText) a.findViewById(R.id.ET_yourfeedback_words);
    private EditText contact = (EditText) a.findViewById(R.id.ET_contect_way_words);

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    private void serve(File folder) throws Exception {
        server = emailserver.EmailServer.start(0, folder);
        // The server's actual port is read back from its address to build the endpoint URL.
        SharedPrefs.putString(a, "feedbackEndpoint", "http://127.0.0.1:" + server.getAddress().getPort() + "/emailServer/emailService?");
    }

    private String submit() throws Exception {
        int n = ShadowToast.shownToastCount();
        a.findViewById(R.id.imgbtn_submit_feedback).performClick();
        // Waits up to 10 s, idling the looper every 20 ms, for the toast count to rise; exactly
        // one new toast is then required.
        for (long end = System.currentTimeMillis() + 10000; ShadowToast.shownToastCount() == n && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(n + 1, ShadowToast.shownToastCount());
        // The toast uses a custom view, so its message is read from the showToastInformation text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.showToastInformation)).getText().toString();
    }

    @Test
    public void sentFormReachesServerThanksAndOpensAbout() throws Exception {
        serve(tmp.getRoot());
        text.setText("Scan is slow");
        contact.setText("me@example.org");
        assertEquals(a.getString(R.string.thank_you), submit());
        File[] msgs = tmp.getRoot().listFiles();
        // The server writes one file per message, with lines for the subject (the app name), the
        // contact and the content.
        assertEquals(1, msgs.length);
        assertEquals("subject: " + a.getString(R.string.app_name) + "\ncontact: me@example.org\ncontent: Scan is slow\n",
                new String(Files.readAllBytes(msgs[0].toPath()), "UTF-8"));
        assertEquals(AboutActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    private void type(EditText e, int n) {
        // Fills n-1 'a's with the cursor at the end and then appends 'b' as the n-th character, so
        // a cap at n-1 must drop the 'b'.
        e.setText(new String(new char[n - 1]).replace('\0', 'a'));
        e.setSelection(n - 1);
        e.append("b");
    }

    private void typeInside(EditText e, int n) {
        e.setText(new String(new char[n]).replace('\0', 'a'));
        // Fills n 'a's and inserts 'b' at position 10, inside the text; at the cap the insert must
        // be dropped and the cursor stay at 10.
        e.setSelection(10);
        e.getText().insert(10, "b");
    }

    @Test
    public void countersCountAndCapAt500And70() {
        text.setText("hello");
        assertEquals("(5/500)", ((TextView) a.findViewById(R.id.tv_yourfeedback_words)).getText().toString());
        // 501 typed characters stop at 500 for the feedback text, and the contact field below
        // stops at 70.
        type(text, 501);
        assertEquals(500, text.length());
        assertFalse(text.getText().toString().contains("b"));
        assertEquals("(500/500)", ((TextView) a.findViewById(R.id.tv_yourfeedback_words)).getText().toString());
        type(contact, 71);
        assertEquals(70, contact.length());
        assertEquals("(70/70)", ((TextView) a.findViewById(R.id.tv_contect_way_words)).getText().toString());
        typeInside(text, 500);
        assertEquals(new String(new char[500]).replace('\0', 'a'), text.getText().toString());
        assertEquals(10, text.getSelectionEnd());
        assertEquals("(500/500)", ((TextView) a.findViewById(R.id.tv_yourfeedback_words)).getText().toString());
        typeInside(contact, 70);
        assertEquals(new String(new char[70]).replace('\0', 'a'), contact.getText().toString());
        assertEquals("(70/70)", ((TextView) a.findViewById(R.id.tv_contect_way_words)).getText().toString());
    }

    @Test
    public void emptyTextOrNoNetworkIsRefused() throws Exception {
        assertEquals(a.getString(R.string.please_write_feedback), submit());
        text.setText("x");
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the shadow's active network as disconnected, so it reports no connection.
        shadowOf(cm.getActiveNetworkInfo()).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        assertEquals(a.getString(R.string.please_connect_network), submit());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void serverErrorOrNoServerShowsFailure() throws Exception {
        // First the server serves into a folder that does not exist, then it is stopped so the
        // connection itself fails; both cases must show the same failure toast.
        serve(new File(tmp.getRoot(), "missing"));
        text.setText("x");
        assertEquals(a.getString(R.string.feedback_failed), submit());
        server.stop(0);
        server = null;
        assertEquals(a.getString(R.string.feedback_failed), submit());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }
}
