/*
 * Shows an error title and message in a full-width dialog with a transparent window background; by
 * default, its OK button dismisses it. Views are bound in onCreate, which the platform runs on the
 * first show(), so displayError calls show() before setting any text. Both displayError methods do
 * nothing while UpdateAppDialog.messageShown is true, so the update prompt suppresses later
 * errors.
 */
package com.talnotec.app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnotec.app.R;
import com.talnotec.app.utility.FontHelper;

public class ErrorDialog extends AppCompatDialog {

    @BindView(R.id.error_icon) AppCompatImageView errorIcon;
    @BindView(R.id.error_title) AppCompatTextView errorTitleTextView;
    @BindView(R.id.error_message) AppCompatTextView errorMessageTextView;
    @BindView(R.id.error_ok_button) AppCompatButton okButton;

    private ErrorDialog(Context context) {
        super(context);
    }

    public static ErrorDialog newInstance(Context context) {
        return new ErrorDialog(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.error_dialog_layout);
        // Binds the annotated fields to views in this dialog's window; every setter below depends
        // on this having run.
        ButterKnife.bind(this);
        errorTitleTextView.setTypeface(FontHelper.get(getContext(), "Lato-Bold.ttf"));
        errorMessageTextView.setTypeface(FontHelper.get(getContext(), "Roboto-Regular.ttf"));
        Window window = getWindow();
        if (window != null) {
            // Makes the dialog span the screen width, so only the layout's own background shows.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        // This is the default action; setOkButtonOnClickListener replaces it, so a caller's
        // listener must call dismiss itself if the dialog should close.
        this.okButton.setOnClickListener(v -> ErrorDialog.this.dismiss());
    }

    public void setErrorMessage(String message) {
        this.errorMessageTextView.setText(message);
    }

    public void setTitleMessage(String message) {
        this.errorTitleTextView.setText(message);
    }

    public void setOkButtonOnClickListener(View.OnClickListener view) {
        this.okButton.setOnClickListener(view);
    }

    public void displayError(String message) {
        if (UpdateAppDialog.messageShown){
            return;
        }
        show();
        setErrorMessage(message);
    }

    public void displayError(String title, String message) {
        if (UpdateAppDialog.messageShown){
            return;
        }
        show();
        setTitleMessage(title);
        setErrorMessage(message);
    }
}
