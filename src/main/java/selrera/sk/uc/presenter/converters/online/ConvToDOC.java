/*
 * Online converter variant that supplies only its title and the output extension doc; every other
 * member comes from OnlineConverter.
 */
package selrera.sk.uc.presenter.converters.online;

import java.io.File;

public class ConvToDOC extends OnlineConverter{

    public ConvToDOC(File in) {
        super(in);
    }

    @Override
    public String getTitle() {
        return "Online converter for DOC";
    }

    @Override
    public String outExt() {
        return "doc";
    }
}
