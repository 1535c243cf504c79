// Replacement for the cretin update library (com.cretin.www.cretinautoupdatelibrary), written from its callers: told whether the installed version is the latest.
package com.cretin.www.cretinautoupdatelibrary.interfaces;

public interface AppUpdateInfoListener {
    void isLatestVersion(boolean isLatest);
}
