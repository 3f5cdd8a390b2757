package selrera.sk.uc;

public class CC {

    public static final String LOG_TAG = "UC";

    /**
     * Conversion server for the online converters: upload to it, download from it with ?code=.
     * The system property uc.server points it elsewhere, e.g. at a local stand-in.
     */
    public static String CONVERSION_SERVER = System.getProperty("uc.server", "http://convert.example/ucb2/s/");
}
