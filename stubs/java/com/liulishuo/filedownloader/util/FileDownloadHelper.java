// Replacement for FileDownloader (com.liulishuo.filedownloader), the download library under the cretin update library, written from its callers: the hook through which an app supplies its own connections (e.g. over OkHttp).
package com.liulishuo.filedownloader.util;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;

import java.io.IOException;

public class FileDownloadHelper {

    private FileDownloadHelper() {
    }

    public interface ConnectionCreator {
        FileDownloadConnection create(String url) throws IOException;
    }
}
