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
import cn.torvalor.module.part2.activity.UserDetailActivity;

import com.ixvafen.qianshou.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Runs the app as a user would: the manifest's Application and activities under Robolectric, with the app's
 * main thread on its own looper (the app nests Looper.loop() in CrashHandler), against the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(shadows = EndlessAnimationSets.class)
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
        Activity activity = startSync(launch);
        instrumentation.waitForIdleSync();
        return activity;
    }

    /**
     * Starts the activity intent names, as the system would. One that goes on to the next screen and is destroyed at
     * once (the splash screen) can be gone when Robolectric's start gives its window the focus, which then throws:
     * null for it.
     */
    private Activity startSync(Intent intent) {
        try {
            return instrumentation.startActivitySync(intent);
        } catch (NullPointerException e) {
            for (StackTraceElement frame : e.getStackTrace()) {
                if ("windowFocusChanged".equals(frame.getMethodName())) {
                    return null;
                }
            }
            throw e;
        }
    }

    /**
     * Starts the app and waits until home has taken in the server's config (which entries the screens show) and
     * the user's own info (host count, groups), as a user sees home filled before tapping.
     */
    protected HomeActivity openHome() {
        launchApp();
        HomeActivity home = waitForActivity(HomeActivity.class);
        if (!waitFor(() -> !android.text.TextUtils.isEmpty(SpUtils.getString(home, "key_html_page"))
                && !android.text.TextUtils.isEmpty(SpUtils.getString(home, "key_gids")), 30000)) {
            throw new AssertionError("home got no config or user info");
        }
        return home;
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

    /** Activities started for a result, and where it goes back to when they finish: {caller, request code}. */
    private final Map<Activity, Object[]> resultTo = new WeakHashMap<>();
    private final List<IntentForResult> forResults = new ArrayList<>();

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
     * The test's process ends: its screens are destroyed, as the system would on leaving them. Robolectric leaves
     * them alive, and their timers (a room's red-packet wobble every 5 s) would go on posting into the next
     * test's main thread, even while Robolectric sets that test's application up (which then deadlocks).
     */
    @After
    public void endScreens() {
        instrumentation.runOnMainSync(() -> {
            for (Stage stage : new Stage[]{Stage.RESUMED, Stage.PAUSED, Stage.STOPPED, Stage.CREATED, Stage.STARTED}) {
                for (Activity activity : new ArrayList<>(ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage))) {
                    if (stage == Stage.RESUMED) {
                        instrumentation.callActivityOnPause(activity);
                    }
                    if (stage != Stage.STOPPED && stage != Stage.CREATED) {
                        instrumentation.callActivityOnStop(activity);
                    }
                    instrumentation.callActivityOnDestroy(activity);
                }
            }
        });
        instrumentation.waitForIdleSync();
    }

    /**
     * Each test is a new start of the app's process; the event bus is the one process-wide object the app
     * registers its singletons with on start, so it starts empty too, and the recharge terms the user agreed to
     * are kept in memory only, so they start unagreed, as do the topics posts are filed under, so none is known.
     */
    @After
    public void newProcessNextTime() throws ReflectiveOperationException {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        cn.torvalor.utils.AppConfigStore.getInstance().setCharge(false);
        cn.torvalor.utils.TopicManager.INSTANCE.setTopicList(null);
    }

    /** A private field of the screen, for a test to see whether it has loaded what it waits for. */
    protected static Object fieldOf(Activity screen, String name) {
        try {
            Field field = screen.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Robolectric records the activities the app starts without starting them: as the system would, start each
     * one that names a component, and hand the result of one started for a result back when it finishes.
     */
    protected void startPendingActivities() {
        instrumentation.runOnMainSync(() -> {
            for (Activity finished : new ArrayList<>(resultTo.keySet())) {
                if (finished.isFinishing()) {
                    Object[] to = resultTo.remove(finished);
                    ShadowActivity result = Shadows.shadowOf(finished);
                    Shadows.shadowOf((Activity) to[0]).internalCallDispatchActivityResult(null, (Integer) to[1],
                            result.getResultCode(), result.getResultIntent());
                }
            }
        });
        Intent next;
        while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                Activity caller = current();
                collectRequests(caller);
                Activity started = startSync(new Intent(next).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                for (IntentForResult r : forResults) {
                    if (caller != null && started != null && r.intent.filterEquals(next)) {
                        forResults.remove(r);
                        resultTo.put(started, new Object[]{caller, r.requestCode});
                        break;
                    }
                }
            }
        }
    }

    private void collectRequests(Activity any) {
        for (IntentForResult r; any != null && (r = Shadows.shadowOf(any).getNextStartedActivityForResult()) != null; ) {
            forResults.add(r);
        }
    }

    /** Answers, as a system screen would (album, camera), the front activity's last request for a result with action. */
    protected void answerRequest(String action, int resultCode, Intent data) {
        Activity caller = current();
        collectRequests(caller);
        for (int i = forResults.size() - 1; i >= 0; i--) {
            IntentForResult r = forResults.get(i);
            if (action.equals(r.intent.getAction())) {
                forResults.remove(i);
                instrumentation.runOnMainSync(() -> Shadows.shadowOf(caller)
                        .internalCallDispatchActivityResult(null, r.requestCode, resultCode, data));
                instrumentation.waitForIdleSync();
                return;
            }
        }
        throw new AssertionError("no request for " + action);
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

    /**
     * Lets millis pass on the app's clock, which otherwise stands still under Robolectric, so that what the app
     * scheduled for later (postDelayed) runs.
     */
    protected void passTime(long millis) {
        instrumentation.runOnMainSync(() -> Shadows.shadowOf(android.os.Looper.getMainLooper())
                .idleFor(java.time.Duration.ofMillis(millis)));
        instrumentation.waitForIdleSync();
    }

    /**
     * Lets millis pass on the app's clock and draws the screen once, as the device draws its frames meanwhile: what
     * moves on as it is drawn (a pager sliding to the page its tab chose) comes to rest. Robolectric draws no frames.
     */
    protected void passTime(Activity screen, long millis) {
        passTime(millis);
        instrumentation.runOnMainSync(() -> {
            View root = screen.getWindow().getDecorView();
            root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                    android.graphics.Bitmap.Config.ARGB_8888)));
        });
        instrumentation.waitForIdleSync();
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
        // as a user waits until the control shows (a text the screen sets once its data came) and can be tapped
        waitFor(() -> root.findViewById(id) != null && unreachable(root.findViewById(id)) == null
                && root.findViewById(id).isEnabled(), 10000);
        instrumentation.runOnMainSync(() -> {
            View view = root.findViewById(id);
            if (view == null) {
                throw new AssertionError("no view " + root.getResources().getResourceEntryName(id));
            }
            reachEnabled(view, view);
            view.performClick();
        });
        instrumentation.waitForIdleSync();
    }

    /**
     * Brings v into view through its scrolling parents (a scroll view, a list), as a user scrolls to it, and says
     * why a user could not tap it there, or null: not shown, no size, no part of it within the window, or nothing
     * drawn there for him to see.
     */
    protected static String unreachable(View v) {
        if (!v.isShown()) {
            return "not shown";
        }
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            return v.getWidth() + " x " + v.getHeight() + " px";
        }
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        if (!v.getGlobalVisibleRect(new android.graphics.Rect())) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            return "outside the window (at " + at[0] + "," + at[1] + " of " + v.getRootView().getWidth() + " x "
                    + v.getRootView().getHeight() + ")";
        }
        android.graphics.Rect area = new android.graphics.Rect();
        v.getGlobalVisibleRect(area);
        return draws(v) || drawnUnder(v.getRootView(), v, area) ? null : "draws nothing";
    }

    /** Whether v, shown, draws a picture, a background or words of its own or of a shown child. */
    private static boolean draws(View v) {
        if (v.getVisibility() != View.VISIBLE || v.getWidth() == 0 || v.getHeight() == 0 || v.getAlpha() == 0) {
            return false;
        }
        if (visible(v.getBackground()) || v instanceof android.widget.ImageView && visible(((android.widget.ImageView) v).getDrawable())) {
            return true;
        }
        if (v instanceof TextView) {
            TextView text = (TextView) v;
            if (text.getText().length() > 0 || text.getHint() != null && text.getHint().length() > 0) {
                return true;
            }
            for (android.graphics.drawable.Drawable side : text.getCompoundDrawables()) {
                if (visible(side)) {
                    return true;
                }
            }
        }
        // a view of the app's own or a library's that draws itself
        for (Class<?> c = v.getClass(); !c.getName().startsWith("android"); c = c.getSuperclass()) {
            for (java.lang.reflect.Method m : c.getDeclaredMethods()) {
                if ((m.getName().equals("onDraw") || m.getName().equals("dispatchDraw")) && m.getParameterCount() == 1) {
                    return true;
                }
            }
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (draws(((android.view.ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean visible(android.graphics.drawable.Drawable d) {
        return d != null && d.getAlpha() != 0 && !(d instanceof android.graphics.drawable.ColorDrawable
                && ((android.graphics.drawable.ColorDrawable) d).getColor() >>> 24 == 0);
    }

    /** Whether a view under root, outside tap (not holding it), lies within its area under its middle and draws something. */
    private static boolean drawnUnder(View root, View tap, android.graphics.Rect area) {
        android.graphics.Rect shown = new android.graphics.Rect();
        if (root != tap && root.isShown() && root.getGlobalVisibleRect(shown) && area.contains(shown)
                && shown.contains(area.centerX(), area.centerY()) && draws(root)) {
            return true;
        }
        if (root != tap && root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                if (drawnUnder(((android.view.ViewGroup) root).getChildAt(i), tap, area)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Brings v into view, or fails as a user who can't see or reach it would. */
    protected static void reach(View v) {
        String why = unreachable(v);
        if (why != null) {
            throw new AssertionError(describe(v) + ": " + why);
        }
    }

    /** Brings v into view, or fails as a user would who can't reach it or whose tap its disabled target ignores. */
    private static void reachEnabled(View v, View target) {
        reach(v);
        if (!target.isEnabled()) {
            throw new AssertionError(describe(target) + ": disabled");
        }
    }

    private static String describe(View v) {
        String name = v.getClass().getSimpleName();
        if (v.getId() != View.NO_ID) {
            try {
                name += " " + v.getResources().getResourceEntryName(v.getId());
            } catch (android.content.res.Resources.NotFoundException e) {
                name += " " + v.getId();
            }
        }
        return v instanceof TextView ? name + " \"" + ((TextView) v).getText() + "\"" : name;
    }

    /** Brings v into view and fails unless a tap at its centre lands on v or a view inside it, not on one over it. */
    protected void assertUncovered(View v) {
        instrumentation.runOnMainSync(() -> {
            reach(v);
            int[] at = new int[2];
            v.getLocationInWindow(at);
            View top = topViewAt(v.getRootView(), at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
            for (View p = top; p != v; p = (View) p.getParent()) {
                if (!(p.getParent() instanceof View)) {
                    throw new AssertionError(describe(v) + " is covered by " + describe(top));
                }
            }
        });
    }

    /** The shown view drawn last at window point (x, y) under root, the deepest there. */
    private static View topViewAt(View root, int x, int y) {
        android.graphics.Rect shown = new android.graphics.Rect();
        for (int i = root instanceof android.view.ViewGroup ? ((android.view.ViewGroup) root).getChildCount() - 1 : -1; i >= 0; i--) {
            View child = ((android.view.ViewGroup) root).getChildAt(i);
            if (child.isShown() && child.getGlobalVisibleRect(shown) && shown.contains(x, y)) {
                return topViewAt(child, x, y);
            }
        }
        return root;
    }

    protected void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    protected void click(Dialog dialog, int id) {
        click(dialog.getWindow().getDecorView(), id);
    }

    protected void type(Activity activity, int id, String text) {
        instrumentation.runOnMainSync(() -> {
            TextView field = activity.findViewById(id);
            reach(field);
            field.setText(text);
        });
        instrumentation.waitForIdleSync();
    }

    /** Taps the bottom tab at index (0 rooms, 1 nearby, 2 messages, 3 mine) of HomeActivity. */
    protected void openTab(Activity home, int index) {
        instrumentation.runOnMainSync(() -> {
            View tab = ((android.view.ViewGroup) home.findViewById(R.id.bottomLayout)).getChildAt(index);
            reach(tab);
            tab.performClick();
        });
        instrumentation.waitForIdleSync();
    }

    /** Starts the app (location allowed before) and opens the profile of user uid from the nearby tab. */
    protected UserDetailActivity openProfileFromNearby(String uid) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        openTab(openHome(), 1);
        passTime(2000);
        clickText(current(), "用户" + uid);
        return waitForActivity(UserDetailActivity.class);
    }

    /** The first shown view under root whose text contains text, or null. */
    protected static View viewWithText(View root, String text) {
        return viewWithText(root, text, false);
    }

    /** The first shown view under root whose text is (exact) or contains text, or null. */
    protected static View viewWithText(View root, String text, boolean exact) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView) {
            String shown = ((TextView) root).getText().toString();
            if (exact ? shown.equals(text) : shown.contains(text)) {
                return root;
            }
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until a view showing text is on the activity's screen, and returns it. */
    protected View waitForText(Activity activity, String text) {
        return waitForText(activity, text, false);
    }

    /** Waits until a view showing text (exact: nothing else) is on the activity's screen, and returns it. */
    protected View waitForText(Activity activity, String text, boolean exact) {
        View[] found = new View[1];
        if (!waitFor(() -> (found[0] = viewWithText(activity.getWindow().getDecorView(), text, exact)) != null, 30000)) {
            throw new AssertionError("\"" + text + "\" not shown on " + activity.getClass().getSimpleName());
        }
        return found[0];
    }

    /** The list row (child of a RecyclerView) that holds v. */
    protected static View rowOf(View v) {
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Clicks the view showing text, or its nearest parent that listens to clicks, found, brought into view and
     * clicked in one main-thread step (a list may rebind its rows to other items between two steps); fails unless a
     * user could tap it.
     */
    protected void clickText(Activity activity, String text) {
        String[] why = {""};
        if (!waitFor(() -> {
            View shown = viewWithText(activity.getWindow().getDecorView(), text, false);
            View v = shown;
            while (v != null && !v.hasOnClickListeners() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            return v != null && settled(v) && (why[0] = unreachable(shown)) == null && v.performClick();
        }, 30000)) {
            throw new AssertionError("\"" + text + "\" not clickable on " + activity.getClass().getSimpleName()
                    + (why[0] == null ? "" : " " + why[0]));
        }
        instrumentation.waitForIdleSync();
    }

    /**
     * Clicks the view id in the list row that shows text, found, brought into view and clicked in one main-thread
     * step (the list may rebind or replace its rows, a second answer, between two steps); fails unless a user
     * could tap it.
     */
    protected void clickInRow(Activity activity, String text, int id) {
        String[] why = {""};
        if (!waitFor(() -> {
            View v = viewWithText(activity.getWindow().getDecorView(), text, false);
            while (v != null && !(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            View target = v == null ? null : v.findViewById(id);
            return target != null && settled(target) && (why[0] = unreachable(target)) == null && target.performClick();
        }, 30000)) {
            throw new AssertionError("no row with \"" + text + "\" on " + activity.getClass().getSimpleName()
                    + (why[0] == null ? "" : " " + why[0]));
        }
        instrumentation.waitForIdleSync();
    }

    /** False while a list holding v has changes it has not laid out yet: a row's position is unknown then. */
    private static boolean settled(View v) {
        for (android.view.ViewParent p = v.getParent(); p != null; p = p.getParent()) {
            if (p instanceof androidx.recyclerview.widget.RecyclerView
                    && ((androidx.recyclerview.widget.RecyclerView) p).hasPendingAdapterUpdates()) {
                return false;
            }
        }
        return true;
    }

    /** Clicks v, or its nearest parent that listens to clicks (a list row), once brought into view. */
    protected void clickView(View v) {
        waitFor(() -> unreachable(v) == null && clickTarget(v).isEnabled(), 10000);
        instrumentation.runOnMainSync(() -> {
            View target = clickTarget(v);
            reachEnabled(v, target);
            target.performClick();
        });
        instrumentation.waitForIdleSync();
    }

    private static View clickTarget(View v) {
        View target = v;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        return target;
    }

    /** Waits until a toast showing exactly text has been shown. */
    protected void waitForToast(String text) {
        if (!waitFor(() -> ShadowToast.showedCustomToast(text, android.R.id.message) || ShadowToast.showedToast(text), 30000)) {
            throw new AssertionError("no toast \"" + text + "\"");
        }
    }

    /**
     * The user picks file in the system album that the app's photo picker (EasyPhotos) opened; the picker's
     * result then goes back to caller, the screen that asked for it, as the system would return it.
     */
    protected void pickFromAlbum(Activity caller, java.io.File file) {
        waitForActivity(com.huantansheng.easyphotos.ui.EasyPhotosActivity.class);
        // the picker's own result goes back to caller when it finishes (startPendingActivities)
        answerRequest(Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
    }

    /** A small PNG picture in the app's cache directory, as a photo to pick. */
    protected java.io.File photoFile(String name) throws java.io.IOException {
        java.io.File file = new java.io.File(instrumentation.getTargetContext().getCacheDir(), name);
        java.nio.file.Files.write(file.toPath(), java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGP4H1CBFTEMLQkAlBxxwSXT5bsAAAAASUVORK5CYII="));
        return file;
    }

    /** The text of the toast shown last (the app's toasts carry their own view), or null. */
    protected String latestToast() {
        String[] text = new String[1];
        instrumentation.runOnMainSync(() -> {
            android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
            View found = toast == null || toast.getView() == null ? null : viewWithText(toast.getView(), "");
            text[0] = found != null ? ((TextView) found).getText().toString()
                    : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        });
        return text[0];
    }

    /**
     * The dialog shown last on the screen in front: a screen behind it may still show one of its own later (home's
     * mine tab asks a user with no avatar for one once his info comes in), which would otherwise be the latest.
     */
    protected Dialog latestDialog() {
        Dialog[] found = new Dialog[1];
        Activity front = current();
        instrumentation.runOnMainSync(() -> {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            found[0] = ShadowDialog.getLatestDialog();
            for (int i = dialogs.size() - 1; i >= 0 && front != null && found[0] != null && ownerOf(found[0]) != front; i--) {
                if (dialogs.get(i).isShowing() && ownerOf(dialogs.get(i)) == front) {
                    found[0] = dialogs.get(i);
                }
            }
        });
        return found[0];
    }

    private static Activity ownerOf(Dialog dialog) {
        Context context = dialog.getContext();
        while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * Waits until a dialog shows holding view id (a text view saying text, unless text is null), the newest such,
     * and returns it: another screen's dialog may have come up after it.
     */
    protected Dialog waitForDialog(int id, String text) {
        Dialog[] shown = new Dialog[1];
        if (!waitFor(() -> {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            shown[0] = null;
            for (int i = dialogs.size() - 1; i >= 0 && shown[0] == null; i--) {
                View view = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
                shown[0] = view != null && (text == null || text.equals(((TextView) view).getText().toString())) ? dialogs.get(i) : null;
            }
            return shown[0] != null;
        }, 30000)) {
            throw new AssertionError("no dialog saying \"" + text + "\"");
        }
        return shown[0];
    }

    /** Waits until the latest popup window shows text, and returns its content. */
    protected View waitForPopup(String text) {
        View[] content = new View[1];
        if (!waitFor(() -> {
            android.widget.PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            content[0] = popup == null ? null : popup.getContentView();
            return content[0] != null && viewWithText(content[0], text) != null;
        }, 30000)) {
            throw new AssertionError("no popup with " + text);
        }
        return content[0];
    }

    /** Waits until the rooms tab's banner shows its first slide, taps it, and returns it. */
    protected View tapBanner(Activity home) {
        View[] slide = new View[1];
        if (!waitFor(() -> (slide[0] = firstSlide(home.findViewById(R.id.banner_roomList))) != null, 30000)) {
            throw new AssertionError("no banner on the rooms tab");
        }
        clickView(slide[0]);
        return slide[0];
    }

    /** The first slide the banner shows (its pages are rows of a RecyclerView), or null. */
    protected static View firstSlide(View banner) {
        if (banner == null || banner.getVisibility() != View.VISIBLE || !banner.isShown()) {
            return null;
        }
        if (banner instanceof androidx.recyclerview.widget.RecyclerView) {
            androidx.recyclerview.widget.RecyclerView pages = (androidx.recyclerview.widget.RecyclerView) banner;
            return pages.getChildCount() > 0 ? pages.getChildAt(0) : null;
        }
        if (banner instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) banner).getChildCount(); i++) {
                View found = firstSlide(((android.view.ViewGroup) banner).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
    /**
     * The host plays sounds as a device does: each sound the app sets (the CDN's music) plays as a clip of one
     * second, and a new player started before it is given a sound plays nothing instead of failing for want of
     * one (Robolectric's player knows no sound unless told).
     */
    @Before
    public void devicePlaysSounds() {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener(
                (player, shadow) -> shadow.doSetDataSource(org.robolectric.shadows.util.DataSource.toDataSource("")));
    }

    /**
     * The user pays with Alipay by tapping pay, and the payment completes while the app waits for the Alipay
     * app: the order the server then holds for uid is marked paid before the app hears back (the app's main
     * thread waits meanwhile), and the Alipay stand-in answers paid. Waits for the toast shown once paid.
     */
    protected void payWithAlipay(String uid, View pay, String paidToast) {
        String[] before = SERVER.lastOrder(uid);
        com.alipay.sdk.app.PayTask.setPaidResultForTest("resultStatus=9000");
        try {
            instrumentation.runOnMainSync(() -> {
                reach(pay);
                pay.performClick();
                long end = System.currentTimeMillis() + 30000;
                String[] order;
                while (((order = SERVER.lastOrder(uid)) == null || before != null && before[0].equals(order[0]))
                        && System.currentTimeMillis() < end) {
                    Thread.yield();
                }
                if (order == null || !SERVER.markOrderPaid(order[0])) {
                    throw new AssertionError("no order to pay");
                }
            });
            waitForToast(paidToast);
        } finally {
            com.alipay.sdk.app.PayTask.setPaidResultForTest(null);
        }
    }
}
