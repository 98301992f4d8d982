/*
 * Asks the user to confirm or cancel a deletion in a full-width dialog that also closes on an
 * outside touch. Each button reports to the optional ActionCallback and then dismisses the dialog.
 * An outside touch dismisses it without calling either callback method.
 */
package com.talnotec.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnotec.app.R;

public class WarningDialog extends Dialog {
    @BindView(R.id.delete_yes)
    Button confirmDelete;

    @BindView(R.id.delete_cancel)
    Button cancelDelete;


    private final ActionCallback callback;

    public WarningDialog(Context context, ActionCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_dialog_warning);
        setCanceledOnTouchOutside(true);
        ButterKnife.bind(this);

        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @OnClick(R.id.delete_yes)
    void confirmDeleteAction() {
        // callback may be null, in which case the button only dismisses the dialog.
        if (callback != null) {
            callback.onConfirm();
        }
        dismiss();
    }

    @OnClick(R.id.delete_cancel)
    void cancelDeleteAction() {
        if (callback != null) {
            callback.onCancel();
        }
        dismiss();
    }

    /**
     * onConfirm and onCancel each run before dismiss, so the dialog is still showing while they
     * execute.
     */
    public interface ActionCallback {
        void onConfirm();
        void onCancel();
    }
}
