package com.lantetec.yuehuweike.android10;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file into a public directory (Environment.DIRECTORY_DOWNLOADS etc.). It runs on the
 * caller's thread, which must be a worker thread, and reports there: status 0 while the percentage
 * grows, status 1 with the saved File when done, onFileDownError on any failure.
 */
public class HttpDownFileUtils {

    private static final HttpDownFileUtils instance = new HttpDownFileUtils();
    /**
     * A single client serves every download, so they share its connection pool.
     */
    private final OkHttpClient client = new OkHttpClient();

    public static HttpDownFileUtils getInstance() {
        return instance;
    }

    /** Saves under the last segment of the url's path. */
    public void downFileFromServiceToPublicDir(String url, Context context, String dirType, OnFileDownListener listener) {
        // The query and fragment are cut off first, so ".../docs/a.pdf?x=1" saves as "a.pdf". A
        // null url gives an empty name, and the request then fails into onFileDownError.
        String path = url == null ? "" : url.split("[?#]")[0];
        downFileFromServiceToPublicDir(url, context, dirType, path.substring(path.lastIndexOf('/') + 1), listener);
    }

    public void downFileFromServiceToPublicDir(String url, Context context, String dirType, String fileName, OnFileDownListener listener) {
        try {
            File dir = Environment.getExternalStoragePublicDirectory(dirType);
            // An existing directory skips mkdirs. A failed create is reported through
            // onFileDownError.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            // Only the last segment of fileName is used. An empty name makes file the directory
            // itself, and opening it for writing fails.
            File file = new File(dir, new File(fileName).getName());
            // try-with-resources closes the response on every path, including the throw below.
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                // A non-2xx code throws before the file is opened, so nothing is written.
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code());
                }
                // contentLength is -1 when the server sends no length. Progress then stays 0 until
                // status 1.
                long total = body.contentLength();
                long current = 0;
                int progress = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        current += n;
                        // The multiplication is done in long, so large files do not overflow. For
                        // example, 30,000 of 120,000 bytes gives 25.
                        int now = total > 0 ? (int) (current * 100 / total) : 0;
                        // Status 0 fires once per whole percent gained, never at 100. Reporting
                        // 100 is left to status 1.
                        if (now > progress && now < 100) {
                            progress = now;
                            listener.onFileDownStatus(0, null, progress, total, current);
                        }
                    }
                }
                // This is sent after both streams have closed, so the file is complete when the
                // listener gets it.
                listener.onFileDownStatus(1, file, 100, total, current);
            }
        } catch (Exception e) {
            listener.onFileDownError(e);
        }
    }
}
