package com.talnotec.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The start command (see README): the stand-in server, then the launcher activity started as Android starts it,
 * the app's own routing followed, and each screen that comes up printed with its visible texts.
 * Signed in with -Dsignin=&lt;e-mail of a seeded user&gt;. The screen is tall enough for a whole page of the wall.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h5000dp")
public class AppStart {

    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void start() throws Exception {
        // Without the property the app starts signed out.
        String email = System.getProperty("signin", "");
        if (!email.isEmpty()) {
            server.signIn(email);
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(ApplicationProvider.getApplicationContext().getPackageName());
        List<ResolveInfo> launchers = ApplicationProvider.getApplicationContext().getPackageManager()
                .queryIntentActivities(launch, 0);
        // The package's first launcher activity is started with an explicit intent; a package
        // without one throws IndexOutOfBoundsException here.
        Activity activity = Screens.start(Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class),
                launch.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name));
        while (true) {
            Activity shown = activity;
            // Each screen gets up to 3 seconds to start the next one, well within the 10-second
            // timeout of waitUntil.
            long settled = System.currentTimeMillis() + 3000;
            Screens.waitUntil("the screen to settle",
                    () -> shadowOf(shown).peekNextStartedActivity() != null || System.currentTimeMillis() > settled);
            System.out.println("== " + shown.getClass().getSimpleName());
            Screens.texts(shown.getWindow().getDecorView()).forEach(text -> System.out.println("   " + text));
            // The walk ends at the first screen that started nothing in that time.
            if (shadowOf(shown).peekNextStartedActivity() == null) {
                return;
            }
            activity = Screens.next(shown);
        }
    }
}
