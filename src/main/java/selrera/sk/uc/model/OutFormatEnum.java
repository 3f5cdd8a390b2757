/*
 * Lists the output formats, each carrying the extension its output files get.
 */
package selrera.sk.uc.model;

public enum OutFormatEnum {
    PDF("pdf"), TXT("txt"), PNG("png"), JPG("jpg"), CSV("csv");

    private final String ext;

    OutFormatEnum(String ext) {
        this.ext = ext;
    }

    public String getExt() {
        return ext;
    }
}
