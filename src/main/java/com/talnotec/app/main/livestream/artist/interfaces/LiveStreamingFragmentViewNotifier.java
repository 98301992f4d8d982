/*
 * Reports the outcome of starting, ending or aborting a stream, or an error.
 */
package com.talnotec.app.main.livestream.artist.interfaces;

public interface LiveStreamingFragmentViewNotifier {
    void endStreamCompleted();
    void startStreamCompleted();
    void abortStreamCompleted();
    void error();
}
