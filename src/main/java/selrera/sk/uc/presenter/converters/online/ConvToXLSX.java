/*
 * Online converter variant that supplies only its title and the output extension xlsx; every other
 * member comes from OnlineConverter.
 */
package selrera.sk.uc.presenter.converters.online;

import java.io.File;

public class ConvToXLSX extends OnlineConverter {

    public ConvToXLSX(File in) {
        super(in);
    }

    @Override
    public String getTitle() {
        return "Online converter to XLSX";
    }

    @Override
    public String outExt() {
        return "xlsx";
    }
}
