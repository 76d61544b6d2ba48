/*
 * Checks the upload and download chain end to end against the server, plus one direct download
 * from a local HTTP host. upload builds an anonymous UploadFileJob, registers one path and calls
 * startUpload. downloadOrNull adds an observer to DownloadManager, starts the job through
 * LbDownloadMgrProxy and waits on a future that the observer completes. Both blocking calls go
 * through inBackground, which runs them on a worker thread while the main thread keeps pausing,
 * with a 30-second limit. Source files are written to the cache directory, and downloads land in
 * the files directory.
 */
package com.selroria.mylubancommon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.selroria.lbcommon.network.download.LbDownloadMgrProxy;
import com.selroria.lbcommon.network.upload.UploadFileJob;
import com.selroria.lubanmobile.entity.FileInfo;
import com.selroria.lubanmobile.entity.FileKeyInfo;
import com.selroria.lubanmobile.entity.FileMetaInfo;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReference;

import app.util2.Md5Utils;
import download.DownloadJob2;
import download.DownloadManager;

/**
 * The upload and download chain every part attaches files through: UploadFileJob (UploadManager, BatchUploader,
 * chunked upload, LbOssUploadAdapter asking pdscommon applyUploadUrlEx) puts a file into the stand-in, and
 * LbDownloadMgrProxy (DownloadManager, DownloadJob2, downloadURLs) brings the same bytes back.
 */
@RunWith(RobolectricTestRunner.class)
public class FileChainTest extends StandInTest {

    @Before
    public void setUp() throws Exception {
        // Uploads and downloads both need a logged-in session.
        AppDriver.logIn(server);
    }

    @Test
    public void uploadedFileComesBackThroughTheDownloadManager() throws Exception {
        // Seed 7 makes the 300,000 random bytes the same on every run, so a failure can be
        // reproduced.
        byte[] bytes = new byte[300_000];
        new Random(7).nextBytes(bytes);
        File file = write("site-photo.jpg", bytes);

        FileMetaInfo up = upload(file);
        // The returned fileUUID is the key the download step asks for.
        assertNotNull("upload gives a uuid", up.fileUUID);

        File got = download(up.fileUUID, "back.jpg");
        // Byte-for-byte equality shows the round trip lost nothing.
        assertArrayEquals(bytes, Files.readAllBytes(got.toPath()));
    }

