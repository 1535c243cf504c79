// Replacement for the cretin update library (com.cretin.www.cretinautoupdatelibrary), written from its callers: compares the offered version with the installed one and downloads the apk through the configured connection creator, reporting start, progress, end and MD5 to its listeners on the main thread, then opens the installer.
package com.cretin.www.cretinautoupdatelibrary.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cretin.www.cretinautoupdatelibrary.interfaces.AppDownloadListener;
import com.cretin.www.cretinautoupdatelibrary.interfaces.AppUpdateInfoListener;
import com.cretin.www.cretinautoupdatelibrary.interfaces.MD5CheckListener;
import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;
import com.cretin.www.cretinautoupdatelibrary.model.UpdateConfig;
import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppUpdateUtils {
    private static Context mContext;
    private static UpdateConfig updateConfig;
    private static volatile AppUpdateUtils updateUtils;
    private static volatile boolean isDownloading = false;

    private final List<AppDownloadListener> appDownloadListenerList = new CopyOnWriteArrayList<>();
    private final List<MD5CheckListener> md5CheckListenerList = new CopyOnWriteArrayList<>();
    private final List<AppUpdateInfoListener> appUpdateInfoListenerList = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownloadTask downloadTask;
    private boolean lastDownloadFailed;

    private AppUpdateUtils() {
    }

    public static void init(Context context, UpdateConfig config) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        updateConfig = config;
        ResUtils.init(mContext);
    }

    public static AppUpdateUtils getInstance() {
        if (updateUtils == null) {
            synchronized (AppUpdateUtils.class) {
                if (updateUtils == null) {
                    updateUtils = new AppUpdateUtils();
                }
            }
        }
        return updateUtils;
    }

    static UpdateConfig getUpdateConfig() {
        return updateConfig;
    }

    public static boolean isDownloading() {
        return isDownloading;
    }

    private static void checkInit() {
        if (mContext == null || updateConfig == null) {
            throw new IllegalStateException("AppUpdateUtils.init must be called first");
        }
    }

    public AppUpdateUtils addMd5CheckListener(MD5CheckListener listener) {
        if (listener != null && !md5CheckListenerList.contains(listener)) {
            md5CheckListenerList.add(listener);
        }
        return this;
    }

    public AppUpdateUtils addAppDownloadListener(AppDownloadListener listener) {
        if (listener != null && !appDownloadListenerList.contains(listener)) {
            appDownloadListenerList.add(listener);
        }
        return this;
    }

    public AppUpdateUtils addAppUpdateInfoListener(AppUpdateInfoListener listener) {
        if (listener != null && !appUpdateInfoListenerList.contains(listener)) {
            appUpdateInfoListenerList.add(listener);
        }
        return this;
    }

    void clearAllListener() {
        appDownloadListenerList.clear();
        md5CheckListenerList.clear();
        appUpdateInfoListenerList.clear();
    }

    /**
     * Tells the info listeners whether the installed version is already the offered one or
     * newer. A forced update for listed versions (flag 1) stays forced only for those versions.
     * With background download on, a newer apk is downloaded at once.
     */
    public void checkUpdate(DownloadInfo info) {
        checkInit();
        if (info == null) {
            return;
        }
        int versionCode = AppUtils.getVersionCode(mContext);
        if (versionCode >= info.getProdVersionCode()) {
            for (AppUpdateInfoListener listener : appUpdateInfoListenerList) {
                listener.isLatestVersion(true);
            }
            clearAllListener();
            return;
        }
        for (AppUpdateInfoListener listener : appUpdateInfoListenerList) {
            listener.isLatestVersion(false);
        }
        if (info.getForceUpdateFlag() == 1 && !TextUtils.isEmpty(info.getHasAffectCodes())) {
            List<String> codes = Arrays.asList(info.getHasAffectCodes().split("\\|"));
            if (!codes.contains(String.valueOf(versionCode))) {
                info.setForceUpdateFlag(0);
            }
        }
        // When background download is off, this stub only reports isLatestVersion(false) and then
        // stops; the library itself opens its update dialog for the user, styled by uiThemeType,
        // which this stub never reads.
        if (updateConfig.isAutoDownloadBackground()) {
            download(info);
        }
    }

    /**
     * Downloads the apk of info (a complete earlier download of the same version is kept) and
     * installs it.
     */
    public void download(DownloadInfo info) {
        checkInit();
        if (isDownloading) {
            for (AppDownloadListener listener : appDownloadListenerList) {
                listener.downloadStart();
            }
            return;
        }
        if (lastDownloadFailed) {
            lastDownloadFailed = false;
            for (AppDownloadListener listener : appDownloadListenerList) {
                listener.reDownload();
            }
        }
        File dir = mContext.getExternalFilesDir("apk");
        if (dir == null) {
            dir = new File(mContext.getFilesDir(), "apk");
        }
        File apk = new File(dir, "update_" + info.getProdVersionCode() + ".apk");
        isDownloading = true;
        downloadTask = new DownloadTask(info, apk);
        // This stub posts no progress notification, whatever setShowNotification was given; the
        // library shows download progress in a notification when that option is on. Here, progress
        // reaches only the AppDownloadListener callbacks.
        new Thread(downloadTask, "AppUpdateDownload").start();
    }

    /**
     * Stops the running download; its listeners hear pause().
     */
    public void cancelTask() {
        isDownloading = false;
        if (downloadTask != null) {
            downloadTask.cancelled = true;
            downloadTask = null;
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private final class DownloadTask implements Runnable {
        final DownloadInfo info;
        final File apk;
        volatile boolean cancelled;

        DownloadTask(DownloadInfo info, File apk) {
            this.info = info;
            this.apk = apk;
        }

        @Override
        public void run() {
            post(new Runnable() {
                @Override
                public void run() {
                    for (AppDownloadListener listener : appDownloadListenerList) {
                        listener.downloadStart();
                    }
                }
            });
            try {
                if (!(apk.isFile() && info.getFileSize() > 0 && apk.length() == info.getFileSize())) {
                    fetch();
                }
                if (cancelled) {
                    paused();
                    return;
                }
                completed();
            } catch (final IOException | RuntimeException e) {
                if (cancelled) {
                    paused();
                    return;
                }
                apk.delete();
                isDownloading = false;
                lastDownloadFailed = true;
                LogUtils.log("apk download failed: " + e.getMessage());
                post(new Runnable() {
                    @Override
                    public void run() {
                        for (AppDownloadListener listener : appDownloadListenerList) {
                            listener.downloadFail(e.getMessage());
                        }
                    }
                });
            }
        }

        private void fetch() throws IOException {
            File dir = apk.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            File temp = new File(apk.getPath() + ".temp");
            FileDownloadHelper.ConnectionCreator creator = updateConfig.getCustomDownloadConnectionCreator();
            FileDownloadConnection connection = creator != null ? creator.create(info.getApkUrl()) : new UrlConnection(info.getApkUrl());
            try {
                connection.addHeader("Accept-Encoding", "identity");
                connection.execute();
                int code = connection.getResponseCode();
                if (code < 200 || code >= 300) {
                    throw new IOException("HTTP " + code + " for " + info.getApkUrl());
                }
                long total = info.getFileSize();
                String length = connection.getResponseHeaderField("Content-Length");
                if (length != null) {
                    try {
                        total = Long.parseLong(length.trim());
                    } catch (NumberFormatException ignored) {
                        // keep the size from DownloadInfo
                    }
                }
                long soFar = 0;
                int lastProgress = -1;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[16 * 1024];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        if (cancelled) {
                            temp.delete();
                            return;
                        }
                        out.write(buffer, 0, n);
                        soFar += n;
                        final int progress = total > 0 ? (int) Math.max(0, Math.min(100, soFar * 100 / total)) : 0;
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    for (AppDownloadListener listener : appDownloadListenerList) {
                                        listener.downloading(progress);
                                    }
                                }
                            });
                        }
                    }
                }
            } finally {
                connection.ending();
            }
            if (apk.exists() && !apk.delete()) {
                throw new IOException("Cannot replace " + apk);
            }
            if (!temp.renameTo(apk)) {
                throw new IOException("Cannot move " + temp + " to " + apk);
            }
        }

        private void paused() {
            isDownloading = false;
            new File(apk.getPath() + ".temp").delete();
            post(new Runnable() {
                @Override
                public void run() {
                    for (AppDownloadListener listener : appDownloadListenerList) {
                        listener.pause();
                    }
                }
            });
        }

        private void completed() {
            isDownloading = false;
            final String path = apk.getAbsolutePath();
            post(new Runnable() {
                @Override
                public void run() {
                    for (AppDownloadListener listener : appDownloadListenerList) {
                        listener.downloadComplete(path);
                    }
                    if (!updateConfig.isNeedFileMD5Check()) {
                        AppUtils.installApkFile(mContext, apk);
                        return;
                    }
                    String md5;
                    try {
                        md5 = AppUtils.getFileMD5(apk);
                    } catch (IOException e) {
                        LogUtils.log("MD5 of the apk failed: " + e.getMessage());
                        AppUtils.installApkFile(mContext, apk);
                        return;
                    }
                    if (!TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(info.getMd5Check())) {
                        for (MD5CheckListener listener : md5CheckListenerList) {
                            listener.fileMd5CheckSuccess();
                        }
                        AppUtils.installApkFile(mContext, apk);
                    } else {
                        for (MD5CheckListener listener : md5CheckListenerList) {
                            listener.fileMd5CheckFail(info.getMd5Check(), md5);
                        }
                    }
                }
            });
        }
    }

    /**
     * The connection used when the config names no creator.
     */
    private static final class UrlConnection implements FileDownloadConnection {
        private final HttpURLConnection connection;

        UrlConnection(String url) throws IOException {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30_000);
            connection.setReadTimeout(30_000);
        }

        @Override
        public void addHeader(String name, String value) {
            connection.addRequestProperty(name, value);
        }

        @Override
        public void execute() throws IOException {
            connection.connect();
        }

        @Override
        public int getResponseCode() throws IOException {
            return connection.getResponseCode();
        }

        @Override
        public String getResponseHeaderField(String name) {
            return connection.getHeaderField(name);
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return connection.getInputStream();
        }

        @Override
        public void ending() {
            connection.disconnect();
        }
    }
}
