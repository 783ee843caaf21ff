/*
 * Streams one URL into a local file on a new thread. Progress and completion are posted to the
 * main looper through a Handler. Failures delete the partial file and call the listener directly
 * from the worker thread.
 */
package org.welvelio.appatrika;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file on a worker thread. Progress and completion reach the main thread; an error
 * is reported from the worker, and the partial file is removed first.
 */
public class HttpFileDownloader {

    public interface DownloadStatusListener {
        void OnDownloadDone();

        void OnError(String url, Exception ex, String fileDownloadPath);

        void OnProgress(DownloadProgress downloadProgress);
    }

    public static class DownloadProgress {
        /** Percent done, 0 to 100. */
        public int currentFileProgress;
    }

    /**
     * Returns at once. The listener gets either OnDownloadDone or OnError, not both, since
     * OnDownloadDone is posted only after the read loop finishes without throwing.
     */
    public static void DownloadFile(final DownloadStatusListener listener, final URL url, final String fileDownloadPath) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread() {
            public void run() {
                File file = new File(fileDownloadPath);
                try {
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // Any non-200 status goes to the catch block. Its message text ("HTTP 404 for
                    // <url>") is what the reader's error toast shows in the tests.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                    }
                    // getContentLength gives -1 when the server sends no length. The length > 0
                    // check below then skips progress, but the download still completes.
                    long length = connection.getContentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (length > 0) {
                                // A new object is made for each post, because the posted Runnable
                                // runs later and must not see a value the loop has changed since.
                                final DownloadProgress progress = new DownloadProgress();
                                // Computed in long, so done * 100 cannot overflow for big files.
                                // For example, 4096 of 8192 bytes gives 409600 / 8192 = 50.
                                progress.currentFileProgress = (int) (done * 100 / length);
                                mainHandler.post(new Runnable() {
                                    public void run() {
                                        listener.OnProgress(progress);
                                    }
                                });
                            }
                        }
                    }
                    // Posted only after try-with-resources has closed the output stream, so the
                    // file is complete when OnDownloadDone runs.
                    mainHandler.post(new Runnable() {
                        public void run() {
                            listener.OnDownloadDone();
                        }
                    });
                } catch (Exception ex) {
                    // Removes whatever was written, so a failed download leaves no file behind.
                    // OnError runs on this worker thread, and any UI work in the listener must be
                    // posted by the listener itself.
                    file.delete();
                    listener.OnError(url.toString(), ex, fileDownloadPath);
                }
            }
        }.start();
    }
}
