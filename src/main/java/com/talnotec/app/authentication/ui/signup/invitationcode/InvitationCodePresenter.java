/*
 * Sits between the view and InvitationCodeProvider, translating provider callbacks into view
 * calls. attachView must run before results arrive; after detachView each result is silently
 * dropped.
 */
package com.talnotec.app.authentication.ui.signup.invitationcode;

import com.talnotec.app.common.Presenter;

public class InvitationCodePresenter implements Presenter<InvitationCodeView> {
    private InvitationCodeProvider invitationCodeProvider;
    private InvitationCodeView invitationCodeView;

    public InvitationCodePresenter() {
        invitationCodeProvider = new InvitationCodeProvider();
    }

    public void checkInvitationCodeValid(String invitationCode) {
        // Each callback checks the view at call time, not at request time, so a view detached
        // while the request is in flight receives nothing.
        invitationCodeProvider.checkInvitationCode(invitationCode, new InvitationCodeStatus() {
            @Override
            public void onInvitationCodeValid() {
                if (invitationCodeView != null) invitationCodeView.onInvitationCodeValid();
            }

            @Override
            public void onInvitationCodeInvalid(String message) {
                if (invitationCodeView != null) invitationCodeView.onInvitationCodeInvalid(message);
            }

            @Override
            public void onFailedToValidateCode(Throwable e) {
                if (invitationCodeView != null) invitationCodeView.onFailedToValidateInvitationCode(e);
            }
        });

    }

    @Override
    public void attachView(InvitationCodeView view) {
        this.invitationCodeView = view;
    }

    @Override
    public void detachView() {
        // The provider and any request it has started are left as they are; only delivery is
        // stopped.
        invitationCodeView = null;
    }
}
