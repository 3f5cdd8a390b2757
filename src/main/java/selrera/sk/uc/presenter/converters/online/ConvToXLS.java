/*
 * Online converter variant that supplies only its title and the output extension xls; every other
 * member comes from OnlineConverter.
 */
package selrera.sk.uc.presenter.converters.online;

import java.io.File;

public class ConvToXLS extends OnlineConverter {
    public ConvToXLS(File in) {
        super(in);
    }

    @Override
    public String getTitle() {
        return "Online converter to XLS";
    }

    @Override
    public String outExt() {
        return "xls";
    }
}
