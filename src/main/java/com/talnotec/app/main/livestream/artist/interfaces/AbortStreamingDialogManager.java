/*
 * Single callback for aborting a stream that was already initiated.
 */
package com.talnotec.app.main.livestream.artist.interfaces;

public interface AbortStreamingDialogManager {
    void abortInitiatedStream();
}
