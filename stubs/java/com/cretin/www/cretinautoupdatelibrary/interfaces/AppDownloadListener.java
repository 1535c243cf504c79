// Replacement for the cretin update library (com.cretin.www.cretinautoupdatelibrary), written from its callers: told how the apk download goes (on the main thread).
package com.cretin.www.cretinautoupdatelibrary.interfaces;

public interface AppDownloadListener {

    void downloading(int progress);

    void downloadFail(String msg);

    void downloadComplete(String path);

    void downloadStart();

    void reDownload();

    void pause();
}
