package selrera.sk.uc.model;

import android.util.Base64;

import selrera.sk.uc.presenter.ActualRowHolder;
import selrera.sk.uc.presenter.converters.ConverterSelector;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtils {

    public static String getExt(File file) {
        return getExt(file.getName());
    }

    public static String getExt(String name) {
        return name.substring(name.lastIndexOf(".") + 1);
    }

    /**
     * Reads a folder into ActualRowHolder: the row that goes up, then the sub-folders and the files
     * that can be converted or shown, whose names contain the last filter.
     *
     * @param path the folder to read; null reads the current folder again
     */
    public static void readFileSystem(String path) {
        if (path != null) {
            ActualRowHolder.folder = new File(path);
        }
        File folder = ActualRowHolder.folder;
        List<RowBO> rows = new ArrayList<RowBO>();
        if (folder.getParentFile() != null) {
            rows.add(new RowBO(folder.getParentFile(), true));
        }
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            String filter = ActualRowHolder.LAST_FILTER.toLowerCase();
            for (File f : files) {
                if (f.getName().toLowerCase().contains(filter)
                        && (f.isDirectory() || ConverterSelector.supportInFileDisplay(getExt(f)))) {
                    rows.add(new RowBO(f, false));
                }
            }
        }
        ActualRowHolder.rows = rows;
    }

    /**
     * The file's bytes in Base64 on one line, as it goes into a JavaScript string.
     */
    public static String loadFileToBase64EncodedString(File file) throws IOException {
        return Base64.encodeToString(org.apache.commons.io.FileUtils.readFileToByteArray(file), Base64.NO_WRAP);
    }
}
