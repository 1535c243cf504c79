// Replacement for FileDownloader (com.liulishuo.filedownloader), the download library under the cretin update library, written from its callers: one HTTP connection an apk is downloaded through.
package com.liulishuo.filedownloader.connection;

import java.io.IOException;
import java.io.InputStream;

public interface FileDownloadConnection {

    void addHeader(String name, String value);

    /**
     * Sends the request.
     */
    void execute() throws IOException;

    int getResponseCode() throws IOException;

    String getResponseHeaderField(String name);

    InputStream getInputStream() throws IOException;

    /**
     * Frees the connection once its body has been read.
     */
    void ending();
}
