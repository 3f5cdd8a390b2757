/*
 * Online converter variant that supplies only its title and the output extension ods; every other
 * member comes from OnlineConverter.
 */
package selrera.sk.uc.presenter.converters.online;

import java.io.File;

public class ConvToODS extends OnlineConverter {

    public ConvToODS(File in) {
        super(in);
    }

    @Override
    public String getTitle() {
        return "Online converter to ODS";
    }

    @Override
    public String outExt() {
        return "ods";
    }
}
