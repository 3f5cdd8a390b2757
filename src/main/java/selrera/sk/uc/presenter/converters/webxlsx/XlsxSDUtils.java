/*
 * Prepares the working folder for the offline XLSX converter: it deletes the folder, then copies
 * every file listed under the "jsxlsx" asset folder into it. The folder lies under the cache
 * directory of the activity held in ConverterXls2Csv.activity.
 */
package selrera.sk.uc.presenter.converters.webxlsx;

import de.greenrobot.event.EventBus;

import selrera.sk.uc.presenter.converters.webxls.ConverterXls2Csv;
import selrera.sk.uc.presenter.events.EventError;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

public class XlsxSDUtils {

    /**
     * Computed once, when the class is first loaded, so ConverterXls2Csv.activity must already be
     * set at that point.
     */
    public static String PATH = ConverterXls2Csv.activity.getCacheDir() + "/uc/xlsx";

    /**
     * An IOException from listing assets or deleting the folder posts a non-toast EventError. A
     * RuntimeException from copying a file is not caught here and reaches the caller.
     */
    public static void copyFilesFromAssets() {

        try {
            String[] assets = ConverterXls2Csv.activity.getAssets().list("jsxlsx");

            //clean before use
            FileUtils.deleteDirectory(new File(PATH));

            for (String s : assets) {

                //copy files to cache if not alredy exists
                copyFileFromAssets(s);

            }
        } catch (IOException e) {
            EventBus.getDefault().post(new EventError(e.getMessage(), false));
            e.printStackTrace();
        }

    }

    /**
     * Creates the folder if needed and copies one asset only when the target file is missing. Any
     * failure posts a non-toast EventError and is then rethrown as a RuntimeException.
     */
    static void copyFileFromAssets(final String name) {
        final File outDir = new File(PATH);
        outDir.mkdirs();

        final File outFile = new File(PATH + "/" + name);
        if (!outFile.exists()) {
            final InputStream in;
            try {
                in = ConverterXls2Csv.activity.getAssets().open("jsxlsx/" + name);
                FileUtils.copyInputStreamToFile(in, outFile);

            } catch (Exception e) {
                EventBus.getDefault().post(new EventError(e.getMessage(), false));
                throw new RuntimeException(e);
            }
        }
    }


}
