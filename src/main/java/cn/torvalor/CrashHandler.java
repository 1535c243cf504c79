/*
 * Keeps the app running after uncaught errors by passing them to a CustomExceptionHandler. install
 * posts a runnable that re-enters Looper.loop on the main thread inside a try/catch, so a throwing
 * message is reported and the loop resumes. uninstallMainThread posts a QuitLooperException that
 * ends this loop. installGlobalCrashIntercept replaces the default uncaught-exception handler,
 * keeping the previous one for uninstall, and also sets an RxJava error handler. Static flags turn
 * repeated installs or uninstalls into no-ops.
 */
package cn.torvalor;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;

public class CrashHandler {

    private static final String TAG = "exceptionHandler";
    private static boolean mainThreadInstalled = false;
    // 捕获UI线程异常
    public synchronized static void install(final CustomExceptionHandler customExceptionHandler) {
        if (mainThreadInstalled) {
            return;
        }
        mainThreadInstalled = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The posted runnable stays in this loop: each exception ends one Looper.loop
                // call, and the next iteration starts another.
                while (true) {
                    try {
                        Looper.loop();
                    } catch (Throwable ex) {
                        // This is the only way out of the while loop; uninstallMainThread
                        // posts one.
                        if(ex instanceof QuitLooperException)
                            break;

                        if(customExceptionHandler != null) {
                            customExceptionHandler.handlerException(Looper.getMainLooper().getThread(), ex);
                        }
                    }
                }
            }
        });
    }

    private static boolean subThreadInstalled = false;
    private static Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;

    // 捕获子线程异常
    public static void installGlobalCrashIntercept(final CustomExceptionHandler customExceptionHandler) {
        if (subThreadInstalled) {
            return;
        }

        subThreadInstalled = true;
        // Saved so that uninstall can put it back.
        mUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
                if(customExceptionHandler != null) {
                    customExceptionHandler.handlerException(t, e);
                }
            }
        });

        setRxJavaErrorHandler(customExceptionHandler);
    }

    private static void setRxJavaErrorHandler(final CustomExceptionHandler customExceptionHandler) {
        // RxJavaPlugins rejects changes after lockdown, so setting the handler is skipped.
        if(RxJavaPlugins.isLockdown()) {
            return;
        }

        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable e) throws Exception {
                // Errors that arrive after a stream is disposed are only logged.
                if (e instanceof UndeliverableException) {
                    Log.d(TAG, "UndeliverableException=" + e.getCause());
                    return;
                }

                // I/O failures and interruptions are dropped without being reported.
                if ((e instanceof IOException)) {
                    return;
                }

                if (e instanceof InterruptedException) {
                    return;
                }

                // NullPointerException, IllegalArgumentException and IllegalStateException go to
                // the handler; anything else is only logged below.
                if ((e instanceof NullPointerException) || (e instanceof IllegalArgumentException)) {
                    if(customExceptionHandler != null) {
                        customExceptionHandler.handlerException(Thread.currentThread(), e);
                    }
                    return;
                }

                if (e instanceof IllegalStateException) {
                    if(customExceptionHandler != null) {
                        customExceptionHandler.handlerException(Thread.currentThread(), e);
                    }
                    return;
                }

                Log.d(TAG, "unknown exception=" + e);
            }
        });
    }

    public synchronized static void uninstallMainThread() {
        if(!mainThreadInstalled) {
            return;
        }

        mainThreadInstalled = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Thrown on the main thread while install's loop is running, where it is caught
                // and breaks the loop.
                throw new QuitLooperException("Quit MA....");
            }
        });
    }

    public synchronized static void uninstall() {
        if (!subThreadInstalled) {
            return;
        }

        subThreadInstalled = false;
        Thread.setDefaultUncaughtExceptionHandler(mUncaughtExceptionHandler);
    }

    /**
     * Has only static members, so no instances are made.
     */
    private CrashHandler() {

    }

    public interface CustomExceptionHandler {
        void handlerException(Thread t, Throwable throwable);
    }
}
