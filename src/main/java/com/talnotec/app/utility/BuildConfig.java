package com.talnotec.app.utility;

/**
 * Build flags of the app
 */
public final class BuildConfig {

    /**
     * Debug logging (TalnoTecLogger); off in this build
     */
    public static final boolean DEBUG = false;
}
