/*
 * Online converter variant that supplies only its title and the output extension docx; every other
 * member comes from OnlineConverter.
 */
package selrera.sk.uc.presenter.converters.online;

import java.io.File;

public class ConvToDOCX extends OnlineConverter {

    public ConvToDOCX(File in) {
        super(in);
    }

    @Override
    public String getTitle() {
        return "Online converter for DOCX";
    }

    @Override
    public String outExt() {
        return "docx";
    }
}
