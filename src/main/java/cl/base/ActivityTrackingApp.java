/*
 * Registers lifecycle callbacks in onCreate that keep every created Activity in a static list in
 * creation order and count started pages. When that count goes from 0 to 1 the app has come to the
 * foreground, and when it goes from 1 to 0 it has gone to the background. The list feeds lookups
 * by position or exact class and bulk finishing by class. Memory figures are logged whenever a
 * page saves its state, and a token is read from preferences with an in-memory fallback. All
 * static state is unset until onCreate runs.
 */
package cl.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Bundle;

import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.DialogUtil;
import cl.app.utils.StringUtils;

import java.util.ArrayList;

public class ActivityTrackingApp extends Application {
    private static final String TAG = "BXU";
    /**
     * Assigned in onCreate; getInstance returns null before then.
     */
    private static ActivityTrackingApp application;
    /**
     * Ordered oldest to newest: added in onActivityCreated and removed in onActivityDestroyed, so
     * the last element is the most recently created page still present.
     */
    public static ArrayList<Activity> activities;
    public static int ACTIVE_ACTIVITY_COUNT;//已开启的Activity数量
    public static long BACKGROUNDTIME;//后台时间
    /**
     * Reset to 0 each time the app returns to the foreground.
     */
    public static int STEP;

    public static ActivityTrackingApp getInstance(){
        return application;
    }

    /**
     * Returns the newest entry, unless it is finishing or destroyed; then it walks back toward the
     * oldest and returns the first live one. Example: with [A, B, C] where C is finishing and B is
     * destroyed, the loop checks B, then A, and returns A. If every earlier entry is also
     * finishing or destroyed, C itself is returned. Returns null on an empty list or a null last
     * entry.
     */
    public static Activity getTopActivity() {
        if (activities == null || activities.isEmpty()) {
            return null;
        }
        int count = activities.size();
        Activity activity = activities.get(count - 1);
        if (activity == null) {
            return null;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            for (int i = count - 2; i >= 0; i--) {
                Activity previous = activities.get(i);
                if (!previous.isFinishing() && !previous.isDestroyed()) {
                    return previous;
                }
            }
        }
        return activity;
    }
    //查询某页面是否存在
    public static boolean hasActivity(Class<? extends Activity> activity) {
        // Matching uses exact class equality, so a subclass of the given class does not count.
        if(activities!=null&&!activities.isEmpty()){
            for (int i = 0; i < activities.size(); i++) {
                if(activities.get(i)!=null&&activities.get(i).getClass().equals(activity)){
                    return true;
                }
            }
        }
        return false;
    }
    //获取栈中的某页面
    public static Activity getStackActivity(Class<? extends Activity> activity) {
        // Returns the oldest instance of that exact class, or null if there is none.
        if(activities!=null&&!activities.isEmpty()){
            for (int i = 0; i < activities.size(); i++) {
                if(activities.get(i)!=null&&activities.get(i).getClass().equals(activity)){
                    return activities.get(i);
                }
            }
        }
        return null;
    }
    //销毁某个页面
    public static boolean finishActivitys(Class<? extends Activity> activity) {
        if(activities!=null&&!activities.isEmpty()){
            // Finishes every instance of the class, not just the first. finish does not take the
            // page out of the list; removal waits for onActivityDestroyed, so indices stay stable
            // during this loop.
            for (int i = 0; i < activities.size(); i++) {
                Activity activitie=activities.get(i);
                if(activitie!=null&&activitie.getClass().equals(activity)){
                    activitie.finish();
                }
            }
        }
        return false;
    }



