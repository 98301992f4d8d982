/*
 * Passes authorisation to a ViewPagerProviderImpl that calls back into this presenter, then relays
 * the result or error to the view. Invitation-code queries go to the injected
 * InvitationCodeProvider, and unSubscribe is delegated to the provider.
 */
package com.talnotec.app.authentication.ui.pager;

import com.talnotec.app.authentication.ui.login.EmailFragmentProvider;
import com.talnotec.app.authentication.ui.login.EmailFragmentProviderImpl;
import com.talnotec.app.authentication.ui.signup.invitationcode.InvitationCodeAvailability;
import com.talnotec.app.authentication.ui.signup.invitationcode.InvitationCodeProvider;
import com.talnotec.app.data.models.response.authentication.AuthorizationResponse;
import com.talnotec.app.main.dependencies.DaggerDataAccessComponent;

import javax.inject.Inject;

public class ViewPagerPresenterImpl implements ViewPagerPresenter {

    private static final String TAG = ViewPagerPresenterImpl.class.getSimpleName();

    private ViewPagerView mViewPagerView;
    private ViewPagerProvider mViewPagerProvider;
    private EmailFragmentProvider emailFragmentProvider;

    @Inject
    InvitationCodeProvider invitationCodeProvider;

    /**
     * Package-private, so only classes in this package create it.
     */
    ViewPagerPresenterImpl(ViewPagerView viewPagerView) {
        this.mViewPagerView = viewPagerView;
        this.mViewPagerProvider = new ViewPagerProviderImpl(this);
        this.emailFragmentProvider = new EmailFragmentProviderImpl();
        // Injection happens inside the constructor, so invitationCodeProvider is set before
        // checkInvitationCodeAvailable can be called.
        DaggerDataAccessComponent.builder().build().inject(this);
    }

    @Override
    public void authorise() {
        mViewPagerProvider.authorise();
    }

    @Override
    public void onAuthorisationCompleted(AuthorizationResponse response) {
        mViewPagerView.onAuthorisationCompleted(response);
    }

    @Override
    public void onError(String errorMessage) {
        mViewPagerView.onError(errorMessage);
    }

    @Override
    public void checkInvitationCodeAvailable(InvitationCodeAvailability listener) {
        invitationCodeProvider.getAppEnvironment(listener);
    }

    @Override
    public void unSubscribe() {
        mViewPagerProvider.unSubscribe();
    }

}
