package com.talnotec.app.authentication.ui.splashscreen;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.talnotec.app.R;
import com.talnotec.app.account.AccountCredentials;
import com.talnotec.app.authentication.ui.pager.ViewPagerActivity;
import com.talnotec.app.dialogs.UpdateAppDialog;
import com.talnotec.app.main.homefeed.HomeFeedActivity;
import com.talnotec.app.utility.UserDetails;

/**
 * The SplashScreenActivity just displays a splash screen.
 * When the time elapses, it moves on to the home feed if the user is logged in,
 * otherwise to the authentication screens.
 */
public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before leaving the splash screen, 1000 ms here.
     */
    private static final int SPLASH_SCREEN_TIME = 1000;

    /**
     * Perform splash screen
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getActionBar();
        if (actionBar != null)
            actionBar.hide();

        setContentView(R.layout.fragment_splash_screen);
        checkUserHash();
        // Set to false on every creation of this activity, so the flag starts false for this
        // launch.
        UpdateAppDialog.messageShown = false;
    }

    private void checkUserHash() {
        String userHash = AccountCredentials.INSTANCE.getUserHash();
        // A logged-in user needs both a non-empty user hash and loaded user details. If either is
        // missing, the user goes to authentication.
        if (!TextUtils.isEmpty(userHash) && UserDetails.getInstance().hasData())
            startWallActivity();
        else
            startAuthenticationActivity();
    }

    private Intent createIntentFromIntentData() {
        Bundle bundle = getIntent().getExtras();
        boolean hasDataToPost = true;
        // Because && binds tighter than ||, extras are forwarded only when a bundle holds "type"
        // or "uri". Otherwise only the intent's data URI is passed on.
        if (bundle == null || !bundle.containsKey("type") && !bundle.containsKey("uri")) {
            hasDataToPost = false;
        }
        Intent intent = new Intent(SplashScreenActivity.this, HomeFeedActivity.class);
        if (hasDataToPost) {
            intent.putExtras(bundle);
        } else {
            if (getIntent().getData() != null)
                intent.setData(getIntent().getData());
        }
        // Clears the task, so back from the home feed does not return to the splash screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Only show the splash screen for a set amount of time (to show the brand), then
     * start the home feed activity.
     */
    private void startWallActivity() {
        // The Handler posts to the looper of the creating thread, the main thread here. It is not
        // cancelled if the activity ends before the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(createIntentFromIntentData());
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            }
        }, SPLASH_SCREEN_TIME);
    }

    /**
     * Only show the splash screen for a set amount of time (to show the brand), then
     * start the authentication activity.
     */
    private void startAuthenticationActivity() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashScreenActivity.this, ViewPagerActivity.class);
                // Passes on any incoming data URI so the authentication flow can act on it after
                // login.
                if (getIntent().getData() != null)
                    intent.setData(getIntent().getData());
                startActivity(intent);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }, SPLASH_SCREEN_TIME);
    }
}
