/*
 * Decides from a server update record whether the app should update and how, then gives a built
 * DownloadInfo to AppUpdateUtils and posts the outcome on the EventBus. One shared instance holds
 * the resolved update mode and a download-start marker, and each call to checkAppUpdate overwrites
 * both. The library's callbacks do the rest: a started download is reported to the presenter, a
 * completed one is reported once, and a "not latest" result opens AppUpdateActivity after a short
 * delay.
 */
package cn.torvalor.helper;

import android.app.Activity;

import cl.base.ActivityTrackingApp;
import cl.base.LogUtil;
import cl.app.utils.ThreadPools2;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.bean.AppUpdateInfo;
import cn.torvalor.module.update.AppUpdateActivity;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.utils.EventMessage;

import com.cretin.www.cretinautoupdatelibrary.interfaces.AppDownloadListener;
import com.cretin.www.cretinautoupdatelibrary.interfaces.MD5CheckListener;
import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;
import com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateUtils;
import com.cretin.www.cretinautoupdatelibrary.utils.AppUtils;

import org.greenrobot.eventbus.EventBus;

public class AppUpdateChecker {
    private static final String TAG = "BGY.class";

    /**
     * Inserted verbatim between the four fields packed into the version name. For example, name
     * 2.1.0, style 1, image x and store flag 0 give 2.1.0[$]1[$]x[$]0.
     */
    public static final String DELIMITER = "[$]";//版本名称中的分隔符

    /**
     * Resolved update mode: -1 means no update and ends the check early, 0 gives flag 0 on the
     * DownloadInfo, and any other value gives flag 2.
     */
    private int isForceUpdate = -1;

    /**
     * Set when a download starts with a presenter present and cleared once the finish is reported,
     * so downloadComplete reports only after a matching start.
     */
    private boolean mIsNeedFinish = false;
    private volatile static AppUpdateChecker mInstance;

    /**
     * Double-checked locking on the volatile field creates the instance once, even when several
     * threads call at the same moment.
     */
    public static AppUpdateChecker getInstance() {
        if (mInstance == null) {
            synchronized (AppUpdateChecker.class) {
                if (mInstance == null) {
                    mInstance = new AppUpdateChecker();
                }
            }
        }
        return mInstance;
    }

    /**
     * 检测app更新
     **/
    public void checkAppUpdate(AppUpdateInfo updateAppBean, UserPresenter presenter) {
        if (updateAppBean == null) return;
        // When isExitsActivity is true, the room type picks the mode: 0 gives -1, 1 takes the
        // server's isForceUpgrade, and any other value gives 0. Otherwise the server value is used
        // as is.
        if (TorvalorApplication.isExitsActivity()) {
            int inRoomType = updateAppBean.inRoomType;
            if (inRoomType == 0) {
                isForceUpdate = -1;
            } else if (inRoomType == 1) {
                isForceUpdate = updateAppBean.isForceUpgrade;
            } else {
                isForceUpdate = 0;
            }
        } else {
            isForceUpdate = updateAppBean.isForceUpgrade;
        }

        ///默认不更新
        if (isForceUpdate == -1) {
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.setForceUpdateFlag(-1);
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_APP_VERSION_RESULT_STATE, downloadInfo));
            return;
        }
        // In develop mode (isDevelop == 1) the target is the installed code plus one, so 120 gives
        // 121 and the target is always newer than the installed build. Long.parseLong throws
        // NumberFormatException if the size text is null or not a number.
        int versionCode = AppUtils.getVersionCode(ActivityTrackingApp.getInstance());
        DownloadInfo downloadInfo = new DownloadInfo()
                .setForceUpdateFlag(isForceUpdate != 0 ? 2 : 0)
                .setProdVersionCode(updateAppBean.isDevelop == 1 ? (versionCode + 1) : updateAppBean.getAppVersionCode()) // 版本编号
                .setFileSize(Long.parseLong(updateAppBean.getAppApkSize())) // 下载文件大小
                .setProdVersionName(updateAppBean.getAppVersionName() + DELIMITER +
                        updateAppBean.bgStyle + DELIMITER +
                        updateAppBean.bgImage + DELIMITER +
                        updateAppBean.isAppStore)// 版本名称
                .setApkUrl(updateAppBean.getAppApkUrls()) // 下载地址
                .setHasAffectCodes(updateAppBean.getAppHasAffectCodes())
                .setMd5Check(updateAppBean.getFileMd5Check()) // 文件MD5校验
                .setUpdateLog(updateAppBean.getAppUpdateLog());// 更新内容
        // Develop mode skips the result event, but the update check still runs.
        if (updateAppBean.isDevelop != 1)
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_APP_VERSION_RESULT_STATE, downloadInfo));

        AppUpdateUtils.getInstance()
                .addMd5CheckListener(new MD5CheckListener() {
                    @Override
                    public void fileMd5CheckFail(String filePath, String md5) {
                    }

                    @Override
                    public void fileMd5CheckSuccess() {
                    }
                })
                .addAppDownloadListener(new AppDownloadListener() {
                    @Override
                    public void downloadStart() {
                        if (presenter != null) {
                            mIsNeedFinish = true;
                            presenter.downloadLaunch(updateAppBean.getAppVersionCode());
                        }

                    }

                    @Override
                    public void downloadFail(String msg) {
                        LogUtil.e(TAG, "msg-->" + msg);
                    }

                    @Override
                    public void downloading(int progress) {

                    }

                    @Override
                    public void downloadComplete(String path) {
                        if (presenter != null && mIsNeedFinish) {
                            presenter.downloadFinish(updateAppBean.getAppVersionCode());
                            mIsNeedFinish = false;
                        }
                    }

                    @Override
                    public void reDownload() {
                    }

                    @Override
                    public void pause() {
                    }
                })
                .addAppUpdateInfoListener((isLatest) -> {
                    LogUtil.e(TAG, "isLatest-->" + isLatest);
                    if (!isLatest) {
                        // Runs only when the build is not the latest. A pool thread waits 1.5 s,
                        // and an interrupt only prints the trace and goes on. The screen is then
                        // started on the UI thread of the top activity, or skipped if there is
                        // none.
                        ThreadPools2.getInstance().execute(() -> {
                            try {
                                Thread.sleep(1500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Activity activity = TorvalorApplication.getTopActivity();
                            if (activity != null) {
                                activity.runOnUiThread(() -> AppUpdateActivity.Companion.startActivity(activity, downloadInfo));
                            }
                        });
                    }
                })
                .checkUpdate(downloadInfo);
    }
}
