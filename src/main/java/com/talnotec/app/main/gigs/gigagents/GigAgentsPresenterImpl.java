/*
 * Relays between the fragment and a provider. sendEmail and unSubscribe pass straight to the
 * provider, and the two outcome methods forward to the view's success or error callback.
 */
package com.talnotec.app.main.gigs.gigagents;

class GigAgentsPresenterImpl implements GigAgentsPresenter {

    private GigAgentsView mGigAgentsView;
    private GigAgentsProvider mGigAgentsProvider;

    public GigAgentsPresenterImpl(final GigAgentsView gigAgentsView) {
        mGigAgentsView = gigAgentsView;
        // The provider receives this presenter, which gives it a way to report outcomes back.
        mGigAgentsProvider = new GigAgentsProviderImpl(this);
    }

    @Override
    public void sendEmail(String eventId) {
        mGigAgentsProvider.sendEmail(eventId);
    }

    @Override
    public void onSendEmailError() {
        mGigAgentsView.onEmailSentError();
    }

    @Override
    public void onEmailSent() {
        mGigAgentsView.onEmailSentSuccess();
    }

    @Override
    public void unSubscribe() {
        mGigAgentsProvider.unSubscribe();
    }
}
