/*
 * Restages the map2 asset tree used by ConverterMap and ShowMapPreview. copyFilesFromAssets
 * deletes the old copy under PATH, then copyAssetFiles walks the asset folder recursively,
 * creating each folder and copying each file into the cache.
 */
package selrera.sk.uc.presenter.converters.map;

import selrera.sk.uc.presenter.converters.webxls.ConverterXls2Csv;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MapSDUtils {
    /**
     * Computed once at class initialisation as <cacheDir>/uc/ with a trailing slash, so callers
     * append "map2" without a separator.
     */
    public static String PATH = ConverterMap.activity.getCacheDir() + "/uc/";

    public static void copyFilesFromAssets() {


        try {
            // A failed delete is only printed; copying still proceeds over whatever remains.
            org.apache.commons.io.FileUtils.deleteDirectory(new File(PATH + "map2"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        copyAssetFiles("map2");

    }

    // Recursively copies an asset folder (or single asset file) below PATH
    private static boolean copyAssetFiles(String path) {

        // An asset path that lists no children is treated as a file and opened; if opening it
        // fails, the method returns false.
        try {
            String[] list =   ConverterXls2Csv.activity.getAssets().list(path);
            if (list.length > 0) {
                // This is a folder
                new File(PATH+path).mkdirs();
                for (String file : list) {
                    // The first failing child stops the walk and returns false, leaving a partial
                    // copy behind.
                    if (!copyAssetFiles(path + "/" + file))
                        return false;
                }
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        try (InputStream in =ConverterXls2Csv.activity.getAssets().open(path);
             OutputStream out = new FileOutputStream(PATH + path)) {
            copyFile(in, out);
            out.flush();

        } catch (IOException e) {
            // A copy error returns false without printing anything.
            return false;
        }
        return true;
    }

    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks; read returns -1 at end of stream, and only the bytes
        // actually read are written.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

}
