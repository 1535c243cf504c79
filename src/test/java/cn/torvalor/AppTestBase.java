package cn.torvalor;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleCallback;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import cl.app.utils.SpUtils;

import cn.torvalor.module.common.SplashActivity;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/**
 * Runs the app as a user would: the manifest's Application and activities under Robolectric, with the app's
 * main thread on its own looper (the app nests Looper.loop() in CrashHandler), against the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public abstract class AppTestBase {

    /** One stand-in per class loader: the app keeps its base URL in static state. */
    protected static final StandInServer SERVER = new StandInServer().start().useForApp();

    protected final Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();

    static {
        if (Boolean.getBoolean("app.log")) {
            ShadowLog.stream = System.out;
        }
    }

    protected Activity launchApp() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(instrumentation.getTargetContext(), SplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity activity = instrumentation.startActivitySync(launch);
        instrumentation.waitForIdleSync();
        return activity;
    }

    /**
     * A returning user: signed up on the stand-in, with the privacy terms accepted and the token and user id
     * saved where the app's log-in saves them. launchApp() then goes straight home. Returns the user id.
     */
    protected String signIn(String phone) {
        String[] user = SERVER.signUp(phone, 1, 25);
        Context context = instrumentation.getTargetContext();
        SpUtils.saveBoolean(context, "key_has_tiped", true);
        SpUtils.saveString(context, "token", user[1]);
        SpUtils.saveString(context, "userId", user[0]);
        return user[0];
    }

    /** The activity resumed last that is not finishing, or null (Robolectric pauses no activity by itself). */
    protected Activity current() {
        Activity[] found = new Activity[1];
        instrumentation.runOnMainSync(() -> {
            for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
                if (!activity.isFinishing() && (found[0] == null || resumedAt(activity) > resumedAt(found[0]))) {
                    found[0] = activity;
                }
            }
        });
        return found[0];
    }

    private final Map<Activity, Long> resumeOrder = new WeakHashMap<>();
    private long resumes;

    private long resumedAt(Activity activity) {
        Long at = resumeOrder.get(activity);
        return at == null ? -1 : at;
    }

    /** Held here: the monitor keeps its callbacks weakly. */
    private final ActivityLifecycleCallback resumeTracker = (activity, stage) -> {
        if (stage == Stage.RESUMED) {
            resumeOrder.put(activity, ++resumes);
        }
    };

    @Before
    public void trackResumes() {
        ActivityLifecycleMonitorRegistry.getInstance().addLifecycleCallback(resumeTracker);
    }

    /**
     * Each test is a new start of the app's process; the event bus is the one process-wide object the app
     * registers its singletons with on start, so it starts empty too.
     */
    @After
    public void newProcessNextTime() throws ReflectiveOperationException {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * Robolectric records the activities the app starts without starting them: as the system would, start each
     * one that names a component.
     */
    protected void startPendingActivities() {
        Intent next;
        while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                instrumentation.startActivitySync(new Intent(next).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }

    /** Waits (idling the main thread) until the condition holds; the app's network calls run on other threads. */
    protected boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            instrumentation.waitForIdleSync();
            startPendingActivities();
            boolean[] ok = new boolean[1];
            instrumentation.runOnMainSync(() -> ok[0] = condition.getAsBoolean());
            if (ok[0]) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    protected <A extends Activity> A waitForActivity(Class<A> type) {
        waitFor(() -> type.isInstance(current()), 30000);
        Activity activity = current();
        if (!type.isInstance(activity)) {
            throw new AssertionError("expected " + type.getSimpleName() + " in front, found " + activity);
        }
        return type.cast(activity);
    }

    protected void click(View root, int id) {
        instrumentation.runOnMainSync(() -> {
            View view = root.findViewById(id);
            if (view == null) {
                throw new AssertionError("no view " + root.getResources().getResourceEntryName(id));
            }
            view.performClick();
        });
        instrumentation.waitForIdleSync();
    }

    protected void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    protected void click(Dialog dialog, int id) {
        click(dialog.getWindow().getDecorView(), id);
    }

    protected void type(Activity activity, int id, String text) {
        instrumentation.runOnMainSync(() -> ((TextView) activity.findViewById(id)).setText(text));
        instrumentation.waitForIdleSync();
    }

    protected Dialog latestDialog() {
        Dialog[] found = new Dialog[1];
        instrumentation.runOnMainSync(() -> found[0] = ShadowDialog.getLatestDialog());
        return found[0];
    }
}
