/*
 * Converts an image to PNG synchronously on the calling thread. convert decodes the first input
 * into a Bitmap and, if decoding gives null, reports a conversion error and returns false.
 * Otherwise processImage compresses the Bitmap into a .png file beside the input. A write error
 * posts an EventError and stops the animation, while success calls done().
 */
package selrera.sk.uc.presenter.converters.jpgtopng;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import de.greenrobot.event.EventBus;

import selrera.sk.uc.model.LastActivityStaticHolder;
import selrera.sk.uc.model.OutFormatEnum;
import selrera.sk.uc.presenter.converters.AConverter;
import selrera.sk.uc.presenter.converters.FormatExt;
import selrera.sk.uc.presenter.events.EventError;
import selrera.sk.uc.view.AnimHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ConverterJpg2Png extends AConverter {
    public ConverterJpg2Png(File in) {
        super(in);
    }

    @Override
    protected OutFormatEnum setOutputFormat() {
        return OutFormatEnum.PNG;
    }

    @Override
    public String outExt() {
        return "png";
    }

    @Override
    public File convert() {
        return null;
    }

    @Override
    public String getTitle() {
        return "Offline converter from JPG to PNG";

    }

    @Override
    public Boolean isOnline() {
        return false;
    }


    public static Activity activity = LastActivityStaticHolder.lastActivity;

    /**
     * Holds the decoded image between loadImageToMemoryConvert and processImage; null means the
     * file was missing or could not be decoded.
     */
    Bitmap myBitmap;
    ImageView myImageView;


    @Override
    public FormatExt callBackForViewForSelectActualFormat() {

        return null;
    }

    private String actualFileName;

    @Override
    public String getFileName() {
        return actualFileName;
    }

    @Override
    public Boolean convert(File outPutFileOrFolder, Object[] helperObjects, File... inputFiles) {

        actualFileName = null;
        AnimHelper.stopAnim();
        AnimHelper.rotate();
        if (inputFiles != null && inputFiles.length > 0) {
            actualFileName = inputFiles[0].getName();
        }

        // At least one input file is required, and only the first one is converted.
        loadImageToMemoryConvert(inputFiles[0]);
        // BitmapFactory.decodeFile returns null for unreadable or non-image data, which ends the
        // call with false.
        if (myBitmap == null) {
            conversionExceptionThrows(null);
            AnimHelper.stopAnim();
            return false;
        }

        return processImage(inputFiles[0]);
    }

    public void loadImageToMemoryConvert(File file) {
        // Cleared first so a missing file leaves null rather than the previous image.
        myBitmap = null;
        if (file.exists()) {
            myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        }


    }


    private boolean processImage(File input) {

        // For example /pics/cat.jpg is written to /pics/cat.jpg.png, replacing any file already
        // there.
        String fullPath = input.getAbsolutePath() + ".png";
        // PNG is lossless, so Bitmap.compress ignores this quality value.
        int quality = 92;
        // try-with-resources closes the stream on every path; a FileNotFoundException and any
        // other IOException both post an EventError with flag true and return false.
        try (BufferedOutputStream bufOutStr = new BufferedOutputStream(
                new FileOutputStream(fullPath))) {
            myBitmap.compress(Bitmap.CompressFormat.PNG,
                    quality, bufOutStr);
            bufOutStr.flush();
        } catch (FileNotFoundException e) {
            EventBus.getDefault().post(new EventError(e.getMessage(), true));

            e.printStackTrace();
            AnimHelper.stopAnim();
            return false;
        } catch (IOException e) {
            EventBus.getDefault().post(new EventError(e.getMessage(), true));

            e.printStackTrace();
            AnimHelper.stopAnim();
            return false;
        }
        done();
        return true;
    }


}
