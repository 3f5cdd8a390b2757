package selrera.sk.uc.presenter;

import selrera.sk.uc.model.RowBO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * What the file list shows now: its folder, the search filter and the rows read from them.
 */
public class ActualRowHolder {

    public static String LAST_FILTER = "";
    public static File folder;
    public static List<RowBO> rows = new ArrayList<RowBO>();
}