    @Test
    public void aFileSentWithoutItsLengthDownloads() throws Exception {
        byte[] bytes = new byte[100_000];
        new Random(3).nextBytes(bytes);
        // A file host that streams the file in chunks, with no Content-Length.
        HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host.createContext("/f", ex -> {
            // A length of 0 is what makes the JDK server use chunked encoding.
            ex.sendResponseHeaders(200, 0);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        host.start();
        try {
            FileInfo info = new FileInfo();
            info.fileMetaInfo = new FileMetaInfo();
            // Port 0 was bound, so the URL uses the port the system picked.
            info.fileMetaInfo.downloadUrls = List.of("http://127.0.0.1:" + host.getAddress().getPort() + "/f");
            info.fileMetaInfo.fileName = "streamed.bin";
            // Size and MD5 describe the bytes the host sends; the MD5 comes from a copy on disk
            // because fileMd5 takes a path.
            info.fileMetaInfo.fileSize = bytes.length;
            info.fileMetaInfo.fileMD5 = Md5Utils.fileMd5(write("streamed-src.bin", bytes).getPath());
            info.finalFileName = new File(AppDriver.app().getFilesDir(), "streamed.bin").getPath();
            // The job is used directly, with its URL list already given, so no fileUUID lookup is
            // involved.
            DownloadJob2 job = new DownloadJob2("streamed", info);
            assertEquals(Boolean.TRUE, inBackground(() -> {
                try {
                    return job.startDownload();
                } catch (Throwable e) {
                    // Wrapping any Throwable as an Exception makes inBackground rethrow it as is,
                    // rather than as an AssertionError.
                    throw new Exception(e);
                }
            }));
            assertArrayEquals(bytes, Files.readAllBytes(new File(info.finalFileName).toPath()));
        } finally {
            // Stopping with no delay frees the port even when an assertion above fails.
            host.stop(0);
        }
    }

    @Test
    public void sameContentIsStoredOnceAndNotSentAgain() throws Exception {
        // The same bytes uploaded under two file names must come back with one fileUUID.
        byte[] bytes = "同一份资料".getBytes("UTF-8");
        String first = upload(write("a.txt", bytes)).fileUUID;
        String second = upload(write("b.txt", bytes)).fileUUID;
        assertEquals(first, second);
    }

    @Test
    public void aFileTheServerDoesNotHoldFailsToDownload() throws Exception {
        // Failure or cancel completes the future with null, which downloadOrNull returns instead
        // of a file.
        assertNull(downloadOrNull("no-such-file", "x.bin"));
    }

    @Test
    public void emptyFileIsRefusedBeforeAnyCall() throws Exception {
        // A zero-byte file must make upload throw IllegalArgumentException; inBackground rethrows
        // it unchanged because it is an Exception.
        File empty = write("empty.txt", new byte[0]);
        try {
            upload(empty);
            fail("an empty file was accepted");
        } catch (IllegalArgumentException expected) {
            // BatchUploader.validateFilePaths refuses it
        }
    }

    /**
     * Overwrites any earlier file of the same name in the cache.
     */
    private static File write(String name, byte[] bytes) throws Exception {
        File f = new File(AppDriver.app().getCacheDir(), name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    /** Uploads one file the way UploadFileJob's subclasses do; its meta info. */
    private static FileMetaInfo upload(File file) throws Exception {
        // doExecute does nothing; only initUploadFiles and startUpload are exercised.
        UploadFileJob<Void> job = new UploadFileJob<Void>(null) {
            @Override
            protected Void doExecute(Object arg) {
                return null;
            }
        };
        job.initUploadFiles(Collections.singleton(file.getPath()));
        // The result map is keyed by local path, as the lookup below shows; a null map counts as a
        // failed upload.
        Map<String, FileMetaInfo> res = inBackground(() -> job.startUpload(null));
        assertNotNull("upload failed", res);
        return res.get(file.getPath());
    }

    private static File download(String uuid, String name) throws Exception {
        File f = downloadOrNull(uuid, name);
        assertNotNull("download failed", f);
        return f;
    }

    private static File downloadOrNull(String uuid, String name) throws Exception {
        // The observer completes this once: with the FileInfo on success, or null on failure or
        // cancel. Later completions are ignored.
        CompletableFuture<FileInfo> done = new CompletableFuture<>();
        DownloadJob2.DownloadObserver observer = new DownloadJob2.DownloadObserver() {
            @Override public void onApplyDownloadSuccess(String tag, FileMetaInfo info) {}
            @Override public void onProgress(String tag, int progress) {}
            @Override public void onSuccess(String tag, FileInfo info) { done.complete(info); }
            @Override public void onFailed(String tag, String msg) { done.complete(null); }
            @Override public void onCancel(String tag) { done.complete(null); }
        };
        // Added before the job starts so no early callback is missed, and removed in finally so
        // the shared singleton keeps no stale observer.
        DownloadManager.getInstance().addObserver(observer);
        try {
            FileInfo info = new FileInfo();
            // Only the uuid and the target path are filled in before the proxy starts the job.
            info.fileKeyInfo = new FileKeyInfo();
            info.fileKeyInfo.fileUUID = uuid;
            info.finalFileName = new File(AppDriver.app().getFilesDir(), name).getPath();
            LbDownloadMgrProxy.startDownloadJob(info);
            // done.get() blocks, so it goes through inBackground, which keeps pausing the main
            // thread and fails after 30 seconds.
            FileInfo got = inBackground(() -> done.get());
            // The path comes from the FileInfo the observer received, not from the one passed in.
            return got == null ? null : new File(got.finalFileName);
        } finally {
            DownloadManager.getInstance().removeObserver(observer);
        }
    }

    /** Runs a blocking call off the main thread while the main looper keeps running. */
    private static <T> T inBackground(Callable<T> call) throws Exception {
        // Holds either a one-element array with the result or the Throwable; the array lets a null
        // result differ from "not done yet".
        AtomicReference<Object> out = new AtomicReference<>();
        Thread t = new Thread(() -> {
            try {
                out.set(new Object[] {call.call()});
            } catch (Throwable e) {
                out.set(e);
            }
        });
        t.start();
        long end = System.currentTimeMillis() + 30_000;
        while (out.get() == null) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // Pausing keeps main-looper work flowing while the worker blocks.
            AppDriver.pause();
        }
        // Exceptions are rethrown as they are, while Errors and other Throwables become an
        // AssertionError.
        if (out.get() instanceof Exception) throw (Exception) out.get();
        if (out.get() instanceof Throwable) throw new AssertionError(out.get());
        // The cast is unchecked, so a wrong T fails only at the caller.
        @SuppressWarnings("unchecked") T v = (T) ((Object[]) out.get())[0];
        return v;
    }
}
