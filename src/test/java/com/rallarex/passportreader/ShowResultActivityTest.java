/*
 * Tests the result screen that shows recognised fields with the card and face pictures, then
 * either just returns or uploads both pictures over HTTP or FTP, depending on the stored upload
 * type. Each test writes two small JPEGs into a temporary folder and launches the activity with
 * field names, values and picture paths in its intent. Upload targets are a local HTTP server, an
 * embedded Apache FtpServer on a free loopback port, or a plain socket that resets the link.
 * Leaving deletes both pictures and starts the next screen, while a failed upload shows a custom
 * toast and keeps them.
 */
package com.rallarex.passportreader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallarex.idcard.R;
import com.rallarex.passportreader.activtiy.CameraActivity;
import com.rallarex.passportreader.activtiy.MainActivity;
import com.rallarex.passportreader.activtiy.ShowResultActivity;
import com.rallarex.passportreader.upload.SharedPrefs;
import com.sun.net.httpserver.HttpServer;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

import emailserver.EmailServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes Bitmap compress and decode real, so the files hold actual JPEG bytes
 * and the loaded pictures keep their 40x25 and 12x16 sizes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowResultActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * start() sets these on every launch, and the leave and stay assertions check them.
     */
    private File card, head;
    /**
     * These are contents read before launch, because a successful upload deletes the files.
     */
    private byte[] cardBytes, headBytes;
    private HttpServer http;
    private FtpServer ftp;

    @After
    public void stop() {
        // Only some tests start a server, so each field may still be null here.
        if (http != null) http.stop(0);
        if (ftp != null) ftp.stop();
    }

    private File jpeg(String name, int w, int h) throws Exception {
        File f = new File(tmp.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A blank bitmap of the given size, compressed at quality 90. The tests compare only
            // its bytes and dimensions.
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    private ShowResultActivity start(boolean mrz) throws Exception {
        // The servers store uploads under these file names, as the checks on card.jpg and head.jpg
        // show.
        card = jpeg("card.jpg", 40, 25);
        head = jpeg("head.jpg", 12, 16);
        cardBytes = Files.readAllBytes(card.toPath());
        headBytes = Files.readAllBytes(head.toPath());
        Intent i = new Intent(app, ShowResultActivity.class).putExtra("GetFieldName", new String[]{"Name", "Number"})
                .putExtra("fieldvalue", new String[]{"ANNA", "X123"}).putExtra("picPathString", card.getPath());
        // An MRZ launch carries the isMRZ flag instead of a face picture path, which switches the
        // layout checked in mrzLayoutSizesCardPictureAndScrollView.
        if (mrz) i.putExtra("isMRZ", true); else i.putExtra("HeadJpgPath", head.getPath());
        ShowResultActivity a = Robolectric.buildActivity(ShowResultActivity.class, i).setup().get();
        // Idling runs work the activity posted during setup before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private void submit(Activity a) throws Exception {
        // Resetting means the wait loop below reacts only to the toast this submit produces.
        ShadowToast.reset();
        a.findViewById(R.id.btn_submitOrUpload).performClick();
        // The upload result arrives asynchronously, so this polls for up to 15 s, idling the main
        // looper every 20 ms so the result can show its toast. On timeout it returns quietly and
        // leaves the assertions to fail.
        long end = System.currentTimeMillis() + 15000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String customToast() {
        // Failure toasts here use a custom view, so their text is read from its TextView.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.showToastInformation)).getText().toString();
    }

    private void assertLeftFor(Activity a, Class<?> next) {
        assertFalse(card.exists());
        assertFalse(head.exists());
        assertTrue(a.isFinishing());
        assertEquals(next.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private void assertStayed(Activity a, int msg) {
        assertEquals(a.getString(msg), customToast());
        assertTrue(card.exists() && head.exists());
        assertFalse(a.isFinishing());
    }

    @Test
    public void showsEditableFieldsAndImages() throws Exception {
        ShowResultActivity a = start(false);
        RecyclerView rv = a.findViewById(R.id.recyclerview_show_idcardinfos);
        // Two field names give two rows.
        assertEquals(2, rv.getChildCount());
        EditText e1 = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.et_adapter_show_result);
        assertEquals("Number", e1.getHint().toString());
        assertEquals("X123", e1.getText().toString());
        e1.setText("Y987");
        // Editing a row writes straight into the intent's fieldvalue array, so the edited values
        // travel with the intent.
        assertArrayEquals(new String[]{"ANNA", "Y987"}, a.getIntent().getStringArrayExtra("fieldvalue"));
        ImageView pic = a.findViewById(R.id.show_result_Pic), face = a.findViewById(R.id.show_result_facePic);
        // Width 40 and height 16 show each picture was decoded from its own file at full size.
        assertEquals(40, ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth());
        assertEquals(16, ((BitmapDrawable) face.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void mrzLayoutSizesCardPictureAndScrollView() throws Exception {
        ShowResultActivity a = start(true);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) a.findViewById(R.id.show_result_Pic).getLayoutParams();
        RelativeLayout.LayoutParams s = (RelativeLayout.LayoutParams) a.findViewById(R.id.scrollView_show_idcardinfos).getLayoutParams();
        // Expected sizes come from dimension resources, resolved to pixels for comparison.
        int[] want = {R.dimen.x280, R.dimen.x60, R.dimen.y50, R.dimen.x280, R.dimen.y250, R.dimen.y100};
        int[] got = {p.width, p.height, p.topMargin, s.width, s.height, s.topMargin};
        for (int k = 0; k < want.length; k++) {
            assertEquals(a.getResources().getDimensionPixelSize(want[k]), got[k]);
        }
        // Both views must also be centred horizontally.
        assertEquals(RelativeLayout.TRUE, p.getRules()[RelativeLayout.CENTER_HORIZONTAL]);
        assertEquals(RelativeLayout.TRUE, s.getRules()[RelativeLayout.CENTER_HORIZONTAL]);
    }

    @Test
    public void backDeletesImagesAndReturnsToCamera() throws Exception {
        ShowResultActivity a = start(false);
        a.findViewById(R.id.btn_result_show_back).performClick();
        assertLeftFor(a, CameraActivity.class);
    }

    @Test
    public void submitWithoutUploadDeletesImagesAndReturnsToMain() throws Exception {
        ShowResultActivity a = start(false);
        // With no upload type stored, submit leaves for main without contacting any server.
        a.findViewById(R.id.btn_submitOrUpload).performClick();
        assertLeftFor(a, MainActivity.class);
    }

    private void httpTo(int port) {
        SharedPrefs.putInt(app, "upLoadType", 1);
        // The stored URL ends in an empty fileName= parameter. The server still saves each upload
        // under the picture's own file name, as the checks below show.
        SharedPrefs.putString(app, "defaultHttpURL", "http://127.0.0.1:" + port + "/emailServer/servlet/UploadFile?fileName=");
    }

    @Test
    public void httpUploadStoresBothImagesOnServer() throws Exception {
        File folder = tmp.newFolder("server");
        http = EmailServer.start(0, folder);
        httpTo(http.getAddress().getPort());
        ShowResultActivity a = start(false);
        // Once an upload type is set, the submit button reads upload.
        assertEquals(a.getString(R.string.upload), ((Button) a.findViewById(R.id.btn_submitOrUpload)).getText().toString());
        submit(a);
        assertEquals(a.getString(R.string.upload_success), ShadowToast.getTextOfLatestToast());
        // Server copies must equal the bytes read before launch, since the originals are deleted
        // by now.
        assertArrayEquals(cardBytes, Files.readAllBytes(new File(folder, "card.jpg").toPath()));
        assertArrayEquals(headBytes, Files.readAllBytes(new File(folder, "head.jpg").toPath()));
        assertLeftFor(a, MainActivity.class);
    }

    @Test
    public void httpRefusedConnectionShowsFailureToast() throws Exception {
        // Binding port 0 and closing at once yields a loopback port with nothing listening, so the
        // connection is refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        httpTo(closed.getLocalPort());
        ShowResultActivity a = start(false);
        submit(a);
        // A refused connection gives upload_File_failed and keeps both pictures.
        assertStayed(a, R.string.upload_File_failed);
    }

    /**
     * Starts an embedded FTP server on a free loopback port with one user whose password is fixed
     * here. The password argument is only what the app stores, so any other value forces a login
     * failure. The rights passed in decide whether storing files is allowed.
     */
    private File ftpTo(String path, String password, Authority... rights) throws Exception {
        File home = tmp.newFolder();
        FtpServerFactory sf = new FtpServerFactory();
        ListenerFactory lf = new ListenerFactory();
        lf.setServerAddress("127.0.0.1");
        // Port 0 is resolved when the server starts, which is why it is read back later.
        lf.setPort(0);
        sf.addListener("default", lf.createListener());
        BaseUser u = new BaseUser();
        u.setName("scanner");
        u.setPassword("secret");
        u.setHomeDirectory(home.getAbsolutePath());
        // Without WritePermission the user can log in but cannot store files.
        u.setAuthorities(Arrays.asList(rights));
        sf.getUserManager().save(u);
        ftp = sf.createServer();
        ftp.start();
        SharedPrefs.putInt(app, "upLoadType", 2);
        SharedPrefs.putString(app, "ftp_ip", "127.0.0.1");
        // The real port is known only after start(), so it is read from the listener.
        SharedPrefs.putInt(app, "ftp_port", ((DefaultFtpServer) ftp).getListener("default").getPort());
        SharedPrefs.putString(app, "ftp_username", "scanner");
        SharedPrefs.putString(app, "ftp_password", password);
        SharedPrefs.putString(app, "ftp_remotePath", path);
        return home;
    }

    @Test
    public void ftpUploadsIntoRemotePathOrIdcapture() throws Exception {
        // This runs twice: once with a named remote path, and once with an empty one, for which
        // uploads land in an idcapture folder under the user's home.
        for (String path : new String[]{"scans", ""}) {
            File dir = new File(ftpTo(path, "secret", new WritePermission()), path.isEmpty() ? "idcapture" : path);
            ShowResultActivity a = start(false);
            submit(a);
            assertEquals(a.getString(R.string.upload_success), ShadowToast.getTextOfLatestToast());
            assertArrayEquals(cardBytes, Files.readAllBytes(new File(dir, "card.jpg").toPath()));
            assertArrayEquals(headBytes, Files.readAllBytes(new File(dir, "head.jpg").toPath()));
            assertLeftFor(a, MainActivity.class);
            // The server is stopped inside the loop so the next round starts its own. The field
            // then holds the last one for @After.
            ftp.stop();
        }
    }

    @Test
    public void ftpWrongPasswordShowsLoginFailure() throws Exception {
        // A stored password that differs from the server's fails login and gives
        // upLoadFailedInfo2.
        ftpTo("scans", "wrong");
        ShowResultActivity a = start(false);
        submit(a);
        assertStayed(a, R.string.upLoadFailedInfo2);
    }

    @Test
    public void ftpRefusedStoreShowsFailureAndKeepsImages() throws Exception {
        // No authorities are granted, so login works but the store is refused.
        ftpTo("scans", "secret");
        ShowResultActivity a = start(false);
        submit(a);
        assertStayed(a, R.string.upload_File_failed);
    }

    @Test
    public void ftpResetConnectionShowsItsError() throws Exception {
        // This server socket speaks just enough FTP to take the client's first command, then drops
        // the link.
        ServerSocket reset = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        SharedPrefs.putInt(app, "upLoadType", 2);
        SharedPrefs.putString(app, "ftp_ip", "127.0.0.1");
        SharedPrefs.putInt(app, "ftp_port", reset.getLocalPort());
        // accept blocks, so the socket is served on its own thread while the activity uploads.
        new Thread(() -> {
            // try-with-resources closes both sockets when the thread ends.
            try (ServerSocket s = reset; Socket c = s.accept()) {
                // Greet and read the USER line first, so the reset lands on the reply read, never on connect
                c.getOutputStream().write("220 ready\r\n".getBytes());
                new BufferedReader(new InputStreamReader(c.getInputStream())).readLine();
                // Linger on with a zero timeout makes the close send a TCP reset instead of a
                // normal close, so the client reads Connection reset.
                c.setSoLinger(true, 0);
            } catch (Exception ignored) {
            }
        }).start();
        ShowResultActivity a = start(false);
        submit(a);
        // The toast shows the exception's toString text as is.
        assertEquals("java.net.SocketException: Connection reset", customToast());
        // As with other failures, both pictures are kept.
        assertTrue(card.exists() && head.exists());
    }
}
