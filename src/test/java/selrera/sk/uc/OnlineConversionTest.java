/*
 * Runs the online converter against a local server from ConversionServerStandIn. The server's url
 * replaces CC.CONVERSION_SERVER for each test and is put back afterwards. The first test uploads a
 * document and expects the same bytes downloaded beside it. The second posts
 * EventOnlineConverterDone directly to check name and code errors, then points the converter at a
 * wrong path. Results that arrive later are awaited with waitFor, which keeps running the main
 * looper meanwhile.
 */
package selrera.sk.uc;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selrera.sk.uc.UcTestSupport.folder;
import static selrera.sk.uc.UcTestSupport.rows;
import static selrera.sk.uc.UcTestSupport.tap;
import static selrera.sk.uc.UcTestSupport.waitFor;

import android.app.Activity;
import android.widget.ListView;

import conversionserver.ConversionServerStandIn;

import de.greenrobot.event.EventBus;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import selrera.sk.uc.presenter.events.EventOnlineConverterDone;
import selrera.sk.uc.view.ConverterSelectActivity;

import java.io.File;

/**
 * Online conversion through the conversion server, here its stand-in on a free local port.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineConversionTest {

    static final byte[] LETTER = "Dear reader".getBytes(UTF_8);

    ConversionServerStandIn server;
    /**
     * Read when the test instance is built, before setUp changes it, so tearDown can restore it.
     */
    String defaultServer = CC.CONVERSION_SERVER;
    UC uc;
    ConverterSelectActivity select;

    @Before
    public void setUp() throws Exception {
        UcTestSupport.freshStart();
        server = new ConversionServerStandIn();
        CC.CONVERSION_SERVER = server.url();
        UcTestSupport.write("letter.doc", LETTER);
        uc = UcTestSupport.startUC();
        select = UcTestSupport.chooseConverters(uc, "letter.doc");
    }

    @After
    public void tearDown() {
        server.stop();
        CC.CONVERSION_SERVER = defaultServer;
    }

    @Test
    public void docIsConvertedOnlineAndDownloadedBesideIt() throws Exception {
        tap(select.getListView(), "Online convert to PDF");
        waitFor(select::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The server answers with the uploaded bytes, so the saved PDF equals the letter.
        assertArrayEquals(LETTER, FileUtils.readFileToByteArray(new File(folder(), "letter.doc.pdf")));
        // Only closing the list delivers RESULT_OK to the main screen, whose reread then lists the
        // download.
        UcTestSupport.closeList();
        assertTrue(rows((ListView) uc.findViewById(R.id.list)).contains("letter.doc.pdf"));
    }

    @Test
    public void failuresEndInAnErrorToastAndWriteNothing() throws Exception {
        String folderPath = folder().getAbsolutePath() + "/";
        EventBus.getDefault().post(new EventOnlineConverterDone("code", "../x.pdf", folderPath));
        // A name that leads out of the folder is refused with a toast right after posting, and
        // nothing lands in the parent folder.
        assertEquals("conversion fail: invalid file name ../x.pdf", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(folder().getParentFile(), "x.pdf").exists());

        EventBus.getDefault().post(new EventOnlineConverterDone("unknown", "letter.doc.pdf", folderPath));
        // An unknown code makes the server answer 404, which is reported only after the download
        // attempt, so the test waits for it.
        waitFor(() -> ShadowToast.getTextOfLatestToast().endsWith("error code: 404"));
        assertFalse(new File(folder(), "letter.doc.pdf").exists());

        // Replacing the server path sends the upload to a missing page, which fails with the
        // server's Not Found text.
        CC.CONVERSION_SERVER = server.url().replace(ConversionServerStandIn.PATH, "/moved/");
        tap(select.getListView(), "Online convert to PDF");
        waitFor(() -> "Not Found".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(select.isFinishing());
    }
}
