/*
 * Converts a spreadsheet file to CSV on the device by handing it to a JavaScript page that runs
 * inside a WebView. convert(File, Object[], File...) copies the page's files from the assets into
 * XlsxSDUtils.PATH, writes the input as base64 into data.js there, and loads index.html from that
 * folder. The page answers through a JS alert, and the alert text after its first line is saved
 * next to the input with ".csv" appended. Console messages that contain error text end the run
 * instead. Success and both failure paths delete the working folder and set browser back to null,
 * so the next run builds a fresh WebView.
 */
package selrera.sk.uc.presenter.converters.webxlsx;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import de.greenrobot.event.EventBus;

import selrera.sk.uc.CC;
import selrera.sk.uc.model.LastActivityStaticHolder;
import selrera.sk.uc.model.OutFormatEnum;
import selrera.sk.uc.presenter.converters.AConverter;
import selrera.sk.uc.presenter.converters.FormatExt;
import selrera.sk.uc.presenter.events.EventError;
import selrera.sk.uc.view.AnimHelper;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class ConverterXlsx2Csv extends AConverter {

    /**
     * Snapshot of LastActivityStaticHolder.lastActivity taken once, when the class is initialized;
     * later changes to the holder do not reach this field.
     */
    public static Activity activity = LastActivityStaticHolder.lastActivity;

    /**
     * Kept between runs: null means the next run builds and configures a new WebView, and both
     * result callbacks set it back to null.
     */
    WebView browser = null;




    /**
     * The input file is handed to AConverter; the conversion itself reads its input from the
     * varargs of the three-argument convert.
     */
    public ConverterXlsx2Csv(File in) {
        super(in);
    }


    /**
     * Returns null because this converter works only through the three-argument overload below.
     */
    @Override
    public File convert() {
        return null;
    }

    /**
     * Name of the first input file, returned by getFileName; it is reset to null at the start of
     * each run.
     */
    private String actualFileName;


    /**
     * Starts an asynchronous conversion and returns true at once; the CSV is written later by the
     * WebView callbacks. The steps must run in this order: copying the assets first deletes the
     * whole working folder, so data.js has to be written after it, and the page has to be loaded
     * after data.js exists. inputs[0] is used by every step, so at least one input is needed.
     */
    @Override
    public Boolean convert(File outPutFileOrFolder,Object[] helperObjects, File... inputs) {

        actualFileName = null;

        //start animation
        AnimHelper.stopAnim();
        // Stopping before rotating restarts the progress animation from the beginning if it is
        // already running.
        AnimHelper.rotate();

        //is in file specified ?
        if (inputs != null && inputs.length > 0) {
            actualFileName = inputs[0].getName();
        }

        //copy to site widget files
        copyToSdFromAssets();

        //replace in file with file to convert
        replaceWithInputFile(inputs[0]);

        //start offline convertiong
        startActivityWithWebViewAndConvertLibs(inputs[0]);

        return true;
    }

    @Override
    public FormatExt callBackForViewForSelectActualFormat() {
        return null;
    }

    /**
     * Deletes the whole working folder, including the copied page and data.js; a failure is only
     * printed.
     */
    private void fileCleanUp(){

        try {
            FileUtils.deleteDirectory(new File(XlsxSDUtils.PATH));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns on remote debugging of WebView contents, but only on KitKat or newer and only when the
     * app is built as debuggable.
     */
    private void enableDebugWebView(){

        //wabview debuging
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.KITKAT
                && (LastActivityStaticHolder.lastActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

    }

    /**
     * A WebView and its callbacks are built only when browser is null, so the callbacks capture
     * the input path of the run that built them. Whether the WebView is new or reused, index.html
     * is then loaded from the working folder.
     */
    private void startActivityWithWebViewAndConvertLibs(File inputFile) {

        //create WebView - Workaround - may be in memory?
        if (browser == null) {
            // The WebView uses the last activity held in LastActivityStaticHolder as its context.
            browser = new WebView(LastActivityStaticHolder.lastActivity);
            browser.clearCache(true);
            browser.clearHistory();

            //for debuging
            browser.setAlpha(0.2f);

            //webview config
            WebSettings webSettings = browser.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(false);
            webSettings.setAllowFileAccess(true);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // The universal-access setter exists from API 16 on, which is the first level above
            // ICE_CREAM_SANDWICH_MR1.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                webSettings.setAllowUniversalAccessFromFileURLs(true);
            }
            browser.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

            //get file name for ne JS callback
            final String targetFileName = inputFile.getAbsolutePath();
            final String NEWLINE = System.getProperty("line.separator");

            //run callback
            browser.setWebChromeClient(new WebChromeClient() {


                // Receives the finished conversion as the alert text. It writes the CSV, cleans up
                // and calls done(), or on a write failure posts a toast error and stops the
                // animation.
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                    //get data from return
                    Log.e(CC.LOG_TAG, message);
                    int lineBreak = message.indexOf(NEWLINE);
                    // Drops everything up to and including the first line break, for example
                    // "header\na,b\n1,2" gives "a,b\n1,2". Text with no line break is kept whole.
                    String csv = lineBreak < 0 ? message : message.substring(lineBreak + NEWLINE.length());
                    // Cleared before the write so that a failed write also makes the next run
                    // build a new WebView.
                    browser = null;

                    try {
                        //remove old file
                        if (new File(targetFileName + ".csv").exists()) {
                            new File(targetFileName + ".csv").delete();
                        }

                        //save to file
                        FileUtils.write(new File(targetFileName + ".csv"), csv);

                        // The working folder is deleted before done() is called.
                        fileCleanUp();
                        done();

                    } catch (IOException e) {
                        EventBus.getDefault().post(new EventError("Exception during ", true));
                        e.printStackTrace();
                        AnimHelper.stopAnim();
                        fileCleanUp();
                    }

                    // Confirming lets the page's alert call return, and returning true means no
                    // alert dialog is shown.
                    result.confirm();
                    return true;
                }

                // Every console line posts a non-toast EventError. A line containing one of the
                // listed texts also ends the run with a toast error, a stopped animation and a
                // deleted working folder. The check for "Error" on its own already matches any
                // line containing "Uncaught Error".
                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {


                    //debuging JS
                    EventBus.getDefault().post(new EventError("Exception during ", false));

                    //Error handling
                    if (consoleMessage.message().contains("Unsupported file") ||
                            consoleMessage.message().contains("Corrupted zip") ||
                            consoleMessage.message().contains("Uncaught Error") ||
                            consoleMessage.message().contains("Error")) {
                        browser = null;

                        EventBus.getDefault().post(new EventError("Unsupported file", true));
                        AnimHelper.stopAnim();
                        fileCleanUp();
                    }

                    // The default handling of the console message still runs after the checks
                    // above.
                    return super.onConsoleMessage(consoleMessage);
                }
            });
        }

        //run
        browser.loadUrl("file://" + XlsxSDUtils.PATH + "/index.html");


    }

    /**
     * Reads the whole input into one base64 string and stores it in data.js as the statement var
     * inputDataB64='...'; which the page can then read. Any existing data.js is deleted first. An
     * IOException is only printed, and the conversion still goes on.
     */
    private void replaceWithInputFile(File inputFile) {

        try {

            //load file to base64
            String base64EncodedString = selrera.sk.uc.model.FileUtils.loadFileToBase64EncodedString(inputFile);

            //prepare inFIle content
            base64EncodedString = "var inputDataB64='" + base64EncodedString + "';";

            //remove data file
            if (new File(XlsxSDUtils.PATH + "/data.js").exists()) {
                new File(XlsxSDUtils.PATH + "/data.js").delete();
            }

            //save data with current in file to web export app
            FileUtils.write(new File(XlsxSDUtils.PATH + "/data.js"), base64EncodedString);
            System.gc();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    private void copyToSdFromAssets() {

        XlsxSDUtils.copyFilesFromAssets();

    }

    @Override
    public String getTitle() {
        return "Offline converter to csv";
    }

    /**
     * Because this returns false, ConverterSelectActivity posts an EventConvert2 for this
     * converter instead of uploading the file.
     */
    @Override
    public Boolean isOnline() {
        return false;
    }

    @Override
    public String getFileName() {
        return actualFileName;
    }

    /**
     * No OutFormatEnum is given for this converter.
     */
    @Override
    protected OutFormatEnum setOutputFormat() {
        return null;
    }

    @Override
    public String outExt() {
        return "csv";
    }

}
