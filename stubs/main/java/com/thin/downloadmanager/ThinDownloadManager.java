/*
 * Stand-in for com.thin.downloadmanager, which no registry serves: only the members that the
 * app calls. Each request is downloaded by android-async-http into its destination file; the
 * listener hears of progress, completion or failure on the main thread.
 */
package com.thin.downloadmanager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import cz.msebera.android.httpclient.Header;

public class ThinDownloadManager {

    private final AsyncHttpClient client = new AsyncHttpClient();
    private int lastId;

    public ThinDownloadManager(int threadPoolSize) {
        client.setMaxConnections(threadPoolSize);
    }

    /**
     * Starts the download and returns its id.
     */
    public int add(final DownloadRequest request) {
        final int id = ++lastId;
        client.get(request.uri.toString(), new FileAsyncHttpResponseHandler(new File(request.destinationUri.getPath())) {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                if (totalSize > 0) {
                    request.listener.onProgress(id, totalSize, (int) (bytesWritten * 100 / totalSize));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                request.listener.onDownloadComplete(id);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                deleteTargetFile();
                request.listener.onDownloadFailed(id, statusCode, throwable.getMessage());
            }
        });
        return id;
    }

    /**
     * Lets the downloads under way finish, then ends the download threads.
     */
    public void release() {
        client.getThreadPool().shutdown();
    }
}
