/*
 * Routes app log calls to logcat and, for the plain 'l' level only, to a file. Every public level
 * method funnels into the synchronized log(tag, msg, level), which picks the logcat priority from
 * the level char. When file output is on, collect hands the line to XLog, whose file printer init
 * sets up, and falls back to appending to a per-user daily file if XLog throws. checkMaxFileSize
 * moves a daily file aside once it reaches the size cap, and delFile removes files not dated today
 * or yesterday. All file methods share MYLOG_FILE_PATH under the app cache dir.
 */
package cl.base;

import android.util.Log;

import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.flattener.PatternFlattener;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.NeverBackupStrategy;
import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;
import com.socks.library.KLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LogUtil {

    /**
     * 日志内容的时间格式
     */
    private static SimpleDateFormat myLogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat logFileDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; checkMaxFileSize renames a file whose reported size
     * reaches this.
     */
    private static final long MAX_LOG_SIZE = 10 * 1024 * 1024;


    private static char MYLOG_TYPE = 'l';
    private static String MYLOGFILEName;                                                  //本类输出的日志文件名称
    /**
     * Resolved at class load, so the app instance must already exist the first time LogUtil is
     * touched.
     */
    private static String MYLOG_FILE_PATH = ActivityTrackingApp.getInstance().getCacheDir() + "/" + "log";


    /**
     * logcat 输出开关
     */
    private static Boolean MYLOG_SWITCH = true;
    /**
     * xlog 输出开关 ，默认是打开才输出文件
     */
    private static boolean MYLOG_WRITE_TO_FILE = SpUtils.getInt(ActivityTrackingApp.getInstance(), "KEY_SHOW_UPLOAD_LOG_BUTTON") == 1;

    static {
        MYLOGFILEName = "Log.log";//本类输出的日志文件名称
    }

    public static void w(String tag, Object object) {
        // A null object throws NullPointerException here; the null-message guard in log only
        // protects the String overloads.
        String msg = object.toString();
        log(tag, msg, 'w');
    }

    public static void e(String tag, Object object) {
        String msg = object.toString();
        log(tag, msg, 'e');
    }

    public static void d(String tag, Object object) {
        String msg = object.toString();
        log(tag, msg, 'd');
    }

    public static void i(String tag, Object object) {
        String msg = object.toString();
        log(tag, msg, 'i');
    }

    public static void v(String tag, Object object) {
        String msg = object.toString();
        log(tag, msg, 'v');
    }

    public static void w(String tag, String msg) {
        log(tag, msg, 'w');
    }

    public static void e(String tag, String msg) {
        log(tag, msg, 'e');
    }

    public static void d(String tag, String msg) {
        log(tag, msg, 'd');
    }

    public static void i(String tag, String msg) {
        log(tag, msg, 'i');
    }

    public static void v(String tag, String msg) {
        log(tag, msg, 'v');
    }

    /**
     * 'l' is the only level that collect writes to file; in logcat it falls through to error
     * priority.
     */
    public static void log(String tag, String msg) {
        log(tag, msg, 'l');
    }

    public static void init() {
        try {
            KLog.e(MYLOG_FILE_PATH);
            FilePrinter printer = new FilePrinter.Builder(MYLOG_FILE_PATH)       //log存放的文件夹
                    .fileNameGenerator(new DateFileNameGenerator())       //日志的文件的名字
                    .cleanStrategy(new FileLastModifiedCleanStrategy(604800000L))      //定时清理的日志，默认文件为七天
                    .backupStrategy(new NeverBackupStrategy())      //备份保存策略
                    .flattener(new PatternFlattener("{d yyyy-MM-dd HH:mm:ss.SSS} {l}/{t}: {m}"))      //指定日志的格式
                    .build();
            LogConfiguration config = new LogConfiguration.Builder().build();
            // Integer.MIN_VALUE as the level lets every log level through to the file printer. Any
            // exception during setup is swallowed silently.
            XLog.init(Integer.MIN_VALUE, config, printer);
            log("LogUtil", "xlog init uid = " + UserPrefs.getUid());
        } catch (Exception e) {
        }
    }

    /**
     * 细分输出日志的类型
     *
     * @param msg
     * @param level
     */
    private synchronized static void log(String tag, String msg, char level) {
        // Null messages are dropped before reaching logcat or the file.
        if (null == msg) {
            return;
        }

        if (MYLOG_SWITCH) {//输出到logcat
            if ('v' == level) {
                Log.v(tag, msg);
            } else if ('w' == level) {
                Log.w(tag, msg);
            } else if ('d' == level) {
                Log.d(tag, msg);
            } else if ('i' == level) {
                Log.i(tag, msg);
            } else {
                // Any level char other than v, w, d and i, including 'l' and 'e', goes out as
                // Log.e.
                Log.e(tag, msg);
            }
            // File output needs both the logcat switch and the preference flag, which is read once
            // at class load, so later preference changes are not seen by this field.
            if (MYLOG_WRITE_TO_FILE && 'l' == level)//输入文件
            {
                collect(level, tag, msg);
            }
        }
    }

    /**
     * 日志收集的方法
     */
    public static void collect(int level, String tag, String msg) {
        try {
            // Every collected line is written at XLog error level, whatever level was passed in.
            XLog.tag(tag).e(msg);
        } catch (Exception e) {
            // level arrives as an int, so String.valueOf gives its char code, e.g. 108 for 'l',
            // not the letter. The uid is read from the "userId" preference.
            writeLogtoFile(String.valueOf(level), tag, msg, SpUtils.getString(ActivityTrackingApp.getInstance(), "userId"));
        }

    }

    /**
     * 将log写入缓存目录下的log文件夹，文件名为 uid_日期_Log.log
     *
     * @param mylogtype
     * @param tag
     * @param text
     */
    private static void writeLogtoFile(String mylogtype, String tag, String text, String uid) {
        Date nowtime = new Date();
        String logTime = myLogSdf.format(nowtime);
        // Line shape: formatted time, "-毫秒:" plus epoch millis, "-uid:" plus uid, "-", the level,
        // "：", the tag, four spaces, then the text.
        String needWriteMessage = logTime + "-毫秒:" + System.currentTimeMillis() + "-uid:" + uid + "-" + mylogtype + "：" + tag + "    " + text;
        File dir = new File(MYLOG_FILE_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        //log文件名日期格式
        String fileDateString = logFileDateFormat.format(System.currentTimeMillis());
        // Name is uid_yyyy-MM-dd_Log.log; a null uid becomes the literal prefix "null" through
        // string concatenation.
        File myLogFile = new File(dir.toString(), uid + "_" + fileDateString + "_" + MYLOGFILEName);

        //文件超过大小，则命名后的文件，创建新的文件
        checkMaxFileSize(myLogFile);
        // Logged at 'd', which never reaches collect, so this cannot recurse into file writing.
        d("CBA", myLogFile.getPath());
        // After a rollover rename the old path no longer exists, so a fresh empty file is created
        // under the same name.
        if (!myLogFile.exists()) {
            try {
                myLogFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Opened in append mode; try-with-resources closes both writers even when the write fails.
        try (FileWriter filerWriter = new FileWriter(myLogFile, true);
             BufferedWriter bufWriter = new BufferedWriter(filerWriter)) {
            bufWriter.write(needWriteMessage);
            bufWriter.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 筛选出日志文件夹内文件名不含今天、昨天日期的日志文件列表
     */
    private static List<String> getDeleteLogFilePath() {
        Date nowTime = new Date(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(nowTime);
        // Today's and yesterday's yyyy-MM-dd strings; file names are matched by substring, so any
        // name containing either date is kept.
        String todayDate = logFileDateFormat.format(calendar.getTime());
        calendar.add(Calendar.DATE, -1);
        String yesterDayDate = logFileDateFormat.format(calendar.getTime());

        List<String> deleteList = new ArrayList<>();
        File dir = new File(MYLOG_FILE_PATH);
        if (dir.exists()) {
            String[] files = dir.list();
            if (files != null && files.length > 0) {
                for (String fileName : files) {
                    if (!fileName.contains(todayDate) && !fileName.contains(yesterDayDate)) {
                        deleteList.add(dir.getAbsolutePath() + "/" + fileName);
                    }
                }
            }
        }
        return deleteList;
    }

    /**
     * date 为空时返回空字符串，否则返回日志文件夹路径
     */
    public static String getLogDirPath(String date) {
        // date is only tested for emptiness; every non-empty value returns the same folder path.
        if (StringUtils.isEmpty(date)) {
            return "";
        }
        File dir = new File(MYLOG_FILE_PATH);
        return dir.getPath();
    }

    public static void delFile(String date) {
        // date only gates the call; the files to delete come from getDeleteLogFilePath, so
        // anything not named with today's or yesterday's date goes.
        if (StringUtils.isEmpty(date)) {
            return;
        }
        List<String> deleteList = getDeleteLogFilePath();

        if (deleteList != null && !deleteList.isEmpty()) {
            for (String filePath : deleteList) {
                File logFile = new File(filePath);
                if (logFile.exists()) {
                    logFile.delete();
                }
            }
        }
    }


    public static void checkMaxFileSize(File logFile) {

        if (logFile.exists()) {
            //文件超限大小时，将旧文件重新命名
            if (getFileSize(logFile) >= MAX_LOG_SIZE) {
                // The suffix is the count of every file in the folder, for any uid, whose name
                // contains today's date, including the full file itself. Example with D as today:
                // only u_D_Log.log present gives 1, so it becomes u_D_Log_1.log; next time
                // u_D_Log.log and u_D_Log_1.log give 2, so u_D_Log_2.log.
                String name = logFile.getPath();
                String fileDateStringSimple = logFileDateFormat.format(new Date(System.currentTimeMillis()));
                List<String> deleteList = new ArrayList<>();
                File dir = new File(MYLOG_FILE_PATH);
                if (dir.exists()) {
                    String[] files = dir.list();
                    if (files != null && files.length > 0) {
                        for (String fileName : files) {
                            if (fileName.contains(fileDateStringSimple)) {
                                deleteList.add(dir.getAbsolutePath() + "/" + fileName);
                            }
                        }
                    }
                }
                StringBuilder sb = new StringBuilder(name);
                // Inserted before the last '.', i.e. just ahead of the .log extension.
                sb.insert(sb.lastIndexOf("."), ("_" + deleteList.size()));
                logFile.renameTo(new File(sb.toString()));
            }

        }
    }

    /**
     * 重新获取文件大小
     */
    private static long getFileSize(File file) {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // Size is what available() reports for a freshly opened stream; it stays 0 when
                // the file is missing or opening fails.
                size = fis.available();
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return size;
    }

}
