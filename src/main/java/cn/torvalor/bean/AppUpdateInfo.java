/*
 * Carries an update description from the server and adapts it to the update library's
 * LibraryUpdateEntity interface. The library reads the version code, name, download URL, log, size
 * and force flag through the overridden methods, which return these public fields directly or map
 * them.
 */
package cn.torvalor.bean;

import cl.app.utils.StringUtils;

import com.cretin.www.cretinautoupdatelibrary.model.LibraryUpdateEntity;

public class AppUpdateInfo implements LibraryUpdateEntity {
    public String versionName;
    public int versionCode;
    public long releaseTime;
    public String bgContent;
    public int isForceUpgrade = 1;//是否强制更新
    public String downloadUrl;
    public String bgImage;
    public int bgStyle = 1;
    public int isDevelop = 0;
    public String contentLength = "0";
    public int isAppStore=0;
    public int inRoomType=0;

    @Override
    public int getAppVersionCode() {
        return versionCode;
    }

    @Override
    public int forceAppUpdateFlag() {
        // Any nonzero value, including the default 1, yields 2; only 0 yields 0.
        return isForceUpgrade == 0 ? 0 : 2;
    }

    @Override
    public String getAppVersionName() {
        return versionName;
    }

    @Override
    public String getAppApkUrls() {
        return downloadUrl;
    }

    @Override
    public String getAppUpdateLog() {
        // An empty content falls back to a fixed default update log.
        return StringUtils.isEmpty(bgContent) ? "修复了部分已知问题" : bgContent;
    }

    @Override
    public String getAppApkSize() {
        return contentLength;
    }

    @Override
    public String getAppHasAffectCodes() {
        return null;
    }

    @Override
    public String getFileMd5Check() {
        return null;
    }
}
