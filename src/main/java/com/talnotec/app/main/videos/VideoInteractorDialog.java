/*
 * Builds and shows plain Dialogs from a layout chosen per use: a confirmation for making a video
 * premium or free, or a prompt for a video title. ButterKnife routes clicks and text changes in
 * the shown layout to the methods here, and those methods call one of two listener interfaces. A
 * setter that supplies the context must run before any show method, because setUpDialog builds the
 * Dialog with that context. Each show call creates a fresh Dialog and rebinds this object's views
 * to it, replacing the previous one.
 */
package com.talnotec.app.main.videos;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Optional;

import com.talnotec.app.R;

public class VideoInteractorDialog extends DialogFragment {

    private Context context;
    private Dialog dialog;
    private SubscriptionContentActionListener dialogActionListener;
    private VideoTitleDialogListener videoTitleDialogListener;

    @BindView(R.id.done_button)
    View doneButton;

    @BindView(R.id.video_title_text)
    EditText videoTitle;

    public void setSubscriptionContentActionListener(Context context, SubscriptionContentActionListener dialogActionListener) {
        this.context = context;
        this.dialogActionListener = dialogActionListener;
    }

    public void setVideoTitleDialogListener(Context context, VideoTitleDialogListener videoTitleDialogListener) {
        this.context = context;
        this.videoTitleDialogListener = videoTitleDialogListener;
    }

    public void showFreeOrPremiumDialog(String freeOrPremium) {
        // The string "0" selects the premium layout; any other value selects the free layout.
        if (freeOrPremium.equals("0")) {
            setUpDialog(R.layout.alert_dialog_video_premium);
        } else {
            setUpDialog(R.layout.alert_dialog_video_free);
        }

        dialog.show();
    }

    public void showRequestTitleDialog() {
        setUpDialog(R.layout.alert_dialog_set_video_title);
        dialog.show();
    }

    private void setUpDialog(Integer layout) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);
        // The handlers are marked @Optional so binding succeeds when the layout lacks their ids;
        // with a confirm layout, videoTitle and doneButton stay null.
        ButterKnife.bind(this, dialog);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Optional
    @OnClick({R.id.make_premium_cancel, R.id.make_free_cancel})
    public void cancelButtonClicked() {
        dialog.dismiss();
    }

    @Optional
    @OnClick({R.id.make_premium_confirm, R.id.make_free_confirm})
    public void setConfirmOnClickListener() {
        // Without an action listener the confirm tap does nothing, and the dialog stays open.
        if (dialogActionListener != null) {
            dialogActionListener.dialogConfirmClicked();
            dialog.cancel();
        }
    }

    @Optional
    @OnClick(R.id.done_button)
    public void setDoneOnClickListener() {
        if (videoTitleDialogListener != null) {
            // Newlines become spaces and the ends are trimmed, so "My\nclip " is passed on as "My
            // clip".
            videoTitleDialogListener.titleDialogConfirmClicked(videoTitle.getText().toString().replace("\n", " ").trim());
            dialog.dismiss();
        }
    }

    @Optional
    @OnClick(R.id.cancel_button)
    public void setCancelButtonClickListener() {
        // Without a title listener the cancel tap leaves the dialog open.
        if (videoTitleDialogListener != null) {
            dialog.dismiss();
        }
    }

    @Optional
    @OnTextChanged(value = R.id.video_title_text, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        // Done is enabled only when the title has a non-whitespace character: "" and "   " disable
        // it, while " a" enables it.
        final String trim = videoTitle.getText() == null ? null : videoTitle.getText().toString();
        final boolean enabled = !TextUtils.isEmpty(trim) && trim.trim().length() > 0;

        doneButton.setEnabled(enabled);
    }

    public interface SubscriptionContentActionListener {
        void dialogConfirmClicked();
    }

    public interface VideoTitleDialogListener {
        void titleDialogConfirmClicked(String newTitle);
    }

}
