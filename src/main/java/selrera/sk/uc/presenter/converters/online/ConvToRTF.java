/*
 * Online converter variant that supplies only its title and the output extension rtf; every other
 * member comes from OnlineConverter.
 */
package selrera.sk.uc.presenter.converters.online;

import java.io.File;

public class ConvToRTF extends OnlineConverter {

    public ConvToRTF(File in) {
        super(in);
    }

    @Override
    public String getTitle() {
        return "Online converter for RTF";
    }

    @Override
    public String outExt() {
        return "rtf";
    }
}
