/*
 * Lets the authentication pages move their host's pager one page forward or back, and swap the
 * login, sign-up and reset-password page sets in or out.
 */
package com.talnotec.app.authentication.managers;

public interface SlidingManager {

    void slideToNextScreen();

    void slideToPreviousScreen();

    void removeSignUpFragments();

    void removeLoginFragment();

    void addLoginOptionsFragment();

    void addLoginWithEmailFragment();

    void addSignUpFragmentsForInvitationCode();

    void addSignUpFragmentsAllUsers();

    void addResetPasswordFragments();
}
