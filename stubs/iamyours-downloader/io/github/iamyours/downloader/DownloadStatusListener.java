/*
 * Stand-in for the io.github.iamyours downloader (a ThinDownloadManager fork, not served).
 */
package io.github.iamyours.downloader;

public interface DownloadStatusListener {
    void onDownloadComplete(Object tag);

    void onDownloadFailed(Object tag, int errorCode, String errorMessage);

    void onProgress(Object tag, long totalBytes, long downloadedBytes, int progress);
}
