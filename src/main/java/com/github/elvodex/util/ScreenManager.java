package com.github.elvodex.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the application and the activity currently in front, for permission tips and dialogs that
 * are shown from outside an activity. init must run once from the Application; later calls only
 * refresh the screen width.
 */
public class ScreenManager {

    /** Width of the screen in pixels, read at init. */
    public static int screenWidth;

    private Application mApplication;
    private WeakReference<Activity> mCurrentActivity;

    private static final class SingleHolder {
        private static final ScreenManager INSTANCE = new ScreenManager();
    }

    private ScreenManager() {
    }

    public static ScreenManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    public void init(Application application) {
        screenWidth = application.getResources().getDisplayMetrics().widthPixels;
        if (mApplication != null) {
            return;
        }
        mApplication = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mCurrentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mCurrentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (mCurrentActivity != null && mCurrentActivity.get() == activity) {
                    mCurrentActivity = null;
                }
            }
        });
    }

    /**
     * The activity last created or resumed, or null when there is none left.
     */
    public Activity currentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    /**
     * The application given to init, or null before init.
     */
    public Application getApplication() {
        return mApplication;
    }
}
