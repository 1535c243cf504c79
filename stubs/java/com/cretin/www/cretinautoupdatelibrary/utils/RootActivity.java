// Replacement for the cretin update library (com.cretin.www.cretinautoupdatelibrary), written from its callers: base of the app's update screen: holds the offered DownloadInfo (extra "info"), registers the screen's download listener and starts the download.
package com.cretin.www.cretinautoupdatelibrary.utils;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cretin.www.cretinautoupdatelibrary.interfaces.AppDownloadListener;
import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;

public abstract class RootActivity extends AppCompatActivity {
    protected DownloadInfo downloadInfo;
    private AppDownloadListener appDownloadListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadInfo = getIntent().getParcelableExtra("info");
        appDownloadListener = obtainDownloadListener();
        AppUpdateUtils.getInstance().addAppDownloadListener(appDownloadListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        downloadInfo = intent.getParcelableExtra("info");
        AppUpdateUtils.getInstance().addAppDownloadListener(appDownloadListener);
    }

    public abstract AppDownloadListener obtainDownloadListener();

    /**
     * Starts the download of downloadInfo; while one runs, the listener just hears it has started.
     */
    public void download() {
        if (!AppUpdateUtils.isDownloading()) {
            AppUpdateUtils.getInstance().download(downloadInfo);
        } else if (appDownloadListener != null) {
            appDownloadListener.downloadStart();
        }
    }

    /**
     * A forced update cannot be left with the back key.
     */
    @Override
    public void onBackPressed() {
        if (downloadInfo == null || !downloadInfo.isForceUpdateFlag()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUpdateUtils.getInstance().clearAllListener();
    }
}
