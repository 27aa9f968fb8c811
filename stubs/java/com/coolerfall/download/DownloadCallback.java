// Stand-in for com.coolerfall.download (android-http-download-manager, not served by Maven Central): DownloadCallback.
package com.coolerfall.download;

/**
 * Download events, all called on the main thread.
 */
public interface DownloadCallback {

    void onStart(int downloadId, long totalBytes);

    void onRetry(int downloadId);

    void onProgress(int downloadId, long bytesWritten, long totalBytes);

    void onSuccess(int downloadId, String filePath);

    void onFailure(int downloadId, int statusCode, String errMsg);
}
