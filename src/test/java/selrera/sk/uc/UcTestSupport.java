package selrera.sk.uc;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ListView;

import de.greenrobot.event.EventBus;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import selrera.sk.uc.presenter.ActualRowHolder;
import selrera.sk.uc.view.ConverterSelectActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The steps that the tests share: a fresh start, files in the first external storage, the main
 * screen, taps on rows, a page's alert, and waiting for work on other threads.
 */
public class UcTestSupport {

    static ActivityController<UC> main;
    static ActivityController<ConverterSelectActivity> list;

    /**
     * Each test starts as a new process would: no subscribers left from an earlier test, no filter.
     */
    public static void freshStart() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        ActualRowHolder.LAST_FILTER = "";
        DebugSwitchWebView.debuggingEnabled = false;
    }

    /**
     * Remembers whether the app opened its pages to remote debugging.
     */
    @Implements(WebView.class)
    public static class DebugSwitchWebView extends ShadowWebView {
        static boolean debuggingEnabled;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debuggingEnabled = enabled;
        }
    }

    public static File folder() {
        return Environment.getExternalStorageDirectory();
    }

    public static File write(String name, byte[] content) throws Exception {
        File file = new File(folder(), name);
        FileUtils.writeByteArrayToFile(file, content);
        return file;
    }

    public static UC startUC() {
        main = Robolectric.buildActivity(UC.class).setup();
        return main.get();
    }

    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getItem(i).toString());
        }
        return rows;
    }

    public static void tap(ListView list, String row) {
        int position = rows(list).indexOf(row);
        assertTrue(row + " in " + rows(list), position >= 0);
        list.performItemClick(null, position, position);
    }

    /**
     * Taps the file in the main screen's list and opens the converter list that it asks for; the
     * main screen is paused while the list is in front.
     */
    public static ConverterSelectActivity chooseConverters(UC uc, String fileName) {
        tap((ListView) uc.findViewById(R.id.list), fileName);
        Intent intent = shadowOf(uc).getNextStartedActivityForResult().intent;
        main.pause();
        list = Robolectric.buildActivity(ConverterSelectActivity.class, intent).setup();
        return list.get();
    }

    /**
     * Leaves the converter list, finished or by going back, as Android does: the list is paused,
     * the main screen gets its result and is resumed, then the list is stopped and destroyed.
     */
    public static void closeList() {
        ShadowActivity closing = shadowOf(list.get());
        list.pause();
        shadowOf(main.get()).receiveResult(list.get().getIntent(), closing.getResultCode(), closing.getResultIntent());
        main.resume();
        list.stop().destroy();
    }

    public static void alert(WebView page, String message) {
        shadowOf(page).getWebChromeClient().onJsAlert(page, shadowOf(page).getLastLoadedUrl(), message, new JsResult(result -> { }));
    }

    /**
     * Runs the main looper until the condition holds, for up to 20 seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        fail("condition not met in time");
    }
}
