package com.talnotec.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.media.MediaBrowserServiceCompat;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.talnotec.app.music.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The host's part of running screens: starting activities, letting the main looper run, reading what is shown */
public final class Screens {

    private static final long TIMEOUT_MS = 10_000;

    /**
     * One service at a time; a new bind replaces the reference without destroying the former one.
     */
    private static ServiceController<MusicService> musicService;

    /**
     * These are compared with == in endActivities, which holds because the map stores only these
     * instances.
     */
    private static final Integer CREATED = 1;
    private static final Integer STARTED = 2;
    private static final Integer RESUMED = 3;
    /**
     * Insertion order is creation order; a put for an activity already open keeps its place.
     */
    private static final Map<Activity, Integer> open = new LinkedHashMap<>();

    private Screens() {
    }

    /** Creates, starts and resumes an activity as Android does for the intent */
    public static <A extends Activity> A start(Class<A> type, Intent intent) {
        // setup() runs create, start, post-create and resume and makes the activity visible; idle
        // then runs what those posted.
        A activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity the given one asked for last, as Android would */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) {
        // Takes the intent off the queue, unlike peekNextStartedActivity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            fail("no activity was started from " + from.getClass().getSimpleName());
        }
        try {
            // Only explicit intents work here: one without a component throws
            // NullPointerException.
            return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Makes MusicService bindable as Android makes a declared MediaBrowserService bindable: every BaseActivity
     * connects to it; and serves its media session as Android's media session service does
     */
    public static void bindMusicService() {
        Application application = ApplicationProvider.getApplicationContext();
        musicService = Robolectric.buildService(MusicService.class).create();
        MusicService service = musicService.get();
        MediaSessionHost.serve((MediaSession) ((MediaSessionCompat) ReflectionHelpers.getField(service, "session"))
                .getMediaSession());
        Intent intent = new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)
                .setComponent(new ComponentName(application, MusicService.class));
        // A bindService with this intent gets the binder that onBind gave.
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                service.onBind(intent));
    }

    /** Ends MusicService, as Android does when the app's process ends (its player stops) */
    public static void destroyMusicService() {
        // A no-op when the service was never bound or is already destroyed.
        if (musicService != null) {
            musicService.destroy();
            musicService = null;
        }
    }

    /**
     * Follows the app's activities from their creation, so that the end of a test can end the ones still open, as
     * Android ends them with the app's process
     */
    public static void followActivities() {
        open.clear();
        ((Application) ApplicationProvider.getApplicationContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle state) {
                        open.put(activity, CREATED);
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        open.put(activity, STARTED);
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        open.put(activity, RESUMED);
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        // Pausing goes back to STARTED and stopping to CREATED, so endActivities
                        // calls only the steps still due.
                        open.put(activity, STARTED);
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        open.put(activity, CREATED);
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle state) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        open.remove(activity);
                    }
                });
    }

    /** Pauses, stops and destroys the activities still open, the newest first, and removes their windows */
    public static void endActivities() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // A copy, since onActivityDestroyed removes entries from the map during the loop.
        List<Activity> activities = new ArrayList<>(open.keySet());
        Collections.reverse(activities);
        for (Activity activity : activities) {
            if (open.get(activity) == RESUMED) {
                instrumentation.callActivityOnPause(activity);
            }
            if (open.get(activity) != CREATED) {
                instrumentation.callActivityOnStop(activity);
            }
            instrumentation.callActivityOnDestroy(activity);
            // peekDecorView makes no decor for an activity that never had one; the window is
            // removed only if it is attached.
            View decor = activity.getWindow().peekDecorView();
            if (decor != null && decor.getParent() != null) {
                activity.getWindowManager().removeViewImmediate(decor);
            }
        }
        // Leaves the map empty for the next test even if a destroy didn't report back.
        open.clear();
        idle();
    }

    /** Lets the display draw frames until the condition holds */
    public static void frames(Activity screen, String what, BooleanSupplier until) {
        View decor = screen.getWindow().getDecorView();
        // At least 1 by 1, since a bitmap can't have a zero side, as happens before the first
        // layout; the size stays fixed for the whole wait.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888));
        Screens.waitUntil(what, () -> {
            // Each draw is one frame, and the condition is checked after it.
            decor.draw(canvas);
            return until.getAsBoolean();
        });
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the app's background work and the main looper run until the condition holds; the looper's clock
     * moves on with the waiting, so that delayed messages come when they are due
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time; separately, the looper's clock moves 20 ms each round.
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that holds at the deadline still passes.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // Real time passes so that background threads, such as calls to the server, make
                // progress.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the visible text views under a view, in layout order */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    public static boolean shows(Activity activity, String text) {
        // A substring match against any visible text.
        return texts(activity.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text));
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view is skipped together with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; an EditText's typed text counts.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
