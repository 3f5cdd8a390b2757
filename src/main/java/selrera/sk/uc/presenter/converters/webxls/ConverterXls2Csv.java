/*
 * Converts the first input spreadsheet to CSV inside a hidden WebView that runs JavaScript
 * conversion files from the app assets. convert first has XlsSDUtils copy the jsxls assets into
 * the cache directory XlsSDUtils.PATH, then writes data.js holding the input as base64, then loads
 * index.html from there. convert returns true at once; the result comes back asynchronously: the
 * page passes the CSV through a JavaScript alert, which onJsAlert writes to the input path plus
 * .csv before calling done(), while console error messages are turned into EventError events. Both
 * paths delete the working directory and reset the browser field, so the next call builds a fresh
 * WebView.
 */
package selrera.sk.uc.presenter.converters.webxls;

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

public class ConverterXls2Csv extends  AConverter {

    /**
     * Static field, read once when the class is first loaded; XlsSDUtils takes its cache directory
     * from this activity, so it must be non-null by the time XlsSDUtils is first used.
     */
    public static Activity activity = LastActivityStaticHolder.lastActivity;


    private String actualFileName;


    public ConverterXls2Csv(File in) {
        super(in);
    }

    @Override
    public String outExt() {
        return "csv";
    }

    @Override
    public FormatExt callBackForViewForSelectActualFormat() {
        return  null;
    }

    @Override
    public String getFileName() {
        return actualFileName;
    }


    @Override
    protected OutFormatEnum setOutputFormat() {
        return OutFormatEnum.CSV;
    }


    @Override
    public File convert() {
        return null;
    }


    @Override
    public Boolean isOnline() {
        return false;
    }

    /**
     * Created lazily and reused while non-null; the alert handler and the error branch set it back
     * to null so the next conversion builds a new one.
     */
    WebView browser = null;


    @Override
    public Boolean convert(File outPutFileOrFolder,Object[] helperObjects , File... inputFiles) {
        actualFileName = null;
        AnimHelper.stopAnim();
        AnimHelper.rotate();
        if (inputFiles != null && inputFiles.length > 0) {
            actualFileName = inputFiles[0].getName();
        }

        // Order matters: copyFilesFromAssets deletes the whole working directory, so data.js has
        // to be written after the copy or it would be wiped.
        copyToSdFromAssets();
        replaceWithInputFile(inputFiles[0]);


        // Only starts the page; the conversion finishes later on the WebView's callbacks.
        startActivityWithWebViewAndConvertLibs(inputFiles[0]);

        // True only means the conversion was started; success arrives through done() and failure
        // through an EventError.
        return true;
    }







    @Override
    public String getTitle() {
        return "Offline converter to csv";
    }

    /**
     * Removes the whole working directory, including the copied assets and data.js; a failed
     * delete is only logged.
     */
    private void fileCleanUp() {
        try {
            FileUtils.deleteDirectory(new File(XlsSDUtils.PATH));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void enableDebugWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (LastActivityStaticHolder.lastActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            WebView.setWebContentsDebuggingEnabled(true);
    }


    /**
     * targetFileName is captured by the WebChromeClient when the WebView is built, so the output
     * name follows the input given at build time; a new input's name is used only once browser has
     * been reset to null.
     */
    private void startActivityWithWebViewAndConvertLibs(File inputFile) {

        if (browser == null) {


            browser = new WebView(LastActivityStaticHolder.lastActivity);
            browser.clearCache(true);
            browser.clearHistory();
            // Mostly transparent, at 20 percent opacity.
            browser.setAlpha(.2f);

            WebSettings webSettings = browser.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(false);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                webSettings.setAllowUniversalAccessFromFileURLs(true);
            }
            webSettings.setAllowFileAccess(true);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                webSettings.setAllowUniversalAccessFromFileURLs(true);
            }
            browser.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

            final String targetFileName = inputFile.getAbsolutePath();

            final String NEWLINE = System.getProperty("line.separator");

            browser.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    // The page hands the converted CSV back through an alert; the text after the first
                    // line break is saved, or the whole message when it has none
                    Log.e(CC.LOG_TAG, message);
                    // With NEWLINE "\n", the message "header\na,b\n1,2" yields "a,b\n1,2", while
                    // "a,b" with no line break is saved as is; NEWLINE comes from the device's
                    // line separator property.
                    int lineBreak = message.indexOf(NEWLINE);
                    String csv = lineBreak < 0 ? message : message.substring(lineBreak + NEWLINE.length());
                    // Reset before writing, so a failed write still lets the next conversion build
                    // a new WebView.
                    browser = null;
                    try {

                        // Any earlier CSV for the same input is removed before the new one is
                        // written.
                        if (new File(targetFileName + ".csv").exists()) {
                            new File(targetFileName + ".csv").delete();
                        }
                        FileUtils.write(new File(targetFileName + ".csv"), csv);
                        // The working files are deleted only after the CSV is on disk.
                        fileCleanUp();
                        done();
                    } catch (IOException e) {
                        EventBus.getDefault().post(new EventError("Exception during ", true));
                        e.printStackTrace();
                        AnimHelper.stopAnim();
                        fileCleanUp();
                    }
                    // confirm closes the alert so the page can go on.
                    result.confirm();
                    return true;
                }

                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

                    // Every console message, including ordinary log output from the page, posts a
                    // non-fatal EventError before the text is checked.
                    EventBus.getDefault().post(new EventError("Exception during ", false));

                    // Plain substring checks on the console text; a match is treated as a fatal
                    // conversion failure.
                    if (consoleMessage.message().contains("Unsupported file")
                            || consoleMessage.message().contains("Corrupted zip")
                            || consoleMessage.message().contains("Uncaught Error")
                            || consoleMessage.message().contains("Error")

                            ) {
                        browser = null;
                        EventBus.getDefault().post(new EventError("Unsupported file", true));
                        AnimHelper.stopAnim();
                        fileCleanUp();
                    }

                    // The default handling still runs for every message, matched or not.
                    return super.onConsoleMessage(consoleMessage);
                }
            });


        }
        // Runs on every call, also when an existing WebView is reused, and loads the copied
        // index.html from the cache directory.
        browser.loadUrl("file://" + XlsSDUtils.PATH + "/index.html");
    }

    /**
     * Writes data.js as a single JavaScript statement, var inputDataB64='<base64 of the input
     * file>'; so the page can read the input as a script variable. An IOException is only logged
     * and the page is loaded anyway.
     */
    private void replaceWithInputFile(File inputFile)
    {
        try {
            String base64EncodedString = selrera.sk.uc.model.FileUtils.loadFileToBase64EncodedString(inputFile);
            base64EncodedString ="var inputDataB64="+"'"+base64EncodedString+"';";
            // Any data.js left from an earlier conversion is deleted before the new one is
            // written.
            if (new File(XlsSDUtils.PATH + "/data.js").exists()) {
                new File(XlsSDUtils.PATH + "/data.js").delete();
            }
            FileUtils.write(new File(XlsSDUtils.PATH + "/data.js"), base64EncodedString);
            // Requests a collection after the whole file has been held in memory as a base64
            // string.
            System.gc();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }




    private void copyToSdFromAssets() {
        XlsSDUtils.copyFilesFromAssets();

    }


}
