/*
 * Drives PingPongResourceDownloader's install, PingPongHttpDownload and BR_HTTPUtils' form post
 * against files written under the inherited files folder, which the test server publishes at BASE.
 * Setup writes a version document that points at a resource folder, a text file, a zip, and a
 * filelist.txt giving each file's name, size and lowercase MD5 so that downloads can be checked.
 * install runs InstallGameResources on a worker thread while the test thread pumps the main looper
 * and answers Yes to any dialog. Results are read back from the game's external content folder and
 * from the server's request log.
 */
package com.velvaTro.libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.galrara.ppdmw.UE3JavaApp;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.Await;
import standin.GameServer;
import standin.AppTestBase;

/** The resource downloader, HTTP download and form post helpers against a resource-file server. */
@RunWith(RobolectricTestRunner.class)
public class ResourceDownloaderTest extends AppTestBase {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Files written under the files folder are fetched from this address, so "res/..." here
     * matches "res/..." on disk.
     */
    private static final String BASE = "http://127.0.0.1:" + GameServer.PORT + "/files/";

    private UE3JavaApp activity;
    private final List<String> answered = new ArrayList<String>();
    /**
     * Folder under external storage where installs land; the tests read and delete files here.
     */
    private File content;



    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(UE3JavaApp.class).setup().get();
        content = new File(Environment.getExternalStorageDirectory(), "Android/Data/com.galrara.ppdmw");
        // The resource URL is padded with spaces on both sides, so it must be trimmed before use;
        // MinVersion equals the "1.2.3" that install passes, so no update is needed.
        write("version.json", "{\"MinVersion\":\"1.2.3\",\"GameResourceURL\":\" " + BASE + "res/ \",\"ApkURL\":\"" + BASE + "game.apk\"}");
        // Files sit under "res/7/PYGame/ES2/", matching the 7 and "ES2" that install passes.
        write("res/7/PYGame/ES2/a.txt", "alpha");
        ByteArrayZip zip = new ByteArrayZip();
        zip.add("PYGame/ES2/data.bin", "zipped data");
        writeBytes("res/7/PYGame/ES2/pack.zip", zip.bytes());
        // Runs after the files are written because it records their current size and MD5.
        fileList("a.txt", "pack.zip");
    }

    private static File write(String name, String text) throws Exception {
        return writeBytes(name, text.getBytes(UTF8));
    }

    private static File writeBytes(String name, byte[] bytes) throws Exception {
        File file = new File(files, name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        return file;
    }

    /**
     * Writes filelist.txt as {"count":n,"files":[["name",size,"md5"],...]}; "alpha" gives size 5.
     * Each call replaces the previous list, so a test's own call drops setup's entries.
     */
    private static void fileList(String... names) throws Exception {
        StringBuilder list = new StringBuilder();
        for (String name : names) {
            File file = new File(files, "res/7/PYGame/ES2/" + name);
            list.append(list.length() == 0 ? "" : ",").append("[\"").append(name).append("\",")
                    .append(file.length()).append(",\"").append(PingPongHttpDownload.GetMD5(file.getPath()).toLowerCase())
                    .append("\"]");
        }
        write("res/7/PYGame/ES2/filelist.txt", "{\"count\":" + names.length + ",\"files\":[" + list + "]}");
    }

    /** Runs the install off the main thread, as the engine does, pumping the main looper meanwhile. */
    private boolean install(PingPongResourceDownloader downloader, String version, boolean wifi) throws Exception {
        return install(downloader, version, wifi, null);
    }

    /** As above; eachRound runs on the main thread between pumps, and dialogs are answered Yes. */
    private boolean install(final PingPongResourceDownloader downloader, final String version, final boolean wifi,
            Runnable eachRound) throws Exception {
        // A one-element array lets the worker's anonymous Runnable hand back its result.
        final boolean[] result = new boolean[1];
        Thread thread = new Thread(new Runnable() {
            public void run() {
                result[0] = downloader.InstallGameResources(activity, "com.galrara.ppdmw", "ES2", BASE + version,
                        new Handler(Looper.getMainLooper()), "1.2.3", 7, false, wifi);
            }
        });
        thread.start();
        // Each round pumps the main looper, runs eachRound, then records the message of any
        // showing dialog and clicks its positive button; otherwise the worker could wait forever
        // on a prompt.
        while (thread.isAlive()) {
            Await.pump();
            if (eachRound != null) {
                eachRound.run();
            }
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                answered.add(((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        // One last pump runs main-thread work the worker posted just before it ended.
        Await.pump();
        return result[0];
    }

    private String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(content, path).toPath()), UTF8);
    }

    /**
     * Counts how many times the server was asked for this resource path.
     */
    private int fileRequests(String name) {
        return Await.requests(server, "/PYGame/ES2/" + name).size();
    }

    @Test
    public void installDownloadsCheckedFilesUnzipsAndShowsProgress() throws Exception {
        assertTrue(install(new PingPongResourceDownloader(), "version.json", true));
        assertEquals("alpha", read("PYGame/ES2/a.txt"));
        assertEquals("zipped data", read("PYGame/ES2/data.bin"));
        assertTrue(new File(content, "zipped/pack.zip").exists());

        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        // The downloader adds its progress bar as the last child of the content view; drawing it
        // at 800x480 checks only that drawing does not throw.
        View bar = root.getChildAt(root.getChildCount() - 1);
        assertTrue(bar.getClass().getName().endsWith("FullScreenProgressBar"));
        bar.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 800, 480);
        bar.draw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void olderAppAtAnyLevelNeedsAnUpdate() throws Exception {
        // Each minimum beats 1.2.3 at a different level (major, minor, patch), so all three parts
        // must be compared; each case must return false with "updateRequired".
        for (String min : new String[] {"2.0.0", "1.3.0", "1.2.4"}) {
            write("min.json", "{\"MinVersion\":\"" + min + "\",\"GameResourceURL\":\"" + BASE + "res\",\"ApkURL\":\"x\"}");
            PingPongResourceDownloader downloader = new PingPongResourceDownloader();
            assertFalse(min, install(downloader, "min.json", true));
            assertEquals(min, "updateRequired", downloader.m_errorCode);
        }
    }

    @Test
    public void presentFilesAreSkippedAndMissingZipEntriesUnzippedAgain() throws Exception {
        assertTrue(install(new PingPongResourceDownloader(), "version.json", true));
        // Request counts after the first install; the second install must not raise them.
        int textFetches = fileRequests("a.txt");
        int zipFetches = fileRequests("pack.zip");
        // With data.bin gone, the second install must unzip the kept zipped/pack.zip again without
        // fetching it.
        new File(content, "PYGame/ES2/data.bin").delete();

        assertTrue(install(new PingPongResourceDownloader(), "version.json", true));
        assertEquals(textFetches, fileRequests("a.txt"));
        assertEquals(zipFetches, fileRequests("pack.zip"));
        assertEquals("zipped data", read("PYGame/ES2/data.bin"));
    }

    @Test
    public void badDownloadIsDeletedAndFetchedAgain() throws Exception {
        write("res/7/PYGame/ES2/b.txt", "bravo");
        fileList("b.txt");
        // The list recorded "bravo", and the server now has "BRAVO": the same 5 bytes with a
        // different MD5, so only the hash check catches it.
        write("res/7/PYGame/ES2/b.txt", "BRAVO");
        final File local = new File(content, "PYGame/ES2/b.txt");
        final int before = fileRequests("b.txt");
        // The first download gets the wrong bytes; once they are written, the server is mended.
        assertTrue(install(new PingPongResourceDownloader(), "version.json", true, new Runnable() {
            public void run() {
                // Fires once the first request is done and the 5 bad bytes are on disk, restoring
                // the good file before the retry.
                if (fileRequests("b.txt") == before + 1 && local.length() == 5) {
                    try {
                        write("res/7/PYGame/ES2/b.txt", "bravo");
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }));
        assertEquals("bravo", read("PYGame/ES2/b.txt"));
        // Two requests: the bad download and its retry.
        assertEquals(before + 2, fileRequests("b.txt"));
    }

    @Test
    public void namesThatLeaveTheirFolderFailTheInstall() throws Exception {
        ByteArrayZip zip = new ByteArrayZip();
        // An entry named "../outside.txt" would land outside the target folder; the install must
        // fail without writing it next to the content folder.
        zip.add("../outside.txt", "out");
        writeBytes("res/7/PYGame/ES2/bad.zip", zip.bytes());
        fileList("bad.zip");
        assertFalse(install(new PingPongResourceDownloader(), "version.json", true));
        assertFalse(new File(content.getParentFile(), "outside.txt").exists());

        write("res/7/PYGame/c.txt", "charlie");
        // A list entry "../c.txt" names a file above ES2; the install must fail without ever
        // requesting it.
        fileList("../c.txt");
        assertFalse(install(new PingPongResourceDownloader(), "version.json", true));
        assertEquals(0, fileRequests("../c.txt"));
    }

    @Test
    public void withoutWifiAsksFirstAndYesGoesOn() throws Exception {
        assertTrue(install(new PingPongResourceDownloader(), "version.json", false));
        // Without wifi exactly one dialog appears, with the NoWifiWarning text, and Yes lets the
        // install go on.
        assertEquals("[" + activity.getString(com.galrara.ppdmw.R.string.NoWifiWarning) + "]", answered.toString());
        assertEquals("alpha", read("PYGame/ES2/a.txt"));
    }

    @Test
    public void unreachableVersionOrFileListFails() throws Exception {
        // Nothing is expected to answer on port 1, so this call ends without a dialog and runs
        // directly on the test thread.
        assertFalse(new PingPongResourceDownloader().InstallGameResources(activity, "com.galrara.ppdmw", "ES2",
                "http://127.0.0.1:1/version.json", new Handler(Looper.getMainLooper()), "1.2.3", 7, false, true));
        // The resource URL points at "missing", so no file list can be fetched.
        write("nolist.json", "{\"MinVersion\":\"1.0.0\",\"GameResourceURL\":\"" + BASE + "missing\",\"ApkURL\":\"x\"}");
        assertFalse(install(new PingPongResourceDownloader(), "nolist.json", true));
    }

    @Test
    public void httpDownloadGetsTextAndFilesWithSizeAndMd5Checked() throws Exception {
        PingPongHttpDownload http = new PingPongHttpDownload();
        assertEquals("alpha", http.GetStringFromHTTP(BASE + "res/7/PYGame/ES2/a.txt"));
        // An unreachable address gives an empty string, not an exception.
        assertEquals("", http.GetStringFromHTTP("http://127.0.0.1:1/none"));

        File source = new File(files, "res/7/PYGame/ES2/a.txt");
        String md5 = PingPongHttpDownload.GetMD5(source.getPath());
        // GetMD5 returns uppercase hex, which is why fileList lower-cases it.
        assertEquals("2C1743A391305FBF367DF8E4F069F9F9", md5);
        File target = new File(activity.getFilesDir(), "a.txt");
        // Right size and hash succeed with progress at 1.0; size 6 or a hash that does not match
        // fail.
        assertTrue(download(http, 5, target, md5.toLowerCase()));
        assertEquals(1.0f, http.GetFileDownloadProgress(), 0.0f);
        assertFalse(download(http, 6, target, md5));
        assertFalse(download(http, 5, target, "00000000000000000000000000000000"));

        // Counts open descriptors before and after 200 GetMD5 calls; fewer than 20 new ones means
        // each call must not keep a file open.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 200; i++) {
            PingPongHttpDownload.GetMD5(source.getPath());
        }
        assertTrue(new File("/proc/self/fd").list().length < open + 20);
    }

    /**
     * Starts the background download and polls every 10 ms until it is no longer active.
     */
    private boolean download(PingPongHttpDownload http, long size, File target, String md5) throws Exception {
        http.GetFileFromHTTP(BASE + "res/7/PYGame/ES2/a.txt", size, target.getPath(), md5);
        while (http.IsFileDownloadActive()) {
            Thread.sleep(10);
        }
        return http.IsFileDownloadSuccess();
    }

    @Test
    public void asyncPostSendsTheFormFields() throws Exception {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("player", "p-42"));
        form.add(new BasicNameValuePair("score", "9000"));
        new BR_HTTPUtils().AsyncPost(activity, "http://127.0.0.1:" + GameServer.PORT + "/post", form);
        // The post is found by its player field, and its score must arrive as sent.
        assertEquals("9000", Await.request(server, "/post", "player", "p-42").params.get("score"));
    }

    /** A zip built in memory. */
    private static final class ByteArrayZip {
        private final java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        private final ZipOutputStream zip = new ZipOutputStream(bytes);

        void add(String name, String text) throws Exception {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(text.getBytes(UTF8));
            zip.closeEntry();
        }

        /**
         * Closing the zip stream writes the central directory, so the bytes form a complete
         * archive only now; add cannot be called afterwards.
         */
        byte[] bytes() throws Exception {
            zip.close();
            return bytes.toByteArray();
        }
    }
}
