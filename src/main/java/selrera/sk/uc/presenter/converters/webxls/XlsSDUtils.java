/*
 * Holds the working directory for the spreadsheet converter and fills it from the jsxls asset
 * folder. copyFilesFromAssets deletes the directory and then copies each listed asset through
 * copyFileFromAssets. Listing or deleting errors become non-fatal EventError events, while a
 * failed copy also throws.
 */
package selrera.sk.uc.presenter.converters.webxls;

import de.greenrobot.event.EventBus;

import selrera.sk.uc.presenter.events.EventError;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

public class XlsSDUtils {

    /**
     * Computed once at class load from ConverterXls2Csv.activity's cache directory, for example
     * <cacheDir>/uc/xls.
     */
    public static String PATH = ConverterXls2Csv.activity.getCacheDir() + "/uc/xls";


    public static void copyFilesFromAssets() {
        try {
            String[] list = ConverterXls2Csv.activity.getAssets().list("jsxls");
            // Deleting first means each asset is freshly copied, because copyFileFromAssets skips
            // files that already exist.
            FileUtils.deleteDirectory(new File(PATH));
            for (String s : list) {
                copyFileFromAssets(s);
            }

        } catch (IOException e) {
            EventBus.getDefault().post(new EventError(e.getMessage(), false));
            e.printStackTrace();
        }
    }
    static void copyFileFromAssets(String name) {
        // Creates the directory tree every time, since the directory may have just been deleted.
        new File(PATH).mkdirs();
        File f = new File(PATH + "/" + name);
        if (!f.exists()) {
            try {
                InputStream is = ConverterXls2Csv.activity.getAssets().open("jsxls/"+name);
                FileUtils.copyInputStreamToFile(is, f);
            } catch (Exception e) {
                EventBus.getDefault().post(new EventError(e.getMessage(), false));
                // The RuntimeException is not caught by copyFilesFromAssets, which catches only
                // IOException, so it reaches the caller of convert.
                throw new RuntimeException(e);
            }
        }
    }
}
