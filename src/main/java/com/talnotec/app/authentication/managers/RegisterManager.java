/*
 * Navigation the authentication pages ask of their host activity: opening the splash screen, the
 * invitation-code step or a privacy policy URL.
 */
package com.talnotec.app.authentication.managers;

import com.talnotec.app.authentication.ui.signup.SignUpMode;

public interface RegisterManager {

    void openSplashScreen();

    void startInvitationCodeFragment(SignUpMode signUpMode);

    void openPrivacyPolicyScreen(String url);

    void goToSplashScreenActivity(Boolean def);
}
