/*
 * Supplies a ViewPager with the ordered list of authentication screens. The list is built by
 * appending fragments. Starting the sign-up or reset-password flow first truncates the list to its
 * first two entries and then appends that flow's pages. A flag per flow keeps the same flow from
 * being appended twice until the list is truncated or resetSignUpFragmentFlag runs. Each change
 * calls notifyDataSetChanged, and getItemPosition returns POSITION_NONE so the pager re-reads
 * every page from the list.
 */
package com.talnotec.app.authentication.ui.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.talnotec.app.authentication.ui.login.LoginOrSignupFragment;
import com.talnotec.app.authentication.ui.login.LoginWithEmailFragment;
import com.talnotec.app.authentication.ui.resetpassword.resetPass.ResetPassEmailConfirmationFragment;
import com.talnotec.app.authentication.ui.resetpassword.setNewPass.SetNewPasswordFragment;
import com.talnotec.app.authentication.ui.signup.CodeConfirmationFragment;
import com.talnotec.app.authentication.ui.signup.SignUpMode;
import com.talnotec.app.authentication.ui.signup.SignUpSuccessFragment;
import com.talnotec.app.authentication.ui.signup.emailValidation.SignupEmailValidationFragment;
import com.talnotec.app.authentication.ui.signup.invitationcode.InvitationCodeFragment;
import com.talnotec.app.authentication.ui.signup.userdetails.UserDetailsFragment;
import com.talnotec.app.logs.TalnoTecLogger;

import java.util.ArrayList;
import java.util.List;

class LoginPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragmentList;
    private int maxListNumber = 6;
    private static final String TAG = "LoginPagerAdapter";

    /**
     * True once the sign-up pages are in the list; both sign-up variants check this same flag.
     */
    private boolean ADDED_SIGN_UP_FRAGMENTS = false;
    private boolean ADDED_RESET_PASSWORD_FRAGMENTS = false;

    LoginPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentList = new ArrayList<>();
    }

    void addNoFacebookLoginFragment() {
        fragmentList.add(LoginOrSignupFragment.newInstance());
        notifyDataSetChanged();
    }

    void addLoginWithEmailFragment() {
        fragmentList.add(LoginWithEmailFragment.newInstance());
        notifyDataSetChanged();
        TalnoTecLogger.i(TAG, "Added the Login with email fragment to the fragment list - list size: " + this.fragmentList.size());
    }

    void addInvitationCodeFragment(SignUpMode mode) {
        // Inserts at index 0, which shifts every existing page one position to the right.
        fragmentList.add(0, InvitationCodeFragment.newInstance(mode));
        notifyDataSetChanged();
    }

    void addSignUpFragments() {
        // Keeps only indices 0 and 1, so a previous sign-up or reset flow is removed before the
        // new pages are appended. For example, two login pages plus five sign-up pages give seven
        // entries, and clearing leaves two.
        clearFragmentsBackStackStartingFromIndex(2);
        notifyDataSetChanged();
        addSignUpFragmentsToList();
    }

    void addSignUpFragmentsAllUsers() {
        clearFragmentsBackStackStartingFromIndex(2);
        notifyDataSetChanged();
        addSignUpFragmentsAllUsersToList();
    }

    /**
     * Appends the five standard sign-up pages, starting with the invitation code page. With two
     * kept entries the list grows to seven.
     */
    void addSignUpFragmentsToList() {
        if (!ADDED_SIGN_UP_FRAGMENTS) {

            fragmentList.add(InvitationCodeFragment.newInstance(SignUpMode.STANDARD));
            fragmentList.add(SignupEmailValidationFragment.newInstance());
            fragmentList.add(CodeConfirmationFragment.newInstance());
            fragmentList.add(UserDetailsFragment.newInstance());
            fragmentList.add(SignUpSuccessFragment.newInstance());
            notifyDataSetChanged();

            TalnoTecLogger.i(TAG, "Sign up fragments added - fragments list size : " + fragmentList.size());
            ADDED_SIGN_UP_FRAGMENTS = true;
        }

    }

    /**
     * The same flow without the invitation code page, so four pages are added (six entries after
     * two kept ones).
     */
    void addSignUpFragmentsAllUsersToList() {
        if (!ADDED_SIGN_UP_FRAGMENTS) {

            fragmentList.add(SignupEmailValidationFragment.newInstance());
            fragmentList.add(CodeConfirmationFragment.newInstance());
            fragmentList.add(UserDetailsFragment.newInstance());
            fragmentList.add(SignUpSuccessFragment.newInstance());
            notifyDataSetChanged();

            TalnoTecLogger.i(TAG, "Sign up fragments added - fragments list size : " + fragmentList.size());
            ADDED_SIGN_UP_FRAGMENTS = true;
        }

    }

    /**
     * Clears both flags without touching the list, so the next append call adds its pages again
     * after the existing ones.
     */
    void resetSignUpFragmentFlag() {
        ADDED_SIGN_UP_FRAGMENTS = false;
        ADDED_RESET_PASSWORD_FRAGMENTS = false;
    }

    void addResetPasswordFragments() {
        clearFragmentsBackStackStartingFromIndex(2);
        notifyDataSetChanged();
        addResetPasswordFragmentsToList();
    }

    /**
     * Appends four reset-password pages; with two kept entries the list grows to six.
     */
    void addResetPasswordFragmentsToList() {
        if (!ADDED_RESET_PASSWORD_FRAGMENTS) {
            fragmentList.add(ResetPassEmailConfirmationFragment.newInstance());
            fragmentList.add(CodeConfirmationFragment.newInstance());
            fragmentList.add(SetNewPasswordFragment.newInstance());
            fragmentList.add(SignUpSuccessFragment.newInstance());
            notifyDataSetChanged();

            TalnoTecLogger.i(TAG, "Reset password fragments added - fragments list size : " + fragmentList.size());
            ADDED_RESET_PASSWORD_FRAGMENTS = true;
        }
    }

    /**
     * Removes every fragment from startIndex to the end of the list and resets the added flags
     */
    private void clearFragmentsBackStackStartingFromIndex(int startIndex) {
        // When the list has startIndex entries or fewer, nothing is removed and the flags keep
        // their values, so an append call may still be skipped.
        if (fragmentList.size() > startIndex) {
            fragmentList.subList(startIndex, fragmentList.size()).clear();
            ADDED_SIGN_UP_FRAGMENTS = false;
            ADDED_RESET_PASSWORD_FRAGMENTS = false;
        }

        TalnoTecLogger.i(TAG, "Deleted fragments stack from the list - list size : " + this.fragmentList.size());
    }

    @Override
    public Fragment getItem(int i) {
        return fragmentList.get(i);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    /**
     * Returns the adapter's own list. Changes made through it bypass notifyDataSetChanged and the
     * flags.
     */
    public List<Fragment> getFragmentList() {
        return fragmentList;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every current page as gone on each
        // notifyDataSetChanged, so truncating and re-appending never shows a stale fragment at a
        // reused index.
        return POSITION_NONE;
    }
}
