/*
 * Converts an image file into a JPEG beside it, locally and within a single call. convert takes
 * the first input file and decodes it into the myBitmap field through loadImageToMemoryConvert.
 * processImage then compresses that bitmap to the input path plus .jpg and signals done(). Each
 * failure path stops the AnimHelper spinner that convert starts: an undecodable image goes to
 * conversionExceptionThrows, and a write failure posts a fatal EventError on the default EventBus.
 * myBitmap must be loaded before processImage runs.
 */
package selrera.sk.uc.presenter.converters.pngtojpg;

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

public class ConverterPng2Jpg extends AConverter {


    /**
     * Decoded image shared between loadImageToMemoryConvert, which sets it, and processImage,
     * which compresses it; it is null when the last load found no file or could not decode it.
     */
    Bitmap myBitmap;

    ImageView  myImageView;
    /**
     * Static field, read once when the class is first loaded, so it keeps whichever activity
     * LastActivityStaticHolder held at that moment.
     */
    public static Activity activity = LastActivityStaticHolder.lastActivity;

    public ConverterPng2Jpg(File in) {
        super(in);
    }

    private String actualFileName;


    @Override
    public Boolean convert(File outPutFileOrFolder, Object[] helperObjects, File... inputFiles) {
        // Cleared first so getFileName never reports the name from an earlier call.
        actualFileName = null;
        // Stopping before rotate restarts the spinner from a clean state when a previous
        // conversion left it running.
        AnimHelper.stopAnim();
        AnimHelper.rotate();
        if (inputFiles != null && inputFiles.length > 0) {
            actualFileName = inputFiles[0].getName();

        }

        // Only the first input file is converted; any further files are ignored.
        loadImageToMemoryConvert(inputFiles[0]);
        // A missing file and an image BitmapFactory cannot decode both leave myBitmap null and end
        // here with false.
        if (myBitmap == null) {
            conversionExceptionThrows(null);
            AnimHelper.stopAnim();
            return false;
        }

        // Reports false for an image that can't be read or written; the error goes out as an
        // error event.
        return  processImage(inputFiles[0]) ;
    }

    /**
     * Clears myBitmap before decoding so a failed load can never leave the previous image in place
     * to be written out again.
     */
    public  void loadImageToMemoryConvert (File file) {


        myBitmap = null;
        if (file.exists() ) {
            myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        }
    }

    private boolean processImage(File input)
    {
        // The output sits beside the input with .jpg appended to the full name, so
        // /sdcard/a/photo.png becomes /sdcard/a/photo.png.jpg; an existing file there is
        // overwritten.
        String outputPath = input.getAbsolutePath()+".jpg";
        int quality = 92; // Available values from 0-100

        // try-with-resources closes the stream on both the success and the error path.
        try (BufferedOutputStream bufOutStr = new BufferedOutputStream(new FileOutputStream(outputPath))) {
            myBitmap.compress(Bitmap.CompressFormat.JPEG, quality, bufOutStr);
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
        // done() is reached only after compress and flush finish without an exception.
        done();
        return true;
    }





    @Override
    public FormatExt callBackForViewForSelectActualFormat() {
        return null;
    }

    @Override
    public String getFileName() {
        return actualFileName;
    }

    @Override
    protected OutFormatEnum setOutputFormat() {
        return OutFormatEnum.JPG;
    }

    @Override
    public File convert()
    {
    return  null;
    }


    @Override
    public String getTitle() {
        return "Convert ";
    }

    /**
     * Reports this converter as working without a network connection.
     */
    @Override
    public Boolean isOnline() {
        return false;
    }

    @Override
    public String outExt() {
        return "jpg";
    }
}
