/*
 * PDF converter that extends AConverter directly rather than OnlineConverter, so it fixes its own
 * output format as OutFormatEnum.PDF and its extension as pdf. Its no-argument convert returns the
 * output path that AConverter supplies through getOutFilePath and writes nothing itself; the
 * file-list convert, the format callback and the file name all return null.
 */
package selrera.sk.uc.presenter.converters.online;

import selrera.sk.uc.model.OutFormatEnum;
import selrera.sk.uc.presenter.converters.AConverter;
import selrera.sk.uc.presenter.converters.FormatExt;

import java.io.File;

public class ConvToPDF extends AConverter {
    public ConvToPDF(File in) {
        super(in);
    }

    @Override
    public FormatExt callBackForViewForSelectActualFormat() {
        return null;
    }

    @Override
    protected OutFormatEnum setOutputFormat() {
        return OutFormatEnum.PDF;
    }

    @Override
    public File convert() {


        return getOutFilePath();


    }

    @Override
    public String getFileName() {
        return null;
    }


    @Override
    public String getTitle() {

       return "Online convert to PDF";
    }

    @Override
    public Boolean convert(File outPutFileOrFolder, Object[] helperObjects, File... inputFiles) {
        return null;
    }

    @Override
    public String outExt() {
       return "pdf";
    }
}
