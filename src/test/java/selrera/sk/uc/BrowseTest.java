/*
 * Drives the main screen under Robolectric over files written into external storage before each
 * test, then checks the labels that the list adapter shows. Taps go through UcTestSupport, so
 * folder changes and searches travel through the same EventBus posts as a user's taps and typing.
 */
package selrera.sk.uc;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static selrera.sk.uc.UcTestSupport.chooseConverters;
import static selrera.sk.uc.UcTestSupport.rows;
import static selrera.sk.uc.UcTestSupport.tap;
import static selrera.sk.uc.UcTestSupport.write;

import android.widget.EditText;
import android.widget.ListView;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import selrera.sk.uc.presenter.events.EventError;
import selrera.sk.uc.view.ConverterSelectActivity;

import java.io.File;
import java.util.List;

/**
 * Browsing, search, choosing a converter and messages: the main screen on a folder that the test
 * makes.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * Expected rows: the up row, then the sorted names. e.exe is missing because it is neither a
     * folder nor a displayable type, and sub/ gets its slash because RowBO marks folders with one.
     */
    static final List<String> ALL = asList("..", "a.xlsx", "b.jpg", "c.kml", "d.wkt", "sub/");

    UC uc;
    ListView list;

    @Before
    public void setUp() throws Exception {
        UcTestSupport.freshStart();
        for (String name : asList("a.xlsx", "b.jpg", "c.kml", "d.wkt", "e.exe", "sub/inner.pdf")) {
            // Writing sub/inner.pdf also creates the sub folder.
            write(name, new byte[]{1});
        }
        uc = UcTestSupport.startUC();
        list = (ListView) uc.findViewById(R.id.list);
    }

    @Test
    public void listsFoldersAndSupportedFilesAndGoesDownAndUp() {
        assertEquals(ALL, rows(list));
        tap(list, "sub/");
        assertEquals(asList("..", "inner.pdf"), rows(list));
        tap(list, "..");
        assertEquals(ALL, rows(list));
    }

    @Test
    public void searchNarrowsTheListAndAnEmptyFilterShowsAllAgain() {
        EditText search = (EditText) uc.findViewById(R.id.search);
        search.setText("jpg");
        // The up row stays because readFileSystem adds it before any name is checked against the
        // filter.
        assertEquals(asList("..", "b.jpg"), rows(list));
        search.setText("");
        assertEquals(ALL, rows(list));
    }

    @Test
    public void convertibleFileOpensItsConverters() {
        ConverterSelectActivity xlsx = chooseConverters(uc, "a.xlsx");
        assertEquals(new File(UcTestSupport.folder(), "a.xlsx").getAbsolutePath(), xlsx.getIntent().getStringExtra("inPath"));
        assertEquals(asList("Offline converter to csv", "Online convert to PDF", "Online converter for CSV",
                "Online converter to txt", "Online converter to ODS"), rows(xlsx.getListView()));
        // Closing returns no OK result, so the main list is not reread before the second file is
        // chosen.
        UcTestSupport.closeList();

        assertEquals(asList("Online convert to PDF", "Offline converter from JPG to PNG"),
                rows(chooseConverters(uc, "b.jpg").getListView()));
    }

    @Test
    public void errorsReachTheErrorHandlerWithAToastWhereAsked() {
        // chooseConverters pauses the main screen, which takes its errorHandler off the bus, yet
        // the toast is still expected while the list is in front.
        chooseConverters(uc, "b.jpg");
        EventBus.getDefault().post(new EventError("disk full", true));
        assertEquals("disk full", ShadowToast.getTextOfLatestToast());
        EventBus.getDefault().post(new EventError("only logged", false));
        // The second error asks for no toast, so the count stays at one.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
