/*
 * Stand-in for the io.github.iamyours downloader (a ThinDownloadManager fork, not served): downloads
 * each request with OkHttp on a background thread into its destination file, and tells its listener
 * on the main thread of the progress (in percent), the completion or the failure.
 */
package io.github.iamyours.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs each added request on a three-thread pool, streaming the response into its destination file
 * and posting progress, completion or failure to the listener on the main thread. An attempt that
 * ends in IOException is retried up to the policy's maximum, two attempts by default; cancelAll
 * only flags requests, which then stop reading and report no end.
 */
public class ThinDownloadManager {
    public static final int ERROR_DOWNLOAD_FAILED = 1000;
    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<DownloadRequest> requests = new CopyOnWriteArrayList<>();
    private int lastId;

    public int add(DownloadRequest request) {
        requests.add(request);
        executor.execute(() -> run(request));
        return ++lastId;
    }

    public void cancelAll() {
        for (DownloadRequest request : requests) {
            request.cancelled = true;
        }
        requests.clear();
    }

    private void run(DownloadRequest request) {
        String error = null;
        for (int attempt = 0; attempt <= request.retryPolicy.getMaxRetries(); attempt++) {
            try {
                download(request);
                if (!request.cancelled) {
                    tell(request, () -> request.listener.onDownloadComplete(request.getTag()));
                }
                requests.remove(request);
                return;
            } catch (IOException e) {
                error = e.getMessage();
            }
        }
        requests.remove(request);
        String message = error;
        if (!request.cancelled) {
            tell(request, () -> request.listener.onDownloadFailed(request.getTag(), ERROR_DOWNLOAD_FAILED, message));
        }
    }

    private void download(DownloadRequest request) throws IOException {
        File file = new File(request.destination.getPath());
        file.getParentFile().mkdirs();
        try (Response response = client.newCall(new Request.Builder().url(request.uri.toString()).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            long total = response.body().contentLength(), done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                for (int n; !request.cancelled && (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    long downloaded = done;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    tell(request, () -> request.listener.onProgress(request.getTag(), total, downloaded, percent));
                }
            }
        }
    }

    private void tell(DownloadRequest request, Runnable call) {
        if (request.listener != null) {
            main.post(call);
        }
    }
}
