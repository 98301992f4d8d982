package com.talnotec.app.authentication;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talnotec.app.R;
import com.talnotec.app.Screens;
import com.talnotec.app.authentication.ui.pager.ViewPagerActivity;
import com.talnotec.app.authentication.ui.splashscreen.SplashScreenActivity;
import com.talnotec.stubserver.Backend;
import com.talnotec.stubserver.StubServer.Mail;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The sign-in pager as the user meets it: opened from the launcher or a link, its pages typed into and clicked */
public final class SignInPager {

    private SignInPager() {
    }

    /** The launcher's splash screen, then the screen it moves on to */
    public static Activity open() {
        // An explicit start of the splash screen, with no launcher category.
        return open(new Intent(Intent.ACTION_MAIN));
    }

    /** A link the user opens: Android hands it to the splash screen, which forwards it */
    public static Activity open(String link) {
        return open(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    private static Activity open(Intent intent) {
        Activity splash = Screens.start(SplashScreenActivity.class, intent);
        // Waits for the splash screen to move on.
        return next(splash);
    }

    /** The activity the given one started, once it has started one */
    public static Activity next(Activity from) {
        Screens.waitUntil("a screen after " + from.getClass().getSimpleName(),
                () -> shadowOf(from).peekNextStartedActivity() != null);
        return Screens.next(from);
    }

    /** The pager's page on screen, once it is the given one */
    public static <F extends Fragment> F page(Activity pager, Class<F> type) {
        assertTrue(pager instanceof ViewPagerActivity);
        // Also waits for the page's view, so callers can find views in it.
        Screens.waitUntil("the page " + type.getSimpleName(), () -> type.isInstance(shown(pager))
                && shown(pager).getView() != null);
        return type.cast(shown(pager));
    }

    public static Fragment shown(Activity pager) {
        ViewPager viewPager = pager.findViewById(R.id.sig_up_view_pager);
        // The adapter's item at the current position.
        return ((FragmentStatePagerAdapter) viewPager.getAdapter()).getItem(viewPager.getCurrentItem());
    }

    public static void type(Fragment page, int field, String text) {
        ((EditText) page.requireView().findViewById(field)).setText(text);
    }

    public static void click(Fragment page, int button) {
        page.requireView().findViewById(button).performClick();
        // Runs what the click posted to the main looper; typing does not idle.
        Screens.idle();
    }

    public static String text(Fragment page, int view) {
        return ((TextView) page.requireView().findViewById(view)).getText().toString();
    }

    /** The error a field shows next to it */
    public static String fieldError(Fragment page, int field) {
        CharSequence error = ((EditText) page.requireView().findViewById(field)).getError();
        // null while the field shows no error.
        return error == null ? null : error.toString();
    }

    /** The error line under a form, once it shows */
    public static String formError(Fragment page) {
        TextView error = page.requireView().findViewById(R.id.error_text_view);
        // The text is read only once the line is visible.
        Screens.waitUntil("an error under the form", () -> error.getVisibility() == View.VISIBLE);
        return error.getText().toString();
    }

    /** The code in the newest e-mail the server sent to the address */
    public static String mailedCode(Backend backend, String email) {
        Screens.waitUntil("an e-mail to " + email, () -> backend.outbox.stream().anyMatch(m -> m.to.equals(email)));
        // The last of the address's mails in the outbox.
        Mail mail = backend.outbox.stream().filter(m -> m.to.equals(email)).reduce((a, b) -> b).get();
        // The first run of four digits, e.g. "code 123456" gives "1234"; a mail without one fails
        // the test.
        Matcher code = Pattern.compile("\\d{4}").matcher(mail.text);
        assertTrue(code.find());
        return code.group();
    }
}
