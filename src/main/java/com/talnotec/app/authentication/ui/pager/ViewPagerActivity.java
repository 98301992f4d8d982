/*
 * Hosts the authentication pager: it reads an incoming deep link, picks which fragments the pager
 * holds, and moves the user through them. Both onCreate and onNewIntent parse the link with
 * obtainDataFromEmail and then call decideFlow, which builds a fresh adapter holding the
 * login-options page and, when the link carried a code and email, appends sign-up or
 * reset-password pages and jumps forward. The sign-up path depends on invitationCodeStatus, which
 * getAppEnvironment fills in asynchronously; while it is still unknown the fetch is repeated and
 * the screen is set up in its callback. Page callbacks keep the dot indicator, swipe direction and
 * maxPosition in step, and the presenter callbacks store the authorised user and hand off to the
 * splash screen.
 */
package com.talnotec.app.authentication.ui.pager;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnotec.app.TalnoTecApp;
import com.talnotec.app.R;
import com.talnotec.app.account.AccountCredentials;
import com.talnotec.app.authentication.customviews.dotview.DotIndicator;
import com.talnotec.app.authentication.customviews.lockableviewpager.LockableViewPager;
import com.talnotec.app.authentication.managers.RegisterManager;
import com.talnotec.app.authentication.managers.SlidingManager;
import com.talnotec.app.authentication.ui.login.LoginOrSignupFragment;
import com.talnotec.app.authentication.ui.login.LoginPresenterImpl;
import com.talnotec.app.authentication.ui.signup.SignUpMode;
import com.talnotec.app.authentication.ui.signup.invitationcode.InvitationCodeAvailability;
import com.talnotec.app.authentication.ui.signup.invitationcode.InvitationCodeFragment;
import com.talnotec.app.authentication.ui.splashscreen.SplashScreenActivity;
import com.talnotec.app.data.models.response.authentication.AuthorizationResponse;
import com.talnotec.app.dialogs.LoadingAlertDialog;
import com.talnotec.app.logs.TalnoTecLogger;
import com.talnotec.app.network.NetworkStateObserver;
import com.talnotec.app.sharedpreferences.PersistedPreferences;
import com.talnotec.app.utility.ChromeCustomTabHelperKt;
import com.talnotec.app.utility.SnackbarHelper;
import com.talnotec.app.utility.UserDetails;
import com.talnotec.app.utility.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ViewPagerActivity extends FragmentActivity implements
        ViewPager.OnPageChangeListener,
        SlidingManager,
        RegisterManager,
        ViewPagerView,
        com.talnotec.app.authentication.ui.signup.invitationcode.InvitationCodeStatus,
        NetworkStateObserver.NetworkStateListener {

    /**
     * Extra key that openSplashScreen uses to tell the splash screen which screen launched it.
     */
    public static final String KEY_CONTEXT = "context";
    public static final String FIELDS = "fields";
    @BindView(R.id.sig_up_view_pager)
    LockableViewPager lockableViewPager;
    @BindView(R.id.intro_activity_progressIndicator)
    DotIndicator progressIndicator;
    @BindView(R.id.no_internet_connection_text)
    TextView noConnectionText;
    /**
     * Stays unknown until a getAppEnvironment callback sets it. It decides which sign-up pages are
     * added, which positions hide the indicator, and the offset used to map pages to dots.
     */
    public InvitationCodeStatus invitationCodeStatus = InvitationCodeStatus.unknown;
    private static final String PUBLIC_PROFILE = "public_profile";
    private static final String TAG = ViewPagerActivity.class.getSimpleName();
    private static final String RESET_PASSWORD_ACTION = "reset";
    private static final String SIGNUP = "signup";
    private final static String REGISTER_ACTION = "register";
    /**
     * Filled from the deep link by obtainDataFromEmail. code is cleared for every intent, while
     * email keeps its earlier value only when the intent has no data URI.
     */
    private String code, email, postId;
    private LoadingAlertDialog mLoadingAlertDialog;
    private LoginPagerAdapter loginPagerAdapter;
    private Set<String> declinedPermissions;

    private ViewPagerPresenter mViewPagerPresenter;

    private SnackbarHelper mSnackbarHelper;
    /**
     * Highest position reported by onPageScrolled. While the current page is below it, swiping
     * both ways is allowed so the user can return to pages already reached.
     */
    private int maxPosition;
    private final NetworkStateObserver networkStateObserver = new NetworkStateObserver(this);

    /**
     * Set after the first batch of sign-up or reset pages is added. On every later batch,
     * maxPosition is pulled back to 1.
     */
    private boolean FRAGMENTS_ADDED = false;
    private boolean isCodeFromSignUp = false;
    private boolean isRootUrl = false;
    /**
     * True after the email-login page is added and false once sign-up pages are added. Like an
     * available invitation code, it shifts the indicator offsets.
     */
    private boolean isLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Publishes this activity as the application's static CurrentContext.
        TalnoTecApp.CurrentContext = this;
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        setContentView(R.layout.activity_view_pager_sign_up);
        ButterKnife.bind(this);
        mViewPagerPresenter = new ViewPagerPresenterImpl(this);
        mSnackbarHelper = new SnackbarHelper(this);
        mLoadingAlertDialog = new LoadingAlertDialog(this);
        // Seeds email from the stored user details. obtainDataFromEmail overwrites it with the
        // link's email parameter, which may be null, whenever the intent has a data URI.
        email = UserDetails.getInstance().getUserEmail();
        // The link must be parsed before decideFlow, because decideFragmentOpening reads code,
        // email and isCodeFromSignUp.
        obtainDataFromEmail(getIntent());
        decideFlow();
        addPageListener();
        // Fetches the invitation-code status without acting on it, so a later goToRegisterFragment
        // can skip the fetch if the callback has already arrived.
        getAppEnvironment(false);
    }

    /**
     * With moveOnOnCompletion true, each success callback stores the status and then calls
     * setupScreenForSignUp. On failure the status stays unknown and no pages change.
     */
    private void getAppEnvironment(boolean moveOnOnCompletion) {
        new LoginPresenterImpl().getAppEnvironment(new InvitationCodeAvailability() {
                                                       @Override
                                                       public void onInvitationCodeAvailable() {
                                                           invitationCodeStatus = InvitationCodeStatus.invitationCodeAvailable;
                                                           if (moveOnOnCompletion)
                                                               setupScreenForSignUp();
                                                       }

                                                       @Override
                                                       public void onSignUpModeAll() {
                                                           invitationCodeStatus = InvitationCodeStatus.signupModeAll;
                                                           if (moveOnOnCompletion)
                                                               setupScreenForSignUp();
                                                       }

                                                       @Override
                                                       public void onFailedToFetchInvitationCodeStatus() {

                                                       }
                                                   }
        );
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls in decideFragmentOpening and
        // goToSplashScreenActivity see the new link.
        setIntent(intent);
        // Hides the dots until a page selection recomputes their visibility.
        progressIndicator.setVisibility(false);
        obtainDataFromEmail(intent);
        // decideFlow builds a new adapter, dropping the pages built for the previous intent.
        decideFlow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Network updates are received only between onResume and onPause, matching the unsubscribe
        // below.
        networkStateObserver.subscribe(this);
    }

    @Override
    protected void onPause() {
        networkStateObserver.unSubscribe(this);
        super.onPause();
    }

    private void decideFlow() {
        initViewPager();
        decideFragmentOpening();
    }

    private void decideFragmentOpening() {
        // Examples: a link with code, email and "signup" goes to registration; code and email
        // without "signup" goes to reset password; a "signup" link lacking either value clears the
        // intent data and taps the sign-up button on page 0.
        if (code != null && email != null) {
            if (isCodeFromSignUp)
                goToRegisterFragment();
            else
                goToResetPasswordFragment();
        } else if (isCodeFromSignUp) {
            // Clearing the data stops goToSplashScreenActivity from forwarding this link later.
            getIntent().setData(null);
            // Page 0 is the login-options page added by initViewPager; the cast requires that
            // fragment to be a LoginOrSignupFragment.
            LoginOrSignupFragment item = ((LoginOrSignupFragment) loginPagerAdapter.getItem(0));
            // The click is posted to the main looper 100 ms later instead of being run inside this
            // call.
            new Handler(Looper.getMainLooper()).postDelayed(item::onSignUpClick, 100);
        }
    }

    /**
     * Both branches first trim the pager back to page 0. With an invitation code the pager then
     * jumps to position 4; in all-users mode it jumps to position 3.
     */
    private void setupScreenForSignUp() {
        if (invitationCodeStatus == InvitationCodeStatus.invitationCodeAvailable) {
            removeLoginFragment();
            addSignUpFragmentsForInvitationCode();
            setScreenWithCodeCompletion();
        } else {
            removeLoginFragment();
            addSignUpFragmentsAllUsers();
            lockableViewPager.setCurrentItem(3);
        }
    }

    private void goToRegisterFragment() {
        // Saves the link's email under "email" in the package-named private preferences before the
        // sign-up pages are built.
        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("email", email).apply();
        // When the status is still unknown, the screen is set up from the fetch callback instead
        // of now.
        if (invitationCodeStatus == InvitationCodeStatus.unknown) {
            getAppEnvironment(true);
        } else {
            setupScreenForSignUp();
        }
    }

    /**
     * Adds the email-login page, which sets isLogin, then the reset pages, and jumps to position
     * 4, where the indicator shows because only 0, 1 and 5 are hidden in login mode.
     */
    private void goToResetPasswordFragment() {
        addLoginWithEmailFragment();
        addResetPasswordFragments();
        setScreenWithCodeCompletion();
    }


    private void initViewPager() {
        // Starts with swiping limited to the LEFT direction; onPageSelected widens it only when
        // the user is below maxPosition.
        lockableViewPager.setAllowedSwipeDirection(LockableViewPager.SwipeDirection.LEFT);
        loginPagerAdapter = new LoginPagerAdapter(getSupportFragmentManager());
        lockableViewPager.setAdapter(loginPagerAdapter);
        addLoginOptionsFragment();

        lockableViewPager.addOnPageChangeListener(this);
    }

    private void obtainDataFromEmail(Intent intent) {
        // Reset first so an intent without data cannot reopen the code flow of an earlier link.
        code = null;
        if (intent.getData() != null) {
            code = obtainConfirmationCode(intent);
            email = obtainEmail(intent);
            postId = obtainPostId(intent);
            isCodeFromSignUp = isCodeFromSignUp(intent);
            isRootUrl = isRootUrl(intent);

            // Stores the link's email and code in UserDetails, writing null when a parameter is
            // absent.
            UserDetails.getInstance().setUserEmail(email);
            UserDetails.getInstance().setConfirmationCode(code);
            // A link that matches none of the known parameters, flags or host is handed to another
            // app through ACTION_VIEW.
            if (!isDeepLinkDataAvailable(intent.getData()))
                redirectLinkToBrowser(intent.getData());
        }
    }

    private void redirectLinkToBrowser(Uri url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(url);
        // The view intent is started in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            TalnoTecLogger.e(TAG, e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns true as soon as any parsed value is present. Otherwise it compares the URI host with
     * the universal_links_host string, ignoring case, so any link on that host counts even without
     * parameters.
     */
    private boolean isDeepLinkDataAvailable(Uri url) {
        if (code != null)
            return true;
        if (email != null)
            return true;
        if (isCodeFromSignUp)
            return true;
        if (isRootUrl)
            return true;
        if (postId != null)
            return true;
        String host = url.getHost();
        if (getString(R.string.universal_links_host).equalsIgnoreCase(host))
            return true;
        return false;
    }

    private boolean isCodeFromSignUp(Intent intent) {
        // Matches "signup" anywhere in the URI string, whether in the host, path or query.
        return intent.getData().toString().contains(SIGNUP);
    }

    private boolean isRootUrl(Intent intent) {
        String string = intent.getData().toString();
        // Only the exact https root of the universal-links host matches, with or without a
        // trailing slash. An http scheme or any path or query makes it false.
        return string.equals("https://" + getString(R.string.universal_links_host))
                || string.equals("https://" + getString(R.string.universal_links_host) + "/");
    }

    private void addPageListener() {
        lockableViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            /**
             * This method will be invoked when a new page becomes selected. Animation is not
             * necessarily complete.
             *
             * @param position Position index of the new selected page.
             */
            @Override
            public void onPageSelected(int position) {
                // On pages 0 and 1 the keyboard is hidden and focus dropped, but only when a view
                // currently holds focus.
                if (position == 0 || position == 1) {
                    if (getCurrentFocus() != null) {
                        Utils.hideSoftInput(ViewPagerActivity.this);
                        getCurrentFocus().clearFocus();
                    }
                }
            }

            /**
             * Called when the scroll state changes. Useful for discovering when the user
             * begins dragging, when the pager is automatically settling to the current page,
             * or when it is fully stopped/idle.
             *
             * @param state The new scroll state.
             */
            @Override
            public void onPageScrollStateChanged(int state) {
                // Each time scrolling settles the keyboard is hidden, whatever the page.
                if (state == LockableViewPager.SCROLL_STATE_IDLE) {
                    Utils.hideSoftInput(ViewPagerActivity.this);
                }
            }
        });
    }

    private void setScreenWithCodeCompletion() {
        // Position 4 is the page reached once a link's code has been applied, for both reset and
        // invitation-code sign-up.
        lockableViewPager.setCurrentItem(4);
    }

    private String obtainConfirmationCode(Intent intent) {
        Uri uri = Uri.parse(intent.getData().toString());
        return uri.getQueryParameter("code");
    }

    private String obtainHost(Intent intent) {
        Uri uri = Uri.parse(intent.getData().toString());
        return uri.getHost();
    }

    private String obtainEmail(Intent intent) {
        Uri uri = Uri.parse(intent.getData().toString());
        return uri.getQueryParameter("email");
    }

    private String obtainPostId(Intent intent) {
        String post = intent.getData().toString();
        // Any URI containing "post" yields the text after its last slash. For example,
        // ".../post/42" gives "42", and a trailing slash gives an empty string.
        if (post.contains("post")) {
            int index = post.lastIndexOf("/");
            return post.substring(index + 1);
        }
        return null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // maxPosition only grows here; the add methods pull it back to 1 when pages are replaced.
        if (position >= maxPosition) {
            maxPosition = position;
        }
    }

    /**
     * This method will be invoked when a new page becomes selected. Animation is not
     * necessarily complete.
     *
     * @param position Position index of the new selected page.
     */
    @Override
    public void onPageSelected(int position) {
        // num is how many leading pages have no dot. Example: in login mode, position 3 selects
        // dot 3-1-1 = 1, while in all-users mode it selects dot 2. Positions at or below num, or 5
        // and above, leave the dot unchanged.
        setProgressIndicatorVisibility();
        if (progressIndicator != null) {
            int num;
            if (isLogin || invitationCodeStatus == InvitationCodeStatus.invitationCodeAvailable)
                num = 1;
            else
                num = 0;
            if (position > num && position < 5)
                progressIndicator.setSelectedItem(position - num - 1, false);
        }
        // Back swipes are enabled only on pages the user has already passed.
        if (maxPosition > position) {
            lockableViewPager.setAllowedSwipeDirection(LockableViewPager.SwipeDirection.ALL);
        } else {
            lockableViewPager.setAllowedSwipeDirection(LockableViewPager.SwipeDirection.LEFT);
        }
    }

    /**
     * Called when the scroll state changes. Useful for discovering when the user
     * begins dragging, when the pager is automatically settling to the current page,
     * or when it is fully stopped/idle.
     *
     * @param state The new scroll state.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            if (lockableViewPager.getCurrentItem() == 3) {
            }
        }
    }

    /**
     * Slides to the next page
     */
    @Override
    public void slideToNextScreen() {
        TalnoTecLogger.i(TAG, "Sliding to the next screen from : " + lockableViewPager.getCurrentItem());
        // Refreshing the adapter first lets the pager count pages added since the last change;
        // ViewPager clamps setCurrentItem to the adapter's count.
        loginPagerAdapter.notifyDataSetChanged();

        setProgressIndicatorVisibility();
        // Both directions are opened so the user can return to the page being left.
        lockableViewPager.setAllowedSwipeDirection(LockableViewPager.SwipeDirection.ALL);
        lockableViewPager.setCurrentItem(lockableViewPager.getCurrentItem() + 1);
    }

    /**
     * Slide to the previous screen in the sequence
     */
    @Override
    public void slideToPreviousScreen() {
        setProgressIndicatorVisibility();
        // At page 0 this does nothing.
        if (lockableViewPager.getCurrentItem() != 0) {
            lockableViewPager.setCurrentItem(lockableViewPager.getCurrentItem() - 1);
            lockableViewPager.setAllowedSwipeDirection(LockableViewPager.SwipeDirection.ALL);
        }
    }

    @Override
    public void removeSignUpFragments() {
        removedPreviousFragments();
    }

    @Override
    public void removeLoginFragment() {
        removedPreviousFragments();
    }

    /**
     * Trims the list to its first page, for example from 5 pages to 1, only when page 0 is a
     * LoginOrSignupFragment. An empty list, or one headed by an invitation-code page, is left
     * unchanged.
     */
    private void removedPreviousFragments() {
        List<Fragment> fragmentList = loginPagerAdapter.getFragmentList();
        if (fragmentList.size() != 0 && fragmentList.get(0) instanceof LoginOrSignupFragment) {
            while (fragmentList.size() > 1) {
                fragmentList.remove(fragmentList.size() - 1);
            }
            loginPagerAdapter.notifyDataSetChanged();
            loginPagerAdapter.resetSignUpFragmentFlag();
        }
    }

    private void setProgressIndicatorVisibility() {
        if (progressIndicator != null) {
            // Position 0 always hides the dots. Login or invitation-code mode also hides 1 and 5,
            // while all-users mode hides 4.
            Set<Integer> hideIndicatorPositions = new HashSet<>(Collections.singletonList(0));
            if (isLogin)
                hideIndicatorPositions.addAll(Arrays.asList(1, 5));
            else if (invitationCodeStatus == InvitationCodeStatus.invitationCodeAvailable)
                hideIndicatorPositions.addAll(Arrays.asList(1, 5));
            else
                hideIndicatorPositions.add(4);
            progressIndicator.setVisibility(!hideIndicatorPositions.contains(lockableViewPager.getCurrentItem()));
        }
    }

    @Override
    public void onBackPressed() {
        // Back first removes a leading invitation-code page, then steps back one page, and
        // finishes with a fade only from page 0.
        if (tryPopInvitationCodeFragment())
            return;
        if (this.lockableViewPager.getCurrentItem() != 0) {
            this.slideToPreviousScreen();
        } else {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void addLoginOptionsFragment() {
        loginPagerAdapter.addNoFacebookLoginFragment();
    }

    @Override
    public void addLoginWithEmailFragment() {
        isLogin = true;
        loginPagerAdapter.addLoginWithEmailFragment();
    }

    @Override
    public void addSignUpFragmentsForInvitationCode() {
        // Sign-up pages switch the indicator out of login mode.
        isLogin = false;
        // Only a repeat batch resets maxPosition; the first batch leaves it untouched.
        if (FRAGMENTS_ADDED)
            maxPosition = 1;
        loginPagerAdapter.addSignUpFragments();
        FRAGMENTS_ADDED = true;
    }
    @Override
    public void addSignUpFragmentsAllUsers() {
        isLogin = false;
        if (FRAGMENTS_ADDED)
            maxPosition = 1;
        loginPagerAdapter.addSignUpFragmentsAllUsers();
        FRAGMENTS_ADDED = true;
    }

    @Override
    public void addResetPasswordFragments() {
        if (FRAGMENTS_ADDED)
            maxPosition = 1;
        loginPagerAdapter.addResetPasswordFragments();
        FRAGMENTS_ADDED = true;
    }

    @Override
    public void openSplashScreen() {
        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(KEY_CONTEXT, "authenticationActivity");
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // The activity finishes after the splash screen starts, so back does not return here.
        finish();
    }

    @Override
    public void startInvitationCodeFragment(SignUpMode signUpMode) {
        loginPagerAdapter.addInvitationCodeFragment(signUpMode);
    }

    @Override
    public void openPrivacyPolicyScreen(String url) {
        // Opens the privacy policy URL through the custom-tab helper, passing an empty title.
        ChromeCustomTabHelperKt.presentChrome(this, "", url);
    }

    @Override
    public void goToSplashScreenActivity(Boolean def) {
        Intent intent = new Intent(this, SplashScreenActivity.class);
        // With def false, the current link is passed on to the splash screen unless it contains
        // "password_reset". This activity is not finished here.
        if (!def && getIntent() != null && getIntent().getData() != null) {
            if (!getIntent().getData().toString().contains("password_reset"))
                intent.setData(getIntent().getData());
        }
        startActivity(intent);
    }

    public String getCode() {
        return code;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public void onAuthorisationCompleted(AuthorizationResponse response) {
        // Persists the id, a "1" status and the updated UserDetails as JSON before leaving, so the
        // splash screen starts with the user already stored.
        PersistedPreferences preferences = PersistedPreferences.getInstance();
        preferences.persistString(this, "user_id", response.getData().getId());
        preferences.persistString(this, "user_status", "1");
        UserDetails.getInstance().setAvatarUrl(response.getData().getAvatarUrl());
        UserDetails.getInstance().setFirstName(response.getData().getFirstName());
        UserDetails.getInstance().setLastName(response.getData().getLastName());
        UserDetails.getInstance().setId(response.getData().getId());
        UserDetails.getInstance().setRoleId(response.getData().getRoleId());
        UserDetails.getInstance().setPlatform(response.getData().getPlatform());
        preferences.persistJson(this, "userDetails", UserDetails.getInstance());
        goToSplashScreenActivity(false);
    }

    @Override
    public void onError(String errorMessage) {
        // Cancels the loading dialog and clears stored credentials. It then shows the server
        // message, or a generic one when the message is null or empty.
        if (mLoadingAlertDialog != null) {
            mLoadingAlertDialog.cancel();
        }
        AccountCredentials.INSTANCE.clearAccountCredentials(this);
        if (!TextUtils.isEmpty(errorMessage)) {
            mSnackbarHelper.showSnackBarWithText(errorMessage, 0);
        } else
            mSnackbarHelper.showSnackBarWithText(getString(R.string.something_went_wrong));
    }

    @Override
    public void onNoNetworkConnection() {
        // Clears stored credentials as on any other failure and shows the no-connection message.
        AccountCredentials.INSTANCE.clearAccountCredentials(this);
        mSnackbarHelper.showSnackBarWithText(getString(R.string.no_internet_connection_message));
    }

    @Override
    public void onInvitationCodeValid() {
        // A valid code removes the invitation-code page if it leads the list.
        tryPopInvitationCodeFragment();
    }

    @Override
    public void onInvitationCodeInvalid(String errorMessage) {
        TalnoTecLogger.e(TAG, "Invitation code invalid " + errorMessage);
    }

    @Override
    public void onFailedToValidateCode(Throwable error) {
        TalnoTecLogger.e(TAG, "onFailedToValidateCode " + error.getMessage());
    }

    private boolean tryPopInvitationCodeFragment() {
        // Requires more than one page so that removing page 0 never leaves the pager empty.
        if (loginPagerAdapter.getFragmentList().size() > 1 && loginPagerAdapter.getFragmentList().get(0) instanceof InvitationCodeFragment) {
            loginPagerAdapter.getFragmentList().remove(0);
            loginPagerAdapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    @Override
    public void onNetworkStateChanged(boolean isConnected) {
        // Shows the no-connection banner only while offline.
        noConnectionText.setVisibility(isConnected ? View.GONE : View.VISIBLE);
    }

    /**
     * Progress of the invitation-code lookup: unknown before any answer, then whether sign-up
     * needs an invitation code or is open to all users.
     */
    public enum InvitationCodeStatus {
        unknown,
        invitationCodeAvailable,
        signupModeAll
    }
}
