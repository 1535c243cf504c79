/*
 * Static helpers that read string values out of loosely typed command parameter maps and look up
 * process information through ActivityManager. getMoney and getMapValue do the same lookup: a null
 * map, a missing key or an empty string gives the default. Any exception is printed and swallowed,
 * so callers always get a value back.
 */
package cn.torvalor.module.unity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;

import cl.app.utils.ProcessUtils;
import cl.app.utils.StringUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SystemInfoUtil {

    public static boolean inMainProcess(Context context, int pid) {
        return ProcessUtils.isMainProcessPure(context);
    }

    /**
     * Parses the value as a decimal int: "25" gives 25, while "abc" throws NumberFormatException,
     * which is caught so 0 is returned. A value that is not a String fails the cast and also
     * yields 0.
     */
    public static int getMoney(Map<String, Object> params, String key) {
        int money = 0;
        try {
            if (null != params && params.containsKey(key)) {
                String param = (String) params.get(key);
                if (StringUtils.isNotEmpty(param)) {
                    money = Integer.parseInt(param);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return money;
    }

    /**
     * Returns the stored string unchanged, or the empty default when the map, key or value is
     * missing, empty or not a String.
     */
    public static String getMapValue(Map<String, Object> params, String key) {
        String value = "";
        try {
            if (null != params && params.containsKey(key)) {
                String param = (String) params.get(key);
                if (StringUtils.isNotEmpty(param)) {
                    value = param;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获取进程名称
     *
     * @param pid     进程id
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = null;
        am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        @SuppressLint("MissingPermission") List<ActivityManager.RunningAppProcessInfo> lists = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null, and then no name can be found.
        if (lists == null) {
            return null;
        }
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = lists.
                iterator();
        // Linear scan: the first entry whose pid matches wins, and null is returned if none
        // matches.
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = iterator.next();
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

}
