/*
 * Stand-in for RxDownload2 (not served): downloads a URL with OkHttp into the save path, under the
 * URL's last path segment, reporting progress; retries a failed download up to maxRetryCount times.
 */
package zlc.season.rxdownload2;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import zlc.season.rxdownload2.entity.DownloadStatus;

public class RxDownload {
    private static RxDownload instance;
    private final OkHttpClient client = new OkHttpClient();
    private String savePath;
    private int maxRetryCount;

    private RxDownload(Context context) {
        savePath = context.getFilesDir().getAbsolutePath();
    }

    public static synchronized RxDownload getInstance(Context context) {
        if (instance == null) {
            instance = new RxDownload(context.getApplicationContext());
        }
        return instance;
    }

    public RxDownload defaultSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    /**
     * The thread count is ignored here, whereas RxDownload2 splits each download across that many
     * threads.
     */
    public RxDownload maxThread(int max) {
        return this;
    }

    public RxDownload maxRetryCount(int max) {
        maxRetryCount = max;
        return this;
    }

    /**
     * This limit is ignored as well, whereas RxDownload2 uses it to cap how many downloads run at
     * once.
     */
    public RxDownload maxDownloadNumber(int max) {
        return this;
    }

    /** the file a download of the URL is saved to */
    public File[] getRealFiles(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        return new File[]{new File(savePath, query < 0 ? name : name.substring(0, query))};
    }

    public Observable<DownloadStatus> download(String url) {
        return Observable.<DownloadStatus>create(emitter -> {
            File file = getRealFiles(url)[0];
            file.getParentFile().mkdirs();
            File part = new File(file.getPath() + ".part");
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                long total = response.body().contentLength(), done = 0;
                byte[] buffer = new byte[8192];
                // Each attempt rewrites the .part file from its first byte. A retry or a repeated
                // download therefore fetches the whole file again, unlike RxDownload2, which
                // resumes a download with ranged requests.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        emitter.onNext(new DownloadStatus(done, total));
                    }
                }
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot save " + file);
            }
            emitter.onComplete();
        }).retry(maxRetryCount);
    }

    /** forgets the download of the URL, and with deleteFile its file too */
    public Observable<Object> deleteServiceDownload(String url, boolean deleteFile) {
        return Observable.fromCallable(() -> {
            File file = getRealFiles(url)[0];
            new File(file.getPath() + ".part").delete();
            return deleteFile ? file.delete() : false;
        });
    }
}
