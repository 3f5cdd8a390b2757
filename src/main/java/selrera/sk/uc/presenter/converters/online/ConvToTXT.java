/*
 * Online converter variant that supplies only its title and the output extension txt; the rest
 * comes from OnlineConverter.
 */
package selrera.sk.uc.presenter.converters.online;

import java.io.File;

public class ConvToTXT extends OnlineConverter {

    public ConvToTXT(File in) {
        super(in);
    }

    public String getTitle() {
        return "Online converter to txt";

    }

    public String outExt() {
        return "txt";
    }
}
