/*
 * Stand-in for com.thin.downloadmanager, which no registry serves: only the members that the
 * app calls. The download itself is handed to android-async-http (see ThinDownloadManager).
 */
package com.thin.downloadmanager;

public interface DownloadStatusListener {

    void onDownloadComplete(int id);

    void onDownloadFailed(int id, int errorCode, String errorMessage);

    void onProgress(int id, long totalBytes, int progress);
}
