/*
 * Abstract base for the online converters, in which each subclass supplies only getTitle and
 * outExt, both kept abstract here. The other AConverter overrides are fixed in this class: the
 * output format, both convert methods, the format callback and the file name all return null.
 */
package selrera.sk.uc.presenter.converters.online;

import selrera.sk.uc.model.OutFormatEnum;
import selrera.sk.uc.presenter.converters.AConverter;
import selrera.sk.uc.presenter.converters.FormatExt;

import java.io.File;

public abstract class OnlineConverter extends AConverter {

    public OnlineConverter(File in) {
        super(in);
    }

    @Override
    public FormatExt callBackForViewForSelectActualFormat() {
        return null;
    }

    @Override
    protected OutFormatEnum setOutputFormat() {
        return null;
    }

    @Override
    public File convert() {
        return null;
    }

    @Override
    public String getFileName() {
        return null;
    }


    @Override
    public abstract String getTitle();

    @Override
    public Boolean convert(File outPutFileOrFolder,Object[] helperObjects , File... inputFiles) {
        return null;
    }

    @Override
    public abstract String outExt();

}
