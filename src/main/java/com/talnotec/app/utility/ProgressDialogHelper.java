/*
 * Builds an untitled, non-cancellable dialog with a spinner tinted in the given color and an
 * optional message, and shows it over the activity. The two methods share the dialog field.
 * startSimpleDialog does nothing while a dialog is showing, and cancelDialog clears the field so
 * the next start builds a fresh dialog.
 */
package com.talnotec.app.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A modal spinner shown while a request runs
 */
public class ProgressDialogHelper {

    private final Activity activity;
    private final String message;
    private Dialog dialog;

    public ProgressDialogHelper(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public void startSimpleDialog(int color) {
        // Returns early for a null or finishing activity, and while a dialog is already up, so
        // repeated starts never stack dialogs.
        if (activity == null || activity.isFinishing() || (dialog != null && dialog.isShowing())) {
            return;
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(activity);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
        layout.addView(progressBar);
        // A null or empty message leaves only the spinner.
        if (!TextUtils.isEmpty(message)) {
            TextView messageView = new TextView(activity);
            messageView.setText(message);
            messageView.setTextColor(color);
            layout.addView(messageView);
        }

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches can't close it, so only cancelDialog does.
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        if (dialog.getWindow() != null) {
            // A transparent window background leaves only the spinner and text visible.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.show();
    }

    public void cancelDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
