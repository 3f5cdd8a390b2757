package selrera.sk.uc.model;

import java.io.File;

/**
 * One row of the file list: a folder, a file, or the row that goes up to the parent folder.
 */
public class RowBO {

    private final File file;
    private final boolean up;

    public RowBO(File file, boolean up) {
        this.file = file;
        this.up = up;
    }

    public String getName() {
        return file.getName();
    }

    public File getFile() {
        return file;
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    @Override
    public String toString() {
        return up ? ".." : isDirectory() ? getName() + "/" : getName();
    }
}
