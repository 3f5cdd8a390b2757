/*
 * Converts a KML or GPX file to GeoJSON offline through the same WebView pipeline as the PDF
 * converter. convert queues an AsyncTask that starts HttpStaticFileServer, restages the map2 asset
 * tree through MapSDUtils and copies the input into it. On the UI thread it then configures the
 * activity's WebView and loads a conversion page chosen by file extension. The page's alert text
 * is saved as <input>.geojson before cleanup and done(), and three console error texts post an
 * error and clean up. Cleanup deletes the whole MapSDUtils.PATH folder.
 */
package selrera.sk.uc.presenter.converters.map;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import de.greenrobot.event.EventBus;

import selrera.sk.uc.CC;
import selrera.sk.uc.R;
import selrera.sk.uc.model.LastActivityStaticHolder;
import selrera.sk.uc.model.OutFormatEnum;
import selrera.sk.uc.presenter.converters.AConverter;
import selrera.sk.uc.presenter.converters.FormatExt;
import selrera.sk.uc.presenter.converters.webserver.HttpStaticFileServer;
import selrera.sk.uc.presenter.events.EventError;
import selrera.sk.uc.view.AnimHelper;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class ConverterMap extends AConverter {
    public ConverterMap(File in) {
        super(in);
    }

    WebView browser = null;

    @Override
    protected OutFormatEnum setOutputFormat() {
        return null;
    }

    @Override
    public String outExt() {
        return "geojson";
    }

    @Override
    public File convert() {
        return null;
    }

    @Override
    public String getTitle() {
        // Follows the last input's extension, for example "route.gpx" gives "Offline converter to
        // gpx"; before any convert call it reads "Offline converter to ConverterMap".
        return actualFileName != null ? "Offline converter to " + getExt(new File(actualFileName)) : "Offline converter to " + getClass().getSimpleName();
    }

    @Override
    public Boolean isOnline() {
        return false;
    }


    /**
     * MapSDUtils reads this when it initialises PATH, so it must already hold an activity at that
     * point.
     */
    public static Activity activity = LastActivityStaticHolder.lastActivity;


    @Override
    public FormatExt callBackForViewForSelectActualFormat() {

        return null;
    }

    /**
     * Name of the first input from the latest convert call, or null when none was given.
     */
    private String actualFileName;

    @Override
    public String getFileName() {
        return actualFileName;
    }

    @Override
    public Boolean convert(File outPutFileOrFolder, Object[] helperObjects, File... inputFiles) {
        // Reset so a call without inputs reports no name and getTitle falls back to the class
        // name.
        actualFileName = null;
        AnimHelper.stopAnim();
        AnimHelper.rotate();
        if (inputFiles != null && inputFiles.length > 0) {
            actualFileName = inputFiles[0].getName();
        }

        // File work runs in doInBackground off the UI thread; WebView work runs in onPostExecute
        // on the UI thread once staging is finished.
        final AsyncTask<File[], Object, File[]> longOperation = new AsyncTask<File[], Object, File[]>() {
            @Override
            protected File[] doInBackground(File[]... params) {
                try {
                    HttpStaticFileServer.startServer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // copyFilesFromAssets deletes map2 before copying, so the input must be placed
                // afterwards or it would be removed.
                copyToSdFromAssets();
                // params[0] is the inputFiles array itself, wrapped as the single varargs element,
                // and params[0][0] is its first file.
                replaceWithInputFile(params[0][0]);
                return params[0];
            }

            @Override
            protected void onPostExecute(final File[] o) {
                startActivityWithWebViewAndConvertLibs(o[0]);

                super.onPostExecute(o);
            }
        };

        longOperation.execute(inputFiles);

        return true;
    }

    /**
     * MapSDUtils.PATH is the whole <cacheDir>/uc/ folder, so this deletion also removes the pdf
     * staging folder kept under it.
     */
    private void fileCleanUp() {
        try {
            if (browser != null) {
                browser.stopLoading();
                browser.clearCache(true);
            }
            HttpStaticFileServer.stopServer();

            FileUtils.deleteDirectory(new File(MapSDUtils.PATH));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void enableDebugWebView() {
        // Inspection is enabled only on API 19 and up, and only when the app carries the
        // debuggable flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (LastActivityStaticHolder.lastActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    private void startActivityWithWebViewAndConvertLibs(final File inputFile) {
        // Reset so the setup block below runs on every call and replaces the chrome client.
        browser = null;

        enableDebugWebView();

        if (browser == null) {

            // Looked up in LastActivityStaticHolder's activity, which must contain this id when
            // the task completes.
            browser = LastActivityStaticHolder.lastActivity.findViewById(R.id.xy);
            browser.clearCache(true);
            browser.stopLoading();
            // Devices below API 18 use clearView; newer ones clear the old page by loading
            // about:blank.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                browser.clearView();
            } else {
                browser.loadUrl("about:blank");
            }
            browser.clearHistory();
            browser.setAlpha(0.2f);
            WebSettings webSettings = browser.getSettings();
            webSettings.setSupportZoom(false);
            webSettings.setAllowFileAccess(true);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                webSettings.setAllowUniversalAccessFromFileURLs(true);
            }
            browser.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

            // For example /maps/route.gpx yields /maps/route.gpx.geojson beside the input.
            final String targetFileName = inputFile.getAbsolutePath();

            browser.setWebChromeClient(new WebChromeClient()

            {
                // The conversion page hands over the GeoJSON result through alert()
                @Override
                public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                    // Returning true after result.confirm() keeps the dialog hidden and unblocks
                    // the page's script; the text is logged before it is written.
                    if (message != null) {
                        Log.e(CC.LOG_TAG, message);
                    }

                    try {

                        // Any earlier output is deleted, then the GeoJSON text is written with the
                        // platform default charset; cleanup runs before done().
                        if (new File(targetFileName + ".geojson").exists()) {
                            new File(targetFileName + ".geojson").delete();
                        }
                        FileUtils.write(new File(targetFileName + ".geojson"), message);

                        fileCleanUp();
                        done();
                    } catch (IOException e) {
                        // A write failure posts an EventError with flag true, stops the animation
                        // and still cleans up; confirm below runs on both paths.
                        EventBus.getDefault().post(new EventError("Exception during ", true));
                        e.printStackTrace();
                        AnimHelper.stopAnim();
                        fileCleanUp();

                    }
                    result.confirm();

                    return true;
                }

                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    // Posted for every console message, before its text is checked.
                    EventBus.getDefault().post(new EventError("Exception during ", false));

                    // Only these three substrings trigger the "Unsupported file" error, the
                    // animation stop and cleanup.
                    if (consoleMessage.message().contains("Unsupported file") ||
                            consoleMessage.message().contains("Corrupted zip") ||
                            consoleMessage.message().contains("Uncaught Error")) {
                        EventBus.getDefault().post(new EventError("Unsupported file", true));
                        AnimHelper.stopAnim();


                        fileCleanUp();
                    }
                    return super.onConsoleMessage(consoleMessage);
                }
            });

        }

        browser.stopLoading();

        // The extension comparison ignores case, so "TRACK.KML" loads convertKML.html; the two
        // checks are independent, and an extension matching neither loads no conversion page after
        // about:blank.
        if (getExt(inputFile).equalsIgnoreCase("kml")) {
            browser.loadUrl("http://localhost:" + HttpStaticFileServer.PORT + "/" + MapSDUtils.PATH + "/map2/convertKML.html");
        }
        if (getExt(inputFile).equalsIgnoreCase("gpx")) {
            browser.loadUrl("http://localhost:" + HttpStaticFileServer.PORT + "/" + MapSDUtils.PATH + "/map2/convertGPX.html");
        }

    }

    /**
     * Stages the input as map2/i.<ext> with the extension's case kept, for example "Trip.GPX"
     * becomes <cacheDir>/uc/map2/i.GPX; PATH already ends in a slash, and an IOException is only
     * printed.
     */
    private void replaceWithInputFile(File inputFile) {
        String foundExt = getExt(inputFile);
        try {


            if (new File(MapSDUtils.PATH + "map2/i." + foundExt).exists()) {
                new File(MapSDUtils.PATH + "map2/i." + foundExt).delete();
            }
            FileUtils.copyFile(inputFile, new File(MapSDUtils.PATH + "map2/i." + foundExt));
            System.gc();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void copyToSdFromAssets() {
        MapSDUtils.copyFilesFromAssets();
    }


    /**
     * Returns the text after the last dot, so "a.b.kml" gives "kml"; a name with no dot is
     * returned whole, because lastIndexOf gives -1 and substring then starts at 0.
     */
    private String getExt(File f) {
        String fn = f.getName();
        return fn.substring(fn.lastIndexOf(".") + 1);
    }
}
