package com.dorlenia.xilove;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlenia.xilove.server.BackendServer;
import com.dorlenia.xilove.ui.LoginActivity;
import com.dorlenia.xilove.ui.LoginSexActivity;
import com.dorlenia.xilove.ui.LuncherActivity;
import com.dorlenia.xilove.ui.MainActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the app as Robolectric hosts it: runs the main looper in real time (the backend stand-in answers on
 * OkHttp's threads, the looper's clock follows the wall clock) and keeps a task as the system would: it starts
 * each activity the app starts, stops the one below, destroys finished ones and clears the task on
 * FLAG_ACTIVITY_CLEAR_TASK.
 */
public final class AppDriver {
    /**
     * The task, bottom to top. sStopped holds screens a later one covers; sCallers and sRequests
     * map each started screen to the one below it and the intent that started it; sClock is the
     * wall time of the last step.
     */
    private static final List<ActivityController<? extends Activity>> sTask = new ArrayList<>();
    private static final Set<Activity> sStopped = new HashSet<>();
    private static final Map<Activity, Activity> sCallers = new HashMap<>();
    private static final Map<Activity, Intent> sRequests = new HashMap<>();
    private static long sClock;

    private AppDriver() {
    }

    /** Starts the app the way its launcher icon does. */
    public static Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), LuncherActivity.class.getName());
        return onMain(() -> start(intent));
    }

    /**
     * Signs in as a user does on a fresh install: launches, accepts the privacy notice, logs in with the SMS code the
     * backend stand-in sent to {@code mobile} (a new user then gives a nickname and picks "man"); returns the main
     * screen, or null.
     */
    public static Activity signIn(String mobile) {
        launch();
        until(() -> privacyDialog() != null, 15000);
        onMain(() -> privacyDialog().findViewById(R.id.confirm).performClick());
        waitFor(LoginActivity.class, 15000);
        click(R.id.agree);
        type(R.id.ed_phone, mobile);
        click(R.id.bt_send_code);
        // The code exists only once the backend got the send request.
        until(() -> BackendServer.get().lastSmsCode(mobile) != null, 15000);
        type(R.id.ed_code, BackendServer.get().lastSmsCode(mobile));
        click(R.id.tv_submit);
        // A known number goes straight to the main screen, a new one to LoginSexActivity first.
        until(() -> top() instanceof MainActivity || top() instanceof LoginSexActivity, 15000);
        if (top() instanceof LoginSexActivity) {
            // Nickname from the number's last four digits, e.g. 13800001234 gives User1234; the
            // number needs at least four characters.
            type(R.id.ed_nickName, "User" + mobile.substring(mobile.length() - 4));
            click(R.id.bt_man);
            click(R.id.bt_submit);
        }
        return waitFor(MainActivity.class, 15000);
    }

    /** The first launch's privacy notice, while it shows. */
    private static Dialog privacyDialog() {
        return onMain(() -> {
            Activity top = top();
            if (!(top instanceof FragmentActivity)) {
                return null;
            }
            DialogFragment f = (DialogFragment) ((FragmentActivity) top).getSupportFragmentManager()
                    .findFragmentByTag("OnShelfLoginTipDialogFragment");
            // Null unless the dialog exists and shows.
            return f == null || f.getDialog() == null || !f.getDialog().isShowing() ? null : f.getDialog();
        });
    }

    /**
     * Runs {@code work} on the app's main thread and returns its result. The main looper runs on a thread of its own
     * (robolectric.properties: looperMode INSTRUMENTATION_TEST), as on a device: the app's crash guard keeps it in a
     * loop of its own, which Robolectric's paused mode can't host.
     */
    public static <T> T onMain(Callable<T> work) {
        // The arrays carry the result and failure out of the lambda. A RuntimeException is
        // rethrown as it is on the calling thread, a checked one inside an IllegalStateException.
        Object[] result = new Object[1];
        RuntimeException[] failure = new RuntimeException[1];
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
            try {
                result[0] = work.call();
            } catch (RuntimeException e) {
                failure[0] = e;
            } catch (Exception e) {
                failure[0] = new IllegalStateException(e);
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        // Unchecked: a wrong T fails with ClassCastException at the caller.
        @SuppressWarnings("unchecked") T t = (T) result[0];
        return t;
    }

    /** Runs {@code work} on the app's main thread. */
    public static void onMain(Runnable work) {
        onMain(() -> {
            work.run();
            return null;
        });
    }

    /** Lets the app run for {@code millis}, following the activities it starts; returns the one on top. */
    public static Activity run(long millis) {
        // Steps every 20 ms until millis pass, then once more, so even 0 runs a step; an interrupt
        // keeps the flag set and ends the wait early.
        long end = System.currentTimeMillis() + millis;
        do {
            step();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        } while (System.currentTimeMillis() < end);
        step();
        return top();
    }

    /** Runs until the activity on top is of {@code type}, or {@code millis} pass; returns it, or null. */
    public static <T extends Activity> T waitFor(Class<T> type, long millis) {
        return until(() -> type.isInstance(top()), millis) ? type.cast(top()) : null;
    }

    /** Runs until {@code done} holds or {@code millis} pass; says whether it holds. */
    public static boolean until(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        // done is checked before running, so a condition already true returns at once; the app
        // runs in 50 ms slices, so the wait can overrun millis by about one slice.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            run(50);
        }
        return true;
    }

    /** The activity on top of the task, or null. */
    public static Activity top() {
        return onMain(() -> {
            prune();
            return sTask.isEmpty() ? null : sTask.get(sTask.size() - 1).get();
        });
    }

    /** Clicks the view {@code id} of the screen on top, as a tap would, and lets the app react. */
    public static void click(int id) {
        onMain(() -> top().findViewById(id).performClick());
        run(50);
    }

    /** Types {@code text} into the field {@code id} of the screen on top. */
    public static void type(int id, String text) {
        onMain(() -> ((TextView) top().findViewById(id)).setText(text));
    }

    /** Ends the task: every open screen finishes and is destroyed (call it when a test ends). */
    public static void close() {
        forgetCrashGuard();
        onMain(() -> {
            prune();
            // All screens finish first; closeFinished then destroys them bottom to top.
            for (ActivityController<? extends Activity> c : sTask) {
                c.get().finish();
            }
            closeFinished();
        });
    }

    /**
     * Forgets what the app kept in memory, so the next launch is that of a fresh install (Robolectric gives each
     * test a new Application with empty preferences; the app's singletons outlive it).
     */
    public static void freshInstall() throws ReflectiveOperationException {
        // The driver's own records go first: those screens belong to the old Application.
        sTask.clear();
        sStopped.clear();
        sCallers.clear();
        sRequests.clear();
        for (String singleton : new String[]{"com.dorlenia.xilove.util.SharedPreferencesHelper",
                "com.dorlenia.xilove.config.UserSession"}) {
            Field f = Class.forName(singleton).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        forgetCrashGuard();
        // the call singletons, made with the process
        for (String eager : new String[]{"com.dorlenia.xilove.rong.RongHelper", "com.dorlenia.xilove.rong.RongCallManager"}) {
            Class<?> type = Class.forName(eager);
            Constructor<?> make = type.getDeclaredConstructor();
            make.setAccessible(true);
            Field f = type.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, make.newInstance());
        }
    }

    /**
     * A new process has no crash guard installed: the guard of the last one ends with that test's looper (else the
     * next Application's install would first post the guard's "quit" throw).
     */
    private static void forgetCrashGuard() {
        try {
            Field installed = Class.forName("com.dorlenia.xilove.base.crash.CrashGuard").getDeclaredField("installed");
            installed.setAccessible(true);
            // A missing CrashGuard class or field fails the test here.
            installed.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The visible text view under {@code root} that shows exactly {@code text}, or null (call it on the main thread). */
    public static View find(View root, String text) {
        // An exact match against any CharSequence, styled text included; the first hit in
        // depth-first order wins.
        return find(root, shown -> text.contentEquals(shown));
    }

    /** The visible text view under {@code root} whose text {@code matches}, or null (call it on the main thread). */
    public static View find(View root, Predicate<CharSequence> matches) {
        // A hidden view hides its whole subtree: INVISIBLE and GONE both end the search here.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && matches.test(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts a user sees on the screen of {@code activity}, in layout order. */
    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts a user sees in {@code view} (e.g. a window's decor view), in layout order. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        onMain(() -> collect(view, sb));
        return sb.toString();
    }

    private static void step() {
        long now = System.currentTimeMillis();
        // the looper's clock follows the wall clock (at most a second at once: a pause between tests is no time)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, Math.min(1000, now - sClock))));
        sClock = now;
        onMain(() -> {
            prune();
            Intent next;
            // Drains every start the app asked for, including those made by screens set up in this
            // loop.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                start(next);
            }
            closeFinished();
        });
        // Runs what the new or returning screens posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity start(Intent intent) {
        // An intent with no component names no app screen; the top stays as it is.
        if (intent.getComponent() == null) {
            System.out.println("[driver] not an app screen, not started: " + intent);
            return top();
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("the app starts a screen it doesn't hold: " + intent, e);
        }
        prune();
        // The old screens only finish here; closeFinished destroys them after the new screen is
        // set up.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : sTask) {
                c.get().finish();
            }
        }
        ActivityController<? extends Activity> existing = singleTaskInstance(intent, type);
        if (existing != null) {
            // launchMode singleTask: it gets the intent (paused, if on top), the screens above it finish, it comes back
            if (sTask.indexOf(existing) == sTask.size() - 1) {
                existing.pause();
                existing.newIntent(parcelled(intent));
                existing.resume();
                return top();
            }
            // Not on top: it gets the intent while stopped; closeFinished then finishes the
            // screens above and restarts and resumes it.
            existing.newIntent(parcelled(intent));
            for (int i = sTask.indexOf(existing) + 1; i < sTask.size(); i++) {
                sTask.get(i).get().finish();
            }
            closeFinished();
            return top();
        }
        ActivityController<? extends Activity> below = sTask.isEmpty() ? null : sTask.get(sTask.size() - 1);
        // Android's order: the screen below pauses, the new one is created and resumed, then the
        // one below stops. A screen already stopped or finishing is skipped.
        if (below != null && !sStopped.contains(below.get()) && !below.get().isFinishing()) {
            below.pause();
        }
        // as the system does, the screen gets a copy of the intent (its extras go through a parcel)
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, parcelled(intent));
        sTask.add(c);
        if (below != null) {
            // Every started screen with one below gets an entry; deliverResult decides later
            // whether a result was asked for.
            sCallers.put(c.get(), below.get());
            sRequests.put(c.get(), intent);
        }
        c.setup();
        if (below != null && !sStopped.contains(below.get()) && !below.get().isFinishing()) {
            below.stop();
            sStopped.add(below.get());
        }
        closeFinished();
        return top();
    }

    /** The open screen of {@code type} when the manifest gives it launchMode singleTask, else null. */
    private static ActivityController<? extends Activity> singleTaskInstance(Intent intent, Class<?> type) {
        try {
            // Read from the manifest; an unknown component counts as standard.
            if (RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0)
                    .launchMode != ActivityInfo.LAUNCH_SINGLE_TASK) {
                return null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        for (ActivityController<? extends Activity> c : sTask) {
            // The lowest open instance, skipping finishing ones.
            if (type.isInstance(c.get()) && !c.get().isFinishing()) {
                return c;
            }
        }
        return null;
    }

    private static Intent parcelled(Intent intent) {
        if (intent == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            // Written, then read from position 0. Extras that can't go through a parcel fail here
            // as on a device, and Parcelable extras arrive as new objects, not the caller's.
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** Forgets the screens of an earlier test's Application: they are gone with it. */
    private static void prune() {
        // Screens are compared by identity with the current Application.
        sTask.removeIf(c -> c.get().getApplication() != RuntimeEnvironment.getApplication());
        sStopped.removeIf(a -> a.getApplication() != RuntimeEnvironment.getApplication());
        sCallers.keySet().removeIf(a -> a.getApplication() != RuntimeEnvironment.getApplication());
        sRequests.keySet().removeIf(a -> a.getApplication() != RuntimeEnvironment.getApplication());
    }

    /**
     * Closes the finished activities in Android's order: the visible one pauses, its result goes to the screen
     * that started it for one, the screen below comes back, then the finished one stops and is destroyed.
     */
    private static void closeFinished() {
        // Iterates over a copy, since finished screens are removed from sTask inside.
        for (ActivityController<? extends Activity> c : new ArrayList<>(sTask)) {
            Activity a = c.get();
            if (!a.isFinishing()) {
                continue;
            }
            // Not stopped means on screen; the remove also drops it from sStopped.
            boolean visible = !sStopped.remove(a);
            if (visible) {
                c.pause();
            }
            // The result arrives before the screen below resumes, as on Android.
            deliverResult(a);
            sTask.remove(c);
            if (visible) {
                ActivityController<? extends Activity> back = null;
                for (ActivityController<? extends Activity> b : sTask) {
                    // The topmost screen still open.
                    back = b.get().isFinishing() ? back : b;
                }
                // Only a stopped screen restarts; one that never stopped isn't resumed twice.
                if (back != null && sStopped.remove(back.get())) {
                    back.restart().resume();
                }
                c.stop();
            }
            c.destroy();
        }
    }

    /** Hands the result of the finished {@code a} to the screen that started it, if that one asked for a result. */
    private static void deliverResult(Activity a) {
        Activity caller = sCallers.remove(a);
        Intent request = sRequests.remove(a);
        // A result for a destroyed caller is dropped.
        if (caller == null || caller.isDestroyed()) {
            return;
        }
        try {
            // The result intent goes through a parcel, as on a device.
            shadowOf(caller).receiveResult(request, shadowOf(a).getResultCode(), parcelled(shadowOf(a).getResultIntent()));
        } catch (RuntimeException e) {
            if (e.getMessage() == null || !e.getMessage().startsWith("No intent matches")) {
                throw e;
            }
            // started without asking for a result
        }
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // Each text in brackets, e.g. [Login][Send code]; empty texts are left out.
            sb.append('[').append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }
}
