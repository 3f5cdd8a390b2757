/*
 * Converts real images through the offline JPG-to-PNG and PNG-to-JPG rows of the converter list.
 * It checks the written file by its first bytes, and also checks the activity result, the main
 * list and the toasts. convertsImage opens and closes a first list for the same file before
 * converting from a second one. The error test first blocks the output path and then removes the
 * input.
 */
package selrera.sk.uc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selrera.sk.uc.UcTestSupport.rows;
import static selrera.sk.uc.UcTestSupport.tap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ListView;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import selrera.sk.uc.view.ConverterSelectActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

/**
 * JPG to PNG and PNG to JPG, offline, chosen in the converter list as a user would, after
 * a first list of the same file was opened and closed.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageConversionTest {

    static final byte[] PNG_MAGIC = {(byte) 0x89, 'P', 'N', 'G'};
    static final byte[] JPEG_MAGIC = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF};

    @Before
    public void setUp() throws Exception {
        UcTestSupport.freshStart();
    }

    @Test
    public void jpgBecomesPng() throws Exception {
        convertsImage("photo.jpg", Bitmap.CompressFormat.JPEG, "Offline converter from JPG to PNG", "photo.jpg.png", PNG_MAGIC);
    }

    @Test
    public void pngBecomesJpg() throws Exception {
        // The row label is matched exactly, trailing space included.
        convertsImage("icon.png", Bitmap.CompressFormat.PNG, "Convert ", "icon.png.jpg", JPEG_MAGIC);
    }

    @Test
    public void imageThatCantBeWrittenOrReadEndsInAnErrorAndTheListStaysOpen() throws Exception {
        File photo = UcTestSupport.write("photo.jpg", image(Bitmap.CompressFormat.JPEG));
        // A folder already sitting at the output path makes writing fail, with a toast that names
        // the path.
        assertTrue(new File(UcTestSupport.folder(), "photo.jpg.png").mkdir());
        ConverterSelectActivity select = UcTestSupport.chooseConverters(UcTestSupport.startUC(), "photo.jpg");
        tap(select.getListView(), "Offline converter from JPG to PNG");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("photo.jpg.png"));
        assertEquals(1, ShadowToast.shownToastCount());
        // A failed conversion leaves the list open, so the user can pick again.
        assertFalse(select.isFinishing());

        // With the input gone, the second tap fails for a different reason and gets the general
        // failure text.
        assertTrue(photo.delete());
        tap(select.getListView(), "Offline converter from JPG to PNG");
        assertEquals("Conversion failed", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(select.isFinishing());
    }

    private static byte[] image(Bitmap.CompressFormat format) {
        // An 8 by 8 solid red bitmap keeps the encoded file small; for PNG the quality value of 90
        // is ignored.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        bitmap.compress(format, 90, image);
        return image.toByteArray();
    }

    private void convertsImage(String name, Bitmap.CompressFormat format, String converter, String outName, byte[] magic) throws Exception {
        UcTestSupport.write(name, image(format));

        UC uc = UcTestSupport.startUC();
        UcTestSupport.chooseConverters(uc, name);
        // This list is closed without converting, and its cancelled result does not reread the
        // folder.
        UcTestSupport.closeList();
        ConverterSelectActivity select = UcTestSupport.chooseConverters(uc, name);
        tap(select.getListView(), converter);

        // The output sits beside the input under the input's full name plus the new extension, for
        // example photo.jpg becomes photo.jpg.png.
        byte[] out = FileUtils.readFileToByteArray(new File(UcTestSupport.folder(), outName));
        assertArrayEquals(magic, Arrays.copyOf(out, magic.length));
        assertTrue(select.isFinishing());
        // No closeList runs after the tap, so the result is read straight from the finishing list.
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertTrue(rows((ListView) uc.findViewById(R.id.list)).contains(outName));
        assertEquals("Conversion done", ShadowToast.getTextOfLatestToast());
        // the converter's own toast and "Conversion done", once: the list closed before converts nothing
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
