/*
 * Online converter variant that supplies only its title and the output extension odt; every other
 * member comes from OnlineConverter.
 */
package selrera.sk.uc.presenter.converters.online;

import java.io.File;

public class ConvToODT extends OnlineConverter {

    public ConvToODT(File in) {
        super(in);
    }

    @Override
    public String getTitle() {
        return "Online converter to ODT";
    }

    @Override
    public String outExt() {
        return "odt";
    }
}
