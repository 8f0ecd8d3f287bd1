/*
 * Drives the app's Logger under Robolectric and checks what reaches the local log folder and the
 * server that AppRun.startServer starts. setUp starts a fresh server and clears
 * NetEndpoints.uploads, and tearDown stops the server, so every request count and upload count
 * starts from zero. The first test follows errors and a fatal to /log/v1/client, then follows the
 * merged log file into the upload map. The second follows info and warning batches into
 * general-1.log and general-2.log as those files fill and rotate, then uploads for a cache clear.
 * Logging runs apart from the test thread, so each check waits with Wait.until before reading
 * files or requests.
 */
package com.dalsalia.protostar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alririo.gouji.AppRun;
import com.alririo.gouji.Wait;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.NetEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    private StandInServer server;
    private File folder;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        // The upload map outlives a test, and the tests assert exact sizes such as 1, so it must
        // be emptied before each test.
        NetEndpoints.uploads.clear();
        // MyApp.onCreate ran Logger.init with the app's cache folder.
        folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "protoStar");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Gives an empty string for a file that is absent, so waits can poll a file the logger has not
     * made yet without catching exceptions.
     */
    private String read(String name) throws Exception {
        File f = new File(folder, name);
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }

    /**
     * Extends or cuts the file to 1024 × 512 = 524288 bytes. The tests use this to make the logger
     * see a file as full, and later compare lengths against 100000 bytes to tell a filled file
     * from one started anew.
     */
    private static void fill(File f) throws Exception {
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.setLength(1024 * 512);
        }
    }

    /** Warnings are kept in batches of ten. */
    private static void warnings(String text) {
        // Ten calls make exactly one batch, which the rotation steps then find by its text.
        for (int i = 0; i < 10; i++) Logger.w("tag", text);
    }

    @Test
    public void errorsUploadInTensFatalAtOnceAndTheMergedFileReachesTheLogHost() throws Exception {
        // Nothing is posted before any of the ten errors, including the tenth, so the ten are held
        // and sent together as one request.
        for (int i = 0; i < 10; i++) {
            assertTrue(server.received("/log/v1/client").isEmpty());
            Logger.e("LoginTag", "error " + i);
        }
        Wait.until(() -> server.received("/log/v1/client").size() == 1);
        JSONArray errors = JSONArray.parseArray(server.received("/log/v1/client").get(0).bodyText());
        assertEquals(10, errors.size());
        // The first entry is error 0, so a batch keeps logging order; the fields carry the level
        // name, source android for this tag and app version 1.0.0.
        JSONObject first = errors.getJSONObject(0);
        assertEquals("Error", first.getString("PROTOSTAR-level"));
        assertEquals("error 0", first.getString("PROTOSTAR-message"));
        assertEquals("android", first.getString("PROTOSTAR-source"));
        assertEquals("1.0.0", first.getString("PROTOSTAR-version"));

        // A fatal goes out at once as a second request holding one entry, without waiting for ten;
        // the tag H5lua gives source H5 where LoginTag gave android.
        Logger.f("H5lua", new IllegalStateException("boom"));
        Wait.until(() -> server.received("/log/v1/client").size() == 2);
        JSONObject fatal = JSONArray.parseArray(server.received("/log/v1/client").get(1).bodyText()).getJSONObject(0);
        assertEquals("Fatal", fatal.getString("PROTOSTAR-level"));
        assertEquals("H5", fatal.getString("PROTOSTAR-source"));
        // Only this prefix is checked: the throwable's text twice, each followed by a newline;
        // what follows is not checked.
        assertTrue(fatal.getString("PROTOSTAR-message").startsWith("java.lang.IllegalStateException: boom\njava.lang.IllegalStateException: boom\n"));
        // Waiting for two lines makes sure the local writes are done before general-1.log is
        // copied as the expected upload body.
        Wait.until(() -> read("general-1.log").split("\n").length == 2);

        String local = read("general-1.log");
        Logger.uploadLogFiletoServer(Logger.PHONE_KEFU_UPLOAD);
        Wait.until(() -> NetEndpoints.uploads.size() == 1);
        String name = NetEndpoints.uploads.keySet().iterator().next();
        // Only the pattern is checked: fourteen digits, then _1_87654321, then .log.
        assertTrue(name, name.matches("\\d{14}_1_87654321\\.log"));
        // The uploaded text equals general-1.log, so the merge adds nothing of its own to a single
        // log.
        assertEquals(local, NetEndpoints.uploads.get(name));
        // The merged file goes, the local logs stay.
        Wait.until(() -> !new File(folder, name).exists());
        assertEquals(local, read("general-1.log"));
    }

    @Test
    public void infoBatchesStayLocalAndRotateBetweenTwoFiles() throws Exception {
        // Debug output must reach no file: the batch read below has exactly the ten info entries.
        Logger.d("tag", "debug entries are never kept");
        // Each entry is a map whose PROTOSTAR-level key runs from Mine0 to Mine9.
        for (int i = 0; i < 10; i++) Logger.i("tag", Collections.singletonMap("PROTOSTAR-level", "Mine" + i));
        // A closing bracket marks the batch of ten written as one JSON array.
        Wait.until(() -> read("general-1.log").trim().endsWith("]"));
        JSONArray batch = JSONArray.parseArray(read("general-1.log").trim());
        assertEquals(10, batch.size());
        // A map's keys override the generated fields.
        assertEquals("Mine9", batch.getJSONObject(9).getString("PROTOSTAR-level"));
        // A fatal posts only itself, one entry, which shows the info batch was never posted and
        // stayed local.
        Logger.f("tag", "flush");
        Wait.until(() -> server.received("/log/v1/client").size() == 1);
        assertEquals(1, JSONArray.parseArray(server.received("/log/v1/client").get(0).bodyText()).size());

        // A full first file sends batches to the second; with both full, one of them starts anew,
        // then the other.
        File one = new File(folder, "general-1.log");
        File two = new File(folder, "general-2.log");
        // With general-1.log at 524288 bytes, the next warning batch is expected in general-2.log.
        fill(one);
        warnings("to two");
        Wait.until(() -> read("general-2.log").contains("to two"));
        // With both files full, the next batch goes to whichever file is emptied, and the test
        // cannot know which, so it looks in both.
        fill(two);
        fill(one);
        warnings("anew");
        // Waits for the batch itself: a file is emptied before the batch is written to it.
        Wait.until(() -> read(one.getName()).contains("anew") || read(two.getName()).contains("anew"));
        // The emptied file is the one under 100000 bytes; the other still holds 524288.
        File renewed = one.length() < 100000 ? one : two;
        File other = renewed == one ? two : one;
        assertTrue(read(renewed.getName()).contains("anew"));
        // Refilling the renewed file makes both full again, and the next batch must renew the
        // other file, not the same one twice.
        fill(renewed);
        warnings("again");
        Wait.until(() -> read(other.getName()).contains("again"));
        assertTrue(other.length() < 100000);

        // Uploading for a cache clear removes the local logs too.
        Logger.uploadLogFiletoServer(Logger.CLEAR_CACHE_UPLOAD);
        // Both local logs are deleted, and exactly one file is recorded in NetEndpoints.uploads
        // with one request on /log/v1/upload.
        Wait.until(() -> !one.exists() && !two.exists());
        assertEquals(1, NetEndpoints.uploads.size());
        List<StandInServer.Request> uploads = server.received("/log/v1/upload");
        assertEquals(1, uploads.size());
        // The upload also leaves no logcat.log behind in the folder.
        assertFalse(new File(folder, "logcat.log").exists());
    }
}
