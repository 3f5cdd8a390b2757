/*
 * Online converter variant that supplies only its title and the output extension pptx; every other
 * member comes from OnlineConverter.
 */
package selrera.sk.uc.presenter.converters.online;

import java.io.File;

public class ConvToPPTX extends OnlineConverter {

    public ConvToPPTX(File in) {
        super(in);
    }

    @Override
    public String getTitle() {
        return "Online converter for PPTX";
    }

    @Override
    public String outExt() {
        return "pptx";
    }
}
