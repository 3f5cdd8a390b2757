/*
 * Shows a file on a map in MapActivity's WebView, using the map converter's staging steps but not
 * reading any result back. preview queues an AsyncTask that starts HttpStaticFileServer and
 * restages the map2 assets with the input copied in as a.<ext>. The task's UI-thread half then
 * sets the view to software rendering and loads preview.html from localhost. preview returns true
 * once the task is queued.
 */
package selrera.sk.uc.presenter.converters.map;

import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import selrera.sk.uc.presenter.converters.webserver.HttpStaticFileServer;
import selrera.sk.uc.view.MapActivity;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class ShowMapPreview {

    /**
     * Name of the first input from the last preview call, or null when none was given.
     */
    private String actualFileName;
    WebView browser = null;

    public Boolean preview(File outPutFileOrFolder, Object[] helperObjects, File... inputFiles) {
        actualFileName = null;
        if (inputFiles != null && inputFiles.length > 0) {
            actualFileName = inputFiles[0].getName();
        }

        // doInBackground does the file work off the UI thread; onPostExecute touches the WebView
        // on the UI thread, after staging has finished.
        final AsyncTask<File[], Object, File[]> longOperation = new AsyncTask<File[], Object, File[]>() {
            @Override
            protected File[] doInBackground(File[]... params) {
                try {
                    HttpStaticFileServer.startServer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Assets are restaged before the input is copied, since copyFilesFromAssets
                // deletes map2 first.
                copyToSdFromAssets();
                // params[0] is the inputFiles array, wrapped as the single varargs element.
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
        // Reads MapActivity.ACTIVITY, which must be non-null here; inspection is enabled only on
        // API 19 and up for debuggable builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (MapActivity.ACTIVITY.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    private void startActivityWithWebViewAndConvertLibs(final File inputFile) {
        // Reset so the setup block below runs on every call.
        browser = null;

        enableDebugWebView();

        if (browser == null) {

            // Taken from the webView field of MapActivity.ACTIVITY, so that activity must exist
            // and hold a WebView when the task finishes.
            browser = MapActivity.ACTIVITY.webView;


            // The software layer type turns off hardware acceleration for this view; it is set
            // again around loadUrl below.
            browser.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            browser.clearCache(true);
            browser.stopLoading();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                browser.clearView();
            } else {
                browser.loadUrl("about:blank");
            }
            browser.clearHistory();

            // A plain WebViewClient keeps navigation inside this view instead of handing URLs to
            // another app, and the plain WebChromeClient replaces any client set earlier.
            browser.setWebViewClient(new WebViewClient());
            browser.setWebChromeClient(new WebChromeClient());
            // The value 200 sets the initial scale to 200 percent.
            browser.setInitialScale(200);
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

        }

        browser.stopLoading();
        browser.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Requested from localhost under MapSDUtils.PATH, where the input was staged as
        // map2/a.<ext>.
        browser.loadUrl("http://localhost:" + HttpStaticFileServer.PORT + "/" + MapSDUtils.PATH + "/map2/preview.html");
        browser.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    }

    /**
     * For example "walk.gpx" is copied to <cacheDir>/uc/map2/a.gpx after any earlier copy is
     * deleted; an IOException is only printed.
     */
    private void replaceWithInputFile(File inputFile) {
        String foundExt = getExt(inputFile);
        try {


            if (new File(MapSDUtils.PATH + "map2/a." + foundExt).exists()) {
                new File(MapSDUtils.PATH + "map2/a." + foundExt).delete();
            }
            FileUtils.copyFile(inputFile, new File(MapSDUtils.PATH + "map2/a." + foundExt));
            System.gc();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void copyToSdFromAssets() {
        MapSDUtils.copyFilesFromAssets();
    }


    /**
     * Same rule as in ConverterMap: the text after the last dot, or the whole name when there is
     * no dot.
     */
    private String getExt(File f) {
        String fn = f.getName();
        return fn.substring(fn.lastIndexOf(".") + 1);
    }
}
