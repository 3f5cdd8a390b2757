/*
 * Checks the app's entry. SplashA loads a locale-specific asset page, and only an alert carrying
 * command:run starts the main screen, which then lists external storage. The DebugSwitchWebView
 * shadow keeps the last value passed to setWebContentsDebuggingEnabled, so the tests can see
 * whether remote debugging was switched on.
 */
package selrera.sk.uc;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selrera.sk.uc.UcTestSupport.alert;
import static selrera.sk.uc.UcTestSupport.rows;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ListView;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import selrera.sk.uc.view.SplashA;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The app starts on its splash page, whose alert opens the main screen with its folder list.
 * The README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UcTestSupport.DebugSwitchWebView.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        UcTestSupport.freshStart();
    }

    @Test
    public void splashPageOpensTheMainScreenWithTheFolderList() throws Exception {
        UcTestSupport.write("report.xlsx", new byte[]{1});
        SplashA splash = Robolectric.buildActivity(SplashA.class).setup().get();
        WebView page = (WebView) splash.findViewById(R.id.webViewSpalsh);
        // With the default locale the splash picks the English page.
        assertEquals("file:///android_asset/spalsh/index_en.html", shadowOf(page).getLastLoadedUrl());
        // The page itself must contain command:run, the alert text that opens the main screen.
        assertTrue(IOUtils.toString(splash.getAssets().open("spalsh/index_en.html"), UTF_8).contains("command:run"));

        AtomicBoolean answered = new AtomicBoolean();
        // A different alert is answered through its JsResult but starts no activity.
        shadowOf(page).getWebChromeClient().onJsAlert(page, "", "Welcome", new JsResult(result -> answered.set(true)));
        assertTrue(answered.get());
        assertNull(shadowOf(splash).getNextStartedActivity());

        alert(page, "command:run");
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(UC.class.getName(), started.getComponent().getClassName());

        // Building UC from the intent that the splash fired runs onCreate, which reads external
        // storage.
        UC uc = Robolectric.buildActivity(UC.class, started).setup().get();
        List<String> rows = rows((ListView) uc.findViewById(R.id.list));
        // Prints the folder and its rows, so a run shows what the main screen found.
        System.out.println("UC lists " + UcTestSupport.folder() + ": " + rows);
        assertEquals(asList("..", "report.xlsx"), rows);
    }

    @Test
    public void onlyADebuggableAppOpensItsPagesToRemoteDebugging() {
        Robolectric.buildActivity(SplashA.class).setup();
        // freshStart set the flag to false, so false here only shows that debugging was not
        // switched on.
        assertFalse(UcTestSupport.DebugSwitchWebView.debuggingEnabled);

        // Marking the application debuggable before building the next splash is the only change
        // between the two checks.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Robolectric.buildActivity(SplashA.class).setup();
        assertTrue(UcTestSupport.DebugSwitchWebView.debuggingEnabled);
    }

    @Test
    @Config(qualifiers = "sk")
    public void slovakLocaleGetsTheSlovakPage() throws Exception {
        SplashA splash = Robolectric.buildActivity(SplashA.class).setup().get();
        WebView page = (WebView) splash.findViewById(R.id.webViewSpalsh);
        // With the sk qualifier the splash loads the Slovak page, which also carries command:run.
        assertEquals("file:///android_asset/spalsh/index_sk.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(IOUtils.toString(splash.getAssets().open("spalsh/index_sk.html"), UTF_8).contains("command:run"));
    }
}
