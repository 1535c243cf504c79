// Replacement for the cretin update library (com.cretin.www.cretinautoupdatelibrary), written from its callers: what is needed to offer and download one update.
package com.cretin.www.cretinautoupdatelibrary.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadInfo implements Parcelable {
    private String apkUrl;
    /** Size of the apk in bytes. */
    private long fileSize;
    private int prodVersionCode;
    private String prodVersionName;
    private String updateLog;
    /** 0 not forced, 1 forced for the version codes in hasAffectCodes, 2 forced for every version. */
    private int forceUpdateFlag;
    /** Version codes affected by a forced update, as "2|3|4". */
    private String hasAffectCodes;
    private String md5Check;

    public DownloadInfo() {
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public DownloadInfo setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public long getFileSize() {
        return fileSize;
    }

    public DownloadInfo setFileSize(long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public int getProdVersionCode() {
        return prodVersionCode;
    }

    public DownloadInfo setProdVersionCode(int prodVersionCode) {
        this.prodVersionCode = prodVersionCode;
        return this;
    }

    public String getProdVersionName() {
        return prodVersionName;
    }

    public DownloadInfo setProdVersionName(String prodVersionName) {
        this.prodVersionName = prodVersionName;
        return this;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public DownloadInfo setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
        return this;
    }

    public int getForceUpdateFlag() {
        return forceUpdateFlag;
    }

    public boolean isForceUpdateFlag() {
        return forceUpdateFlag > 0;
    }

    public DownloadInfo setForceUpdateFlag(int forceUpdateFlag) {
        this.forceUpdateFlag = forceUpdateFlag;
        return this;
    }

    public String getHasAffectCodes() {
        return hasAffectCodes;
    }

    public DownloadInfo setHasAffectCodes(String hasAffectCodes) {
        this.hasAffectCodes = hasAffectCodes;
        return this;
    }

    public String getMd5Check() {
        return md5Check;
    }

    public DownloadInfo setMd5Check(String md5Check) {
        this.md5Check = md5Check;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(apkUrl);
        dest.writeLong(fileSize);
        dest.writeInt(prodVersionCode);
        dest.writeString(prodVersionName);
        dest.writeString(updateLog);
        dest.writeInt(forceUpdateFlag);
        dest.writeString(hasAffectCodes);
        dest.writeString(md5Check);
    }

    protected DownloadInfo(Parcel in) {
        apkUrl = in.readString();
        fileSize = in.readLong();
        prodVersionCode = in.readInt();
        prodVersionName = in.readString();
        updateLog = in.readString();
        forceUpdateFlag = in.readInt();
        hasAffectCodes = in.readString();
        md5Check = in.readString();
    }

    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel source) {
            return new DownloadInfo(source);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };
}
