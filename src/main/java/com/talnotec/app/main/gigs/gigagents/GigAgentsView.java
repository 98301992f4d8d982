/*
 * Callbacks that tell the fragment whether the email request succeeded.
 */
package com.talnotec.app.main.gigs.gigagents;

interface GigAgentsView {

    void onEmailSentSuccess();

    void onEmailSentError();
}
