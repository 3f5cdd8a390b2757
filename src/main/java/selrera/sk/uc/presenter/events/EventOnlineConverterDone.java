/*
 * Event carrying the result of an online upload. ConverterSelectActivity uses it to download the
 * converted file.
 */
package selrera.sk.uc.presenter.events;

public class EventOnlineConverterDone {

    /**
     * Download code, the part of the server reply before the first slash.
     */
    public String code = null;
    public String fname = null;
    /**
     * Folder of the input file, ending with a separator; the download is saved as filePath plus
     * fname.
     */
    public String filePath;

    public EventOnlineConverterDone(String s, String fname,String filePath) {
        code = s;
        this.fname = fname;
        this.filePath=filePath;
    }
}
