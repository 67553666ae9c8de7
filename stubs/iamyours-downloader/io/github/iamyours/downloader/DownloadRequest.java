/*
 * Stand-in for the io.github.iamyours downloader (not served): what to download, where to, and whom to tell.
 */
package io.github.iamyours.downloader;

import android.content.Context;
import android.net.Uri;

/**
 * Holds the download's source, destination, retry policy, listener, tag and cancel flag; the
 * context passed in is ignored.
 */
public class DownloadRequest {
    final Uri uri;
    Uri destination;
    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy();
    DownloadStatusListener listener;
    volatile boolean cancelled;
    private Object tag;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public DownloadRequest setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public DownloadRequest setDownloadContext(Context context) {
        return this;
    }

    public DownloadRequest setDestinationURI(Uri destination) {
        this.destination = destination;
        return this;
    }

    public DownloadRequest setDownloadListener(DownloadStatusListener listener) {
        this.listener = listener;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
