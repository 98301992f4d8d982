/*
 * Shows a full-screen, undimmed, transparent progress spinner tinted with the theme's accent
 * colour. The dialog on screen is a separate Dialog built in showDialog, not this instance. cancel
 * forwards to that inner dialog, so showDialog must run first. Each showDialog call builds a new
 * inner dialog, and cancel reaches only the latest one.
 */
package com.talnotec.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.talnotec.app.R;
import com.talnotec.app.utility.Utils;

/** A class for a progress bar shown during a loading action */
public class LoadingAlertDialog extends Dialog {

    private Context context;
    private Dialog dialog;

    public LoadingAlertDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void showDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog_loading_progress_bar);
        ProgressBar progressBar  = dialog.findViewById(R.id.loading_progress_bar);
        // MULTIPLY blends the accent colour into the spinner drawable rather than replacing its
        // pixels outright.
        progressBar.getIndeterminateDrawable().setColorFilter(
                Utils.themeAttributeToColor(R.attr.colorAccent, getContext()), PorterDuff.Mode.MULTIPLY);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    @Override
    public void cancel() {
        dialog.cancel();
    }
}
