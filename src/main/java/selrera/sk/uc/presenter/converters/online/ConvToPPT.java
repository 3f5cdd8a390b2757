/*
 * Online converter variant that supplies only its title and the output extension ppt; every other
 * member comes from OnlineConverter.
 */
package selrera.sk.uc.presenter.converters.online;

import java.io.File;

public class ConvToPPT extends OnlineConverter {

    public ConvToPPT(File in) {
        super(in);
    }

    @Override
    public String getTitle() {
        return "Online converter for PPT";
    }

    @Override
    public String outExt() {
        return "ppt";
    }
}
