package com.talnotec.app.main.gigs.gigagents;

interface GigAgentsPresenter {

    void sendEmail(final String eventId);

    void onSendEmailError();

    void onEmailSent();

    void unSubscribe();
}
