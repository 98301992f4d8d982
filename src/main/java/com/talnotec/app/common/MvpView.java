package com.talnotec.app.common;

import android.content.Context;

/**
 * View interface whose only requirement is a method for retrieving a Context.
 */
public interface MvpView {

    /**
     * Matches Fragment.getContext(), so fragments satisfy this without extra code.
     */
    Context getContext();
}
