/*
 * Declares one callback, onBackPressed, which implementers use to handle the back action
 * themselves.
 */
package com.talnotec.app.main.livestream.artist.interfaces;

public interface OnBackPressedListener {
    void onBackPressed();
}
