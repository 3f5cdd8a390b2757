/*
 * Covers the converters that drive a WebView page. Spreadsheets go through a file page in the
 * converter's browser field. PDF, KML and GPX go through pages that the local file server serves
 * into the main screen's xy view, and WKT goes through MapActivity. JavaScript does not run under
 * Robolectric, so the test sends the page's alerts and console errors itself and checks what the
 * app saved. servedPage ties a loaded localhost URL back to the file it names, since the server
 * roots at /.
 */
package selrera.sk.uc;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selrera.sk.uc.UcTestSupport.alert;
import static selrera.sk.uc.UcTestSupport.chooseConverters;
import static selrera.sk.uc.UcTestSupport.folder;
import static selrera.sk.uc.UcTestSupport.tap;
import static selrera.sk.uc.UcTestSupport.waitFor;

import android.content.Intent;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.ListView;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import selrera.sk.uc.view.ConverterSelectActivity;
import selrera.sk.uc.view.MapActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Base64;

/**
 * The offline converters that run a page in a WebView. JavaScript does not run here, so
 * the test plays the page's part through the WebView's WebChromeClient.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UcTestSupport.DebugSwitchWebView.class)
public class WebConvertersTest {

    /**
     * The same host and port as HttpStaticFileServer.PORT.
     */
    static final String SERVED = "http://localhost:8087";

    @Before
    public void setUp() throws Exception {
        UcTestSupport.freshStart();
    }

    @Test
    public void xlsPageGetsTheInputAndItsCsvIsSaved() throws Exception {
        convertsSpreadsheet("book.xls");
    }

    @Test
    public void xlsxPageGetsTheInputAndItsCsvIsSaved() throws Exception {
        convertsSpreadsheet("book.xlsx");
    }

    @Test
    public void pdfPageIsServedWithTheInputAndItsTextIsSaved() throws Exception {
        convertsThroughServedPage("scan.pdf", "Offline converter to Txt", "/index.html", "i.pdf", "txt");
    }

    @Test
    public void kmlPageIsServedWithTheInputAndItsGeoJsonIsSaved() throws Exception {
        convertsThroughServedPage("route.kml", "Offline converter to ConverterMap", "/map2/convertKML.html", "i.kml", "geojson");
    }

    @Test
    public void gpxPageIsServedWithTheInputAndItsGeoJsonIsSaved() throws Exception {
        convertsThroughServedPage("walk.gpx", "Offline converter to ConverterMap", "/map2/convertGPX.html", "i.gpx", "geojson");
    }

    @Test
    public void showOnlyFileOpensTheMapPreview() throws Exception {
        byte[] shape = "POINT (17.1 48.1)".getBytes(UTF_8);
        UcTestSupport.write("shape.wkt", shape);
        UC uc = UcTestSupport.startUC();
        tap((ListView) uc.findViewById(R.id.list), "shape.wkt");
        // shape.wkt is not convertible, so open starts MapActivity with startActivity rather than
        // for a result.
        Intent intent = shadowOf(uc).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());

        WebView map = Robolectric.buildActivity(MapActivity.class, intent).setup().get().webView;
        File page = servedPage(map, "/map2/preview.html");
        assertFalse(UcTestSupport.DebugSwitchWebView.debuggingEnabled);
        // The preview gets its input as a.wkt beside preview.html.
        assertArrayEquals(shape, FileUtils.readFileToByteArray(new File(page.getParentFile(), "a.wkt")));
    }

    @Test
    public void pageErrorAfterItsListClosedEndsInOneUnsupportedFileToast() throws Exception {
        WebView page = startSpreadsheet("broken.xlsx");
        // Closing first resumes the main screen, so its errorHandler is back on the bus when the
        // page fails.
        UcTestSupport.closeList();
        int toasts = ShadowToast.shownToastCount();
        File dir = new File(shadowOf(page).getLastLoadedUrl().substring("file://".length())).getParentFile();
        // A console error with the Uncaught Error prefix is shown once, without that prefix, and
        // both the page folder and the output are gone.
        shadowOf(page).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("Uncaught Error: Unsupported file", "index.html", 1, ConsoleMessage.MessageLevel.ERROR));
        assertEquals("Unsupported file", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(dir.exists());
        assertFalse(new File(folder(), "broken.xlsx.csv").exists());
    }

    private WebView startSpreadsheet(String name) throws Exception {
        // The content is plain text; the page never parses it here, and only its Base64 copy is
        // checked.
        UcTestSupport.write(name, ("cells of " + name).getBytes(UTF_8));
        ConverterSelectActivity select = chooseConverters(UcTestSupport.startUC(), name);
        // Read before the tap, because the test takes the first row's converter as the one that
        // the csv label names. Reflection then reaches the WebView kept in its private browser
        // field.
        Object converter = select.getListView().getItemAtPosition(0);
        tap(select.getListView(), "Offline converter to csv");
        Field browser = converter.getClass().getDeclaredField("browser");
        browser.setAccessible(true);
        return (WebView) browser.get(converter);
    }

    private void convertsSpreadsheet(String name) throws Exception {
        WebView page = startSpreadsheet(name);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///") && url.endsWith("/index.html"));
        File dir = new File(url.substring("file://".length())).getParentFile();
        assertTrue(new File(dir, "index.html").exists() && new File(dir, "xlsx.full.min.js").exists());
        String base64 = Base64.getEncoder().encodeToString(("cells of " + name).getBytes(UTF_8));
        // The input reaches the page as a JavaScript variable. java.util's basic encoder writes no
        // line breaks, like NO_WRAP, so the strings can match exactly.
        assertEquals("var inputDataB64='" + base64 + "';", FileUtils.readFileToString(new File(dir, "data.js"), UTF_8));

        // A three-line alert is saved without its first line, here Sheet1.
        alert(page, "Sheet1\na,b\n1,2");
        assertEquals("a,b\n1,2", FileUtils.readFileToString(new File(folder(), name + ".csv"), UTF_8));
        // A single-line alert is saved whole and overwrites the earlier file.
        alert(page, "a,b");
        assertEquals("a,b", FileUtils.readFileToString(new File(folder(), name + ".csv"), UTF_8));
    }

    private void convertsThroughServedPage(String name, String converter, String pageName, String inputCopy, String outExt) throws Exception {
        byte[] input = ("content of " + name).getBytes(UTF_8);
        UcTestSupport.write(name, input);
        UC uc = UcTestSupport.startUC();
        tap(chooseConverters(uc, name).getListView(), converter);
        // The served converters use the main screen's xy view, not a view of the list.
        WebView xy = (WebView) uc.findViewById(R.id.xy);
        File page = servedPage(xy, pageName);
        // The application is not marked debuggable here, so the page must not be opened to remote
        // debugging.
        assertFalse(UcTestSupport.DebugSwitchWebView.debuggingEnabled);
        // The input is copied beside the page under a fixed name, such as i.pdf for scan.pdf.
        assertArrayEquals(input, FileUtils.readFileToByteArray(new File(page.getParentFile(), inputCopy)));

        alert(xy, "result of " + name);
        // The alert text becomes the output, named after the input plus the new extension, for
        // example route.kml.geojson.
        assertEquals("result of " + name, FileUtils.readFileToString(new File(folder(), name + "." + outExt), UTF_8));
    }

    /**
     * Waits until the WebView loads the page over the local server, and checks that the server
     * answers the cache copy of that page.
     */
    private File servedPage(WebView webView, String pageName) throws Exception {
        // String.valueOf keeps the check from throwing on a null URL before the first load.
        waitFor(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).endsWith(pageName));
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(SERVED + "/"));
        // The server roots at /, so the URL path after the host is the page's absolute file path.
        File page = new File(url.substring(SERVED.length()));
        // Comparing with an HTTP fetch proves that the server answers with that file.
        assertEquals(FileUtils.readFileToString(page, UTF_8), IOUtils.toString(new URL(url), UTF_8));
        return page;
    }
}
