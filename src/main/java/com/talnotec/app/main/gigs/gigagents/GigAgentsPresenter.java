/*
 * Operations the fragment calls to send an event email and to stop work.
 */
package com.talnotec.app.main.gigs.gigagents;

public interface GigAgentsPresenter {

    void sendEmail(final String eventId);

    void onSendEmailError();

    void onEmailSent();

    void unSubscribe();
}
