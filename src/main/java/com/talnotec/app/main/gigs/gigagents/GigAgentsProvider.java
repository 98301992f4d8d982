/*
 * Work the presenter delegates: sending the email for an event id, and unsubscribing.
 */
package com.talnotec.app.main.gigs.gigagents;

interface GigAgentsProvider {

    void sendEmail(final String eventId);

    void unSubscribe();
}
