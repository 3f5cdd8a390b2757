/*
 * Stages the PDF conversion page for ConverterPdf2Txt: copyFilesFromAssets lists the top-level
 * entries of the PdfToTxt asset folder, empties the cache folder and copies each entry into it,
 * posting an EventError when something fails.
 */
package selrera.sk.uc.presenter.converters.PdfToTxt;

import android.content.res.AssetManager;

import de.greenrobot.event.EventBus;

import selrera.sk.uc.presenter.converters.webxls.ConverterXls2Csv;
import selrera.sk.uc.presenter.events.EventError;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

public class PdfSDUtils {
    /**
     * Computed once at class initialisation as <cacheDir>/uc/pdf from ConverterPdf2Txt.activity,
     * which must be non-null by then.
     */
    public static String PATH = ConverterPdf2Txt.activity.getCacheDir() + "/uc/pdf";

    public static void copyFilesFromAssets() {
        try {
            AssetManager assetManager = ConverterXls2Csv.activity.getAssets();

            String[] files = assetManager.list("PdfToTxt");
            // Deleting before copying means no file from an earlier run survives into the new
            // staging folder.
            FileUtils.deleteDirectory(new File(PATH));

            for (String filename : files) {
                copyFileFromAssets(filename);
            }
        } catch (IOException e) {
            EventBus.getDefault().post(new EventError(e.getMessage(), false));

            e.printStackTrace();
        }

    }


    /**
     * Copies one asset flat, with no descent into subfolders, and skips names already present; a
     * failure posts an error and throws a RuntimeException, which the IOException catch in
     * copyFilesFromAssets does not stop.
     */
    static void copyFileFromAssets(String nameOfFile) {


        InputStream is;
        new File(PATH).mkdirs();

        File fileEx = new File(PATH + "/" + nameOfFile);
        if (!fileEx.exists()) {
            try {
                is = ConverterXls2Csv.activity.getAssets().open("PdfToTxt/" + nameOfFile);
                FileUtils.copyInputStreamToFile(is, fileEx);

            } catch (Exception e) {
                EventBus.getDefault().post(new EventError(e.getMessage(), false));

                throw new RuntimeException(e);
            }
        }
    }
}
