package com.talnotec.app.utility;

import android.content.res.Resources;

public class Constants {

    /**
     * Pixels a gift cell needs below its square animation (the price label)
     */
    public static final int GIFTS_ADDITIONAL_SIZE = (int) (40 * Resources.getSystem().getDisplayMetrics().density);
}
