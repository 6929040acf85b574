// Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils (file download; xUtils 2 is not served). This
// replacement downloads over HTTP(S) with HttpURLConnection on a background thread into the target
// file. With autoResume a partial file is continued with a Range request (a server that ignores
// the range makes it start over); with autoRename the file takes the name the server gives in
// Content-Disposition, if any. The callbacks run on the main thread; progress at most twice a second.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {
    private static final Pattern FILE_NAME = Pattern.compile("filename\\s*=\\s*\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);
    private static final long PROGRESS_INTERVAL_MS = 500;

    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * This returns nothing; xUtils' HttpUtils.download returns an HttpHandler that can cancel the
     * download.
     */
    public void download(final String url, final String target, final boolean autoResume, final boolean autoRename,
                         final RequestCallBack<File> callBack) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        new Thread() {
            @Override
            public void run() {
                try {
                    final File file = fetch(url, new File(target), autoResume, autoRename, callBack);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<File>(file));
                        }
                    });
                } catch (final IOException e) {
                    final String msg = String.valueOf(e.getMessage());
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new HttpException(msg, e), msg);
                        }
                    });
                }
            }
        }.start();
    }

    private File fetch(String url, File file, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack)
            throws IOException {
        long have = autoResume && file.isFile() ? file.length() : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = conn.getResponseCode();
            if (code == 416 && have > 0) {
                // The range starts at the end: the file is already complete.
                return rename(file, conn, autoRename);
            }
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                have = 0;
            }
            long length = conn.getContentLengthLong();
            long total = length < 0 ? -1 : have + length;
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[16 * 1024];
                long current = have;
                long lastReport = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    current += n;
                    long now = SystemClock.uptimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        progress(callBack, total, current);
                    }
                }
                progress(callBack, total, current);
            } finally {
                out.close();
                in.close();
            }
            return rename(file, conn, autoRename);
        } finally {
            conn.disconnect();
        }
    }

    private void progress(final RequestCallBack<File> callBack, final long total, final long current) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    private static File rename(File file, HttpURLConnection conn, boolean autoRename) throws IOException {
        String disposition = conn.getHeaderField("Content-Disposition");
        Matcher m = disposition == null ? null : FILE_NAME.matcher(disposition);
        if (!autoRename || m == null || !m.find()) {
            return file;
        }
        String name = new File(m.group(1).trim()).getName();
        if (name.isEmpty() || name.equals(file.getName())) {
            return file;
        }
        File renamed = new File(file.getAbsoluteFile().getParentFile(), name);
        if (!file.renameTo(renamed)) {
            throw new IOException("cannot rename " + file + " to " + renamed);
        }
        return renamed;
    }
}
