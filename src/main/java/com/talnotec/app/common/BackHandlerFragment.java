package com.talnotec.app.common;

/**
 * The default lets the host activity handle back. Override and return true to consume the press.
 */
public abstract class BackHandlerFragment extends BaseFragment {

    /**
     * Back key handling for fragments
     * @return true if onBackKey pressed event should be consumed
     */
    public boolean onBackPressed() {
        return false;
    }

}
