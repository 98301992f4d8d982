/*
 * Shows a full-screen, title-less dialog with the supplied message, asking whether to abort a
 * stream. Continue cancels the dialog and makes the given container visible again. Abort tells the
 * AbortStreamingDialogManager to abort the initiated stream and then dismisses. Each showDialog
 * call builds a fresh Dialog and binds the buttons to it again.
 */
package com.talnotec.app.main.livestream.artist;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnotec.app.R;
import com.talnotec.app.main.livestream.artist.interfaces.AbortStreamingDialogManager;

public class AbortStreamingAlertDialog {

    @BindView(R.id.abort_broadcast_second_button) Button abortBroadcastButton;

    @BindView(R.id.continue_broadcast_button) Button continueBroadcastButton;

    @BindView(R.id.abort_live_streaming_message_text_view) TextView abortLiveStreamingMessageTextView;

    private Context context;
    private RelativeLayout mainLayout;
    private String infoText;
    private Dialog dialog;
    private AbortStreamingDialogManager mAbortStreamingDialogManager;

    /**
     * Nothing is built here; the views exist only after showDialog has run.
     */
    public AbortStreamingAlertDialog(Context context, RelativeLayout container, String infoText, AbortStreamingDialogManager manager) {
        this.context = context;
        this.mainLayout = container;
        this.infoText = infoText;
        this.mAbortStreamingDialogManager = manager;
    }

    public void showDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog_abort_streaming);
        dialog.setCanceledOnTouchOutside(false);

        // Binding has to follow setContentView, because the buttons and text view are looked up
        // inside the dialog's content.
        ButterKnife.bind(this, dialog);

        Window window = dialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Together with setCanceledOnTouchOutside(false), this means a touch outside neither
        // closes the dialog nor is reported to it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        abortLiveStreamingMessageTextView.setText(infoText);

        setContinueBroadcastButton();
        setAbortBroadcastButton();

        dialog.show();
    }

    /**
     * Does nothing if showDialog has not run yet, because dialog is still null then.
     */
    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    private void setContinueBroadcastButton() {
        continueBroadcastButton.setOnClickListener(v -> {
            dialog.cancel();

            // The container may be null, in which case continuing only closes the dialog.
            if (mainLayout != null)
                mainLayout.setVisibility(View.VISIBLE);
        });
    }

    /**
     * The manager is told about the abort first, and only then does the dialog close.
     */
    private void setAbortBroadcastButton() {
        abortBroadcastButton.setOnClickListener(v -> {
            mAbortStreamingDialogManager.abortInitiatedStream();
            dismiss();
        });
    }
}
