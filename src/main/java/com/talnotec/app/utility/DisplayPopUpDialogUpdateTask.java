package com.talnotec.app.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talnotec.app.dialogs.UpdateAppDialog;

/**
 * Asks the user to update the app: shows UpdateAppDialog on the main thread (the request comes from a network thread)
 */
public class DisplayPopUpDialogUpdateTask {

    private final Context context;
    private final String message;

    public DisplayPopUpDialogUpdateTask(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    public void execute() {
        new Handler(Looper.getMainLooper()).post(() -> new UpdateAppDialog(context, message).showDialog());
    }
}
