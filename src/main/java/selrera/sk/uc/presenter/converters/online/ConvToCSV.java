/*
 * Online converter variant that supplies only its title and the output extension csv; every other
 * member comes from OnlineConverter.
 */
package selrera.sk.uc.presenter.converters.online;

import java.io.File;

public class ConvToCSV extends OnlineConverter {

    public ConvToCSV(File in) {
        super(in);
    }

    @Override
    public String getTitle() {
        return "Online converter for CSV";
    }

    @Override
    public String outExt() {
        return "csv";
    }
}
