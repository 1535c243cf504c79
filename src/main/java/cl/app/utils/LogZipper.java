/*
 * Builds up to two zip archives on a pool thread: one of the current user's app log folder and one
 * of the agora_log folder under the cache directory. Each archive goes into a sibling folder with
 * a "_zip" suffix and is named by user id. Any old archive at that path is deleted before zipping,
 * so the new zip starts fresh. Both paths are then passed to the listener. Any exception ends the
 * run with only a stack trace and no callback.
 */
package cl.app.utils;

import cl.base.ActivityTrackingApp;
import cl.base.LogUtil;
import cl.base.UserPrefs;

import java.io.File;

public class LogZipper {
    public static void zipLogFile(UpdateLogListener updateLogListener) {

        // The work runs on a pool thread, so the listener is also called off the caller's thread.
        ThreadPools2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // App log folder
                    LogUtil.delFile(UserPrefs.getUid());
                    String logPath = LogUtil.getLogDirPath(UserPrefs.getUid());
                    String log_zipTargetFile = logPath + "_zip";// Compressed target folder
                    File log_zipTargetDir = new File(log_zipTargetFile);
                    if (!log_zipTargetDir.exists()) {
                        log_zipTargetDir.mkdir();
                    }
                    // Example: for uid 42 this becomes logPath + "_zip/42_log.zip".
                    log_zipTargetFile = log_zipTargetFile + "/" + UserPrefs.getUid() + "_log.zip";
                    // Compressed app log package
                    File log_zipTargetFileDir = new File(log_zipTargetFile);
                    if (log_zipTargetFileDir.exists()) {
                        log_zipTargetFileDir.delete();
                    }
                    ImageFileUtils.zip(logPath, log_zipTargetFile);

                    // Agora log folder
                    String targetDir = ActivityTrackingApp.getInstance().getCacheDir() + "/agora_log";
                    String agro_zipTargetDir = targetDir + "_zip";// Compressed target folder
                    File log_agro_zipTargetDir = new File(agro_zipTargetDir);
                    if (!log_agro_zipTargetDir.exists()) {
                        log_agro_zipTargetDir.mkdir();
                    }
                    agro_zipTargetDir = agro_zipTargetDir + "/"  + UserPrefs.getUid() + "_qqs_agoralog.zip";
                    // Compressed Agora log package
                    File log_agro_zipTargetFileDir = new File(agro_zipTargetDir);
                    if (log_agro_zipTargetFileDir.exists()) {
                        log_agro_zipTargetFileDir.delete();
                    }
                    ImageFileUtils.zip(targetDir, agro_zipTargetDir);

                    // The callback fires when either archive exists and still receives both paths,
                    // so one of them may name a file that is absent.
                    if (log_zipTargetFileDir.exists() || log_agro_zipTargetFileDir.exists()) {
                        if (null != updateLogListener) {
                            updateLogListener.onUpdateLog(log_zipTargetFile, agro_zipTargetDir);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public interface UpdateLogListener {
        void onUpdateLog(String zipPath, String agroZipPath);
    }
}
