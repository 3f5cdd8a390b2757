/*
 * Online converter variant that supplies only its title and the output extension odp; every other
 * member comes from OnlineConverter.
 */
package selrera.sk.uc.presenter.converters.online;

import java.io.File;

public class ConvToODP extends OnlineConverter {

    public ConvToODP(File in) {
        super(in);
    }

    @Override
    public String getTitle() {
        return "Online converter to ODP";
    }

    @Override
    public String outExt() {
        return "odp";
    }
}
