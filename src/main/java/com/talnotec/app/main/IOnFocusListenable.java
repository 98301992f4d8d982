/*
 * Declares a callback for window focus changes that receives whether focus was gained.
 */
package com.talnotec.app.main;

public interface IOnFocusListenable {
    void onWindowFocusChanged(boolean hasFocus);
}
