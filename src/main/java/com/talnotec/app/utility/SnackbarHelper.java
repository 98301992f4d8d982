package com.talnotec.app.utility;

import android.app.Activity;

import com.google.android.material.snackbar.Snackbar;

/**
 * Shows messages as a Snackbar over the activity's content
 */
public class SnackbarHelper {

    private final Activity activity;

    public SnackbarHelper(Activity activity) {
        this.activity = activity;
    }

    public void showSnackBarWithText(String text) {
        showSnackBarWithText(text, Snackbar.LENGTH_SHORT);
    }

    /**
     * @param duration Snackbar.LENGTH_SHORT, LENGTH_LONG or LENGTH_INDEFINITE
     */
    public void showSnackBarWithText(String text, int duration) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Snackbar.make(activity.findViewById(android.R.id.content), text, duration).show();
    }
}
