/*
 * Builds a non-cancellable prompt from the error dialog layout, titled with the update_available
 * string and showing the given message; its button calls Utils.goToAppGooglePlayStore. The dialog
 * on screen is the inner alertDialog, not this instance. showDialog sets the static messageShown
 * flag, which ErrorDialog reads to skip its own error messages.
 */
package com.talnotec.app.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.talnotec.app.R;
import com.talnotec.app.utility.Utils;

public class UpdateAppDialog extends AlertDialog {

    private final AlertDialog alertDialog;
    /**
     * Shared by all instances and read by ErrorDialog.displayError.
     */
    public static boolean messageShown;

    public UpdateAppDialog(Context context, String message) {
        super(context);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertView = inflater.inflate(R.layout.error_dialog_layout, null);

        TextView errorMessageTextView = (TextView) alertView.findViewById(R.id.error_message);
        AppCompatButton okButton = (AppCompatButton) alertView.findViewById(R.id.error_ok_button);
        TextView errorTitleTextView = (TextView) alertView.findViewById(R.id.error_title);

        alertDialogBuilder.setView(alertView);
        // With setCancelable(false), back presses and outside taps do not close the dialog, and
        // the button does not dismiss it either.
        alertDialog = alertDialogBuilder.setCancelable(false).create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        errorMessageTextView.setText(message);
        errorTitleTextView.setText(Utils.getStringValue(R.string.update_available,context));

        okButton.setOnClickListener(v -> Utils.goToAppGooglePlayStore());

    }

    public void showDialog() {
        messageShown = true;
        alertDialog.show();
    }

}
