/*
 * Callback that receives an error string when authentication fails.
 */
package com.talnotec.app.network;

public interface OnAuthenticationError {
    void onAuthenticationError(String errorString);
}
