// Replacement for the cretin update library (com.cretin.www.cretinautoupdatelibrary), written from its callers: the update information an app's own bean gives.
package com.cretin.www.cretinautoupdatelibrary.model;

public interface LibraryUpdateEntity {

    int getAppVersionCode();

    /**
     * 0 no forced update, 1 forced for the versions in getAppHasAffectCodes(), 2 forced for all.
     */
    int forceAppUpdateFlag();

    String getAppVersionName();

    String getAppApkUrls();

    String getAppUpdateLog();

    String getAppApkSize();

    String getAppHasAffectCodes();

    String getFileMd5Check();
}
