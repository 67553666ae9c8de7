/*
 * Stand-in for the io.github.iamyours downloader (not served): how often a failed download is tried again.
 */
package io.github.iamyours.downloader;

public class DefaultRetryPolicy {
    public static final int DEFAULT_MAX_RETRIES = 1;

    public int getMaxRetries() {
        return DEFAULT_MAX_RETRIES;
    }
}
