/*
 * Shows a message from a string resource in a full-width dialog with one button that dismisses it.
 * The resource id is fixed at construction and applied in onCreate, which runs on the first show.
 * setMessage replaces that text, but only after show, because the views are bound in onCreate.
 */
package com.talnotec.app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnotec.app.R;
import com.talnotec.app.utility.FontHelper;

public class MessageDialog extends AppCompatDialog {

    @BindView(R.id.dialog_message) TextView mMessage;
    @BindView(R.id.error_ok_button) Button mDialogButton;

    private final int resMessageId;

    public MessageDialog(Context context, int resMessageId) {
        super(context);
        this.resMessageId = resMessageId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.message_dialog_layout);
        ButterKnife.bind(this);
        // Runs after bind, since setupMessage writes to the bound mMessage view.
        setupMessage();
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        mDialogButton.setOnClickListener(v -> dismiss());
    }

    private void setupMessage() {
        mMessage.setTypeface(FontHelper.get(getContext(), "Roboto-Regular.ttf"));
        // setText with an int treats it as a resource id, so resMessageId must name a string
        // resource.
        mMessage.setText(resMessageId);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }
}
