// Replacement for XPopup 2 (com.lxj.xpopup), written from its callers: the image type of a file, read from its first bytes.
package com.lxj.xpopup.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class XPopupUtils {

    private XPopupUtils() {
    }

    /**
     * "gif", "png", "webp" or, for anything else, "jpeg": the extension to save the image under.
     */
    public static String getImageType(File file) {
        byte[] header = new byte[12];
        int read = 0;
        try (InputStream is = new FileInputStream(file)) {
            int n;
            while (read < header.length && (n = is.read(header, read, header.length - read)) > 0) {
                read += n;
            }
        } catch (IOException e) {
            return "jpeg";
        }
        if (read >= 4 && header[0] == 'G' && header[1] == 'I' && header[2] == 'F' && header[3] == '8') {
            return "gif";
        }
        if (read >= 4 && (header[0] & 0xFF) == 0x89 && header[1] == 'P' && header[2] == 'N' && header[3] == 'G') {
            return "png";
        }
        if (read >= 12 && header[0] == 'R' && header[1] == 'I' && header[2] == 'F' && header[3] == 'F'
                && header[8] == 'W' && header[9] == 'E' && header[10] == 'B' && header[11] == 'P') {
            return "webp";
        }
        return "jpeg";
    }
}
