/*
 * Tests two helpers under Robolectric: a task that sends a company name and key to a local HTTP
 * email server and hands the reply to a main-looper Handler, and a builder that colours one
 * keyword in a string. The send helper starts the server on a free port and points the stored host
 * preference at it. It then runs the task and pumps the main looper until the handler has stored a
 * reply or ten seconds pass. The server is stopped in every case.
 */
package com.rallarex.passportreader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.rallarex.idcard.R;
import com.rallarex.passportreader.upload.EmailSendTask;
import com.rallarex.passportreader.upload.HighlightBuilder;
import com.rallarex.passportreader.upload.SharedPrefs;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Context ctx = RuntimeEnvironment.getApplication();

    private Object send(File folder) throws Exception {
        // Port 0 lets the system pick a free port. The first test counts files in this folder
        // afterwards.
        HttpServer server = emailserver.EmailServer.start(0, folder);
        // A one-element array lets the anonymous Handler write into a final local. It stays null
        // until handleMessage runs.
        final Object[] got = new Object[1];
        try {
            // The host needs both the scheme and the port the server actually bound.
            SharedPrefs.putString(ctx, "emailServerHost", "http://127.0.0.1:" + server.getAddress().getPort());
            new EmailSendTask(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message m) {
                    got[0] = m.obj;
                }
            }).execute("Acme", "k1");
            // The task finishes on another thread, and its message only runs when the Robolectric
            // main looper is idled. Each pass therefore sleeps 20 ms and then idles. The loop ends
            // on any non-null reply or after 10000 ms, and on timeout null is returned.
            for (long end = System.currentTimeMillis() + 10000; got[0] == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Stopping in finally frees the port even when the task times out or throws.
            server.stop(0);
        }
        return got[0];
    }

    @Test
    public void emailSendTaskHandsTheServersReplyToTheHandler() throws Exception {
        // The reply echoes the two task arguments as key=value lines, and exactly one file is
        // written into the folder.
        assertEquals("companyName=Acme\nkey=k1\n", send(tmp.getRoot()));
        assertEquals(1, tmp.getRoot().listFiles().length);
    }

    @Test
    public void emailSendTaskHandsEmptyTextWhenRefused() throws Exception {
        // A folder that does not exist makes the server refuse. The handler then gets an empty
        // string, not null, which also ends the polling loop early.
        assertEquals("", send(new File(tmp.getRoot(), "missing")));
    }

    @Test
    public void highlightBuilderColoursTheFirstOccurrence() {
        // In "a key, key" the first "key" covers indices 2 to 5 (end exclusive). The second one,
        // at index 7, gets no span.
        SpannableStringBuilder s = new HighlightBuilder(ctx, "a key, key", "key", R.color.viewfinder_laser).highlight().build();
        assertEquals("a key, key", s.toString());
        ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(2, s.getSpanStart(spans[0]));
        assertEquals(5, s.getSpanEnd(spans[0]));
        // This is the ARGB int that the viewfinder_laser colour resource resolves to.
        assertEquals(0xFFE94831, spans[0].getForegroundColor());
    }

    @Test
    public void highlightBuilderGivesNullForMissingOrEmptyKeyword() {
        // highlight() returns null instead of the builder when the keyword is absent or empty, so
        // callers must check before calling build().
        assertNull(new HighlightBuilder(ctx, "a key", "lock", R.color.viewfinder_laser).highlight());
        assertNull(new HighlightBuilder(ctx, "a key", "", R.color.viewfinder_laser).highlight());
    }
}