    @Override
    public void onCreate() {
        super.onCreate();
        application=this;
        activities=new ArrayList<>();
        LogUtil.init();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if(activities!=null){
                    activities.add(activity);
                }else {
                    activities=new ArrayList<>();
                    activities.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Counts started minus stopped pages. When one page opens another, the new page
                // starts before the old one stops, so the count goes 1, 2, 1 and never passes
                // through 0. Example: A started (1, foreground), B started (2), A stopped (1).
                ACTIVE_ACTIVITY_COUNT++;
                if (ACTIVE_ACTIVITY_COUNT == 1) {
                    //程序由后台恢复到前台
                    BACKGROUNDTIME = 0L;
                    STEP = 0;
                    LogUtil.log(TAG, "——————————app在前台了——————————");
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtil.log(TAG,"onActivityResumed  ->"+activity.getComponentName().getClassName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtil.log(TAG,"onActivityPaused  ->"+activity.getComponentName().getClassName());
            }


            @Override
            public void onActivityStopped(Activity activity) {
                // BACKGROUNDTIME holds the wall-clock millisecond at which the count reached 0 and
                // is cleared on return, so a nonzero value means the app is in the background now.
                ACTIVE_ACTIVITY_COUNT--;
                if (ACTIVE_ACTIVITY_COUNT == 0) {
                    //程序由前台到后台
                    BACKGROUNDTIME = System.currentTimeMillis();
                    LogUtil.log(TAG, "——————————app回后台了——————————");
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                reportMemory();
                LogUtil.log(TAG,"onActivitySaveInstanceState  ->"+activity.getComponentName().getClassName());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if(activities!=null){
                    activities.remove(activity);
                }else {
                    activities=new ArrayList<>();
                }
                // Runs on every destroy, whichever page it is, after that page has left the list.
                ToastUtil.onActivityDestroyed();
                DialogUtil.getInstance().dialogDismiss();
                LogUtil.log(TAG,"onActivityDestroyed  ->"+activity.getComponentName().getClassName());
            }
        });
    }

    private ActivityManager am;
    /**
     * Logs two views of memory: device-wide figures from ActivityManager.MemoryInfo and this VM's
     * heap from Runtime. Any exception is caught and nothing is logged.
     */
    public void reportMemory(){
        try {
            if(am==null) am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            boolean isLowMem = mi.lowMemory;
            // Converts bytes to megabytes by integer division, which truncates: 1,572,864 bytes
            // gives 1mb.
            String totalMemStr = (mi.totalMem / 1024 / 1024) + "mb";
            String thresholdStr = (mi.threshold / 1024 / 1024) + "mb";
            String availMemStr = (mi.availMem / 1024 / 1024) + "mb";
            long totalMemory = Runtime.getRuntime().totalMemory();
            long maxMemory = Runtime.getRuntime().maxMemory();
            long freeMemory = Runtime.getRuntime().freeMemory();
            long usedMemory = totalMemory - freeMemory;
            // True when the used heap exceeds three quarters of the maximum heap; with maxMemory
            // at 256mb the cut-off is 192mb.
            boolean isExceededRatio=usedMemory>(maxMemory * 3.0f / 4.0f);
            String maxMemoryStr = (maxMemory / 1024 / 1024)+"mb";
            String usedMemoryStr =(usedMemory / 1024 / 1024) + "mb";
            String freeMemoryStr = (freeMemory / 1024 / 1024) + "mb";
            String totalMemoryStr = (totalMemory/1024/1024)+"mb";

            LogUtil.log(TAG,"dalvik totalMemory -> "+totalMemoryStr+
                    " dalvik maxMemory -> "+maxMemoryStr+
                    " dalvik usedMemory -> "+usedMemoryStr+
                    " dalvik freeMemory -> "+freeMemoryStr+
                    " isExceededRatio -> "+isExceededRatio+

                    " mobile totalMemStr -> "+totalMemStr+
                    " mobile thresholdStr -> "+thresholdStr+
                    " mobile availMemStr -> "+availMemStr+
                    " mobile isLowMem -> "+isLowMem);

        }catch (Exception e){

        }

    }


    private String token;
    /**
     * A non-empty value stored under "token" in preferences takes precedence, and the in-memory
     * field is then set to empty. Otherwise the value last passed to setToken is returned, or null
     * if none was set.
     */
    public String getToken(){
        String string = SpUtils.getString(application, "token");
        if(StringUtils.isNotEmpty(string)){
            this.token="";
            return string;
        }
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
