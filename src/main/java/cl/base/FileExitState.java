/*
 * Pairs a File with a flag telling whether it exists; both are set in the constructor and can be
 * changed later through setters. The flag is stored as given and is not checked against the disk.
 */
package cl.base;

import java.io.File;

public class FileExitState {

    private File file;

    /**
     * 是否存在
     */
    private boolean isExit = false;

    public FileExitState(File file, boolean isExit) {
        this.file = file;
        this.isExit = isExit;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isExit() {
        return isExit;
    }

    public void setExit(boolean exit) {
        isExit = exit;
    }
}
