/*
 * Lists the converters that fit the file passed in the "inPath" extra and runs the one the user
 * taps. An offline converter is handed on through an EventConvert2 event. An online one is
 * uploaded to CC.CONVERSION_SERVER; the server reply becomes an EventOnlineConverterDone, which
 * this activity receives on the main thread and uses to download the result beside the input. A
 * successful download finishes the activity with RESULT_OK. All three subscribers are registered
 * with EventBus in onCreate and unregistered in onDestroy.
 */
package selrera.sk.uc.view;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

import de.greenrobot.event.EventBus;

import selrera.sk.uc.CC;
import selrera.sk.uc.R;
import selrera.sk.uc.presenter.UCErrorHandler;
import selrera.sk.uc.presenter.converters.AConverter;
import selrera.sk.uc.presenter.converters.ConverterSelector;
import selrera.sk.uc.presenter.converters.UCConvertHandler;
import selrera.sk.uc.presenter.events.EventConvert2;
import selrera.sk.uc.presenter.events.EventError;
import selrera.sk.uc.presenter.events.EventOnlineConverterDone;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import cz.msebera.android.httpclient.Header;

public class ConverterSelectActivity extends ListActivity {
    Activity activity;
    NumberProgressBar progressIndicator;
    /**
     * Download queue created with 5 as its constructor argument; it is released in onDestroy.
     */
    ThinDownloadManager downloadManager = new ThinDownloadManager(5);
    UCConvertHandler convertHandler = new UCConvertHandler();
    UCErrorHandler errorHandler = new UCErrorHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exporter_select);

        activity = this;

        EventBus.getDefault().register(this);
        EventBus.getDefault().register(convertHandler);
        EventBus.getDefault().register(errorHandler);

        progressIndicator = findViewById(R.id.number_progress_bar);

        // The "inPath" extra must be present; getExtras() and the value are read without null
        // checks.
        final String inFilePath = getIntent().getExtras().get("inPath").toString();

        final File file = new File(inFilePath);

        //get reight converter list for incoming file
        List<? extends AConverter> convertersForInFile = new ConverterSelector().creatRightConverters(file);

        //create simple adapter for converters
        ArrayAdapter<? extends AConverter> myAdapter = new ArrayAdapter<>(this, R.layout.converter_select_row,
                R.id.conveterTitle, convertersForInFile);

        setListAdapter(myAdapter);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View v, int position, long id) {
                progressIndicator.setProgress(5);
                // getting value from selected ListItem
                AConverter converter = (AConverter) parent.getItemAtPosition(position);

                final File inFile = converter.getInFile();

                //is file need to be converted online
                if (converter.isOnline()) {

                    //prepare request
                    InputStream myInputStream = null;
                    // A missing file posts a toast error and aborts before any request is sent.
                    try {
                        myInputStream = new FileInputStream(inFile);
                    } catch (FileNotFoundException e) {
                        EventError eventError = new EventError(e.getLocalizedMessage(), true);
                        EventBus.getDefault().post(eventError);
                        return;
                    }
                    RequestParams params = new RequestParams();
                    // Auto-close makes the request close the file stream once it has been sent.
                    params.setAutoCloseInputStreams(true);
                    params.put("file", myInputStream, inFile.getName());
                    params.put("outExt", converter.outExt());
                    progressIndicator.setProgress(10);

                    final AsyncHttpClient client = new AsyncHttpClient();
                    // Both the connection and the response timeouts are 10 minutes: 10 * 60 * 1000
                    // = 600000 ms.
                    client.setTimeout(10 * 60 * 1000);
                    client.setEnableRedirects(true);
                    client.setResponseTimeout(600000);
                    client.post(CC.CONVERSION_SERVER, params, new AsyncHttpResponseHandler() {

                        @Override
                        public void onProgress(long bytesWritten, long totalSize) {

                            // Upload share as a percentage, for example 512 of 2048 bytes gives
                            // 25.
                            progressIndicator.setProgress((int) Math.round((double) bytesWritten / totalSize * 100.0));
                            super.onProgress(bytesWritten, totalSize);
                        }

                        @Override
                        public void onStart() {
                            progressIndicator.setProgress(20);
                            progressIndicator.setSuffix("% upload");
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                            // The bytes are decoded with the platform default charset.
                            String result = new String(binaryData);

                            Log.d(CC.LOG_TAG, result);
                            // The reply is expected as code/name, for example "abc123/book.csv"
                            // gives the code "abc123" and the file name "book.csv".
                            final String[] split = result.split("/");
                            result = split[0];
                            String fName = split[1];

                            progressIndicator.setProgress(50);
                            progressIndicator.setSuffix("% upload done");

                            // FilenameUtils.getPath drops the leading slash, so
                            // /sdcard/a/book.xlsx gives "sdcard/a/", and the added "/" restores
                            // "/sdcard/a/".
                            EventOnlineConverterDone eventOnlineConverterDone =
                                    new EventOnlineConverterDone(result, fName, "/" + FilenameUtils.getPath(file.getAbsolutePath()));

                            EventBus.getDefault().post(eventOnlineConverterDone);

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {

                            EventError eventError = new EventError(error.getLocalizedMessage(), true);
                            EventBus.getDefault().post(eventError);

                            // The progress bar is reset after a failed upload.
                            progressIndicator.setProgress(0);
                            progressIndicator.setSuffix("%");



                        }


                        @Override
                        public void onRetry(int retryNo) {

                            EventError eventError = new EventError("retry number "+retryNo, true);
                            EventBus.getDefault().post(eventError);

                        }
                    });
                } else {
                    //do the conversion incloude screne name and selected converter
                    EventBus.getDefault().post(new EventConvert2("/" + file.getPath(), converter,activity));

                }

            }

        });



    }

    /**
     * Checks the server-supplied name before downloading. A null name, or one that resolves
     * outside the input's folder (for example "../x.csv" from "/sdcard/a/" resolves to
     * /sdcard/x.csv), posts a toast error and nothing is downloaded.
     */
    public void onEventMainThread(EventOnlineConverterDone event) {
        //inicialise download
        progressIndicator.setProgress(65);
        progressIndicator.setSuffix("% start download converted");
        if (event.fname == null || !isInsideFolder(new File(event.filePath), new File(event.filePath + event.fname))) {
            EventError eventError = new EventError("conversion fail: invalid file name " + event.fname, true);
            EventBus.getDefault().post(eventError);
            return;
        }
        // The download URL is the conversion server with the code from the upload reply as the
        // code query parameter.
        Uri downloadUri = Uri.parse(CC.CONVERSION_SERVER + "?code=" + event.code);
        Uri destinationUri = Uri.parse("file://" + event.filePath + event.fname);
        DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH)
                .setDownloadListener(new DownloadStatusListener() {
                    @Override
                    public void onDownloadComplete(int id) {
                        Log.d(CC.LOG_TAG, "donwload complete " + id);
                        Intent resultIntent = new Intent();
                        setResult(Activity.RESULT_OK, resultIntent);
                        // Finishes with RESULT_OK once the converted file is saved.
                        activity.finish();

                    }

                    @Override
                    public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                        Log.e(CC.LOG_TAG, "donwload fail " + id);

                        EventError eventError = new EventError("conversion fail: " + errorMessage + "  error code: " + errorCode, true);
                        EventBus.getDefault().post(eventError);

                    }

                    @Override
                    public void onProgress(int id, long totalBytes, int progress) {


                        // The download's own percentage replaces the fixed steps set before it.
                        progressIndicator.setProgress(progress);
                    }
                });
        downloadManager.add(downloadRequest);

        // Set right after queuing, so 90 shows until the first download progress callback replaces
        // it.
        progressIndicator.setProgress(90);
        progressIndicator.setSuffix("% downloading");

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().unregister(convertHandler);
        EventBus.getDefault().unregister(errorHandler);
        downloadManager.release();
        super.onDestroy();
    }

    /**
     * True only when target's canonical path lies strictly inside folder. The separator is
     * appended so that "/sdcard/a" does not match "/sdcard/ab/x", and the folder itself does not
     * count as inside it. An IOException from resolving either path gives false.
     */
    private static boolean isInsideFolder(File folder, File target) {
        try {
            String base = folder.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}
