/*
 * Shows a list dialog of photo actions and reports the chosen action's code to a callback. The
 * action codes also serve as indices into the label table. show offers either all four actions or
 * only take-photo and gallery, depending on itemsToDisplay.
 */
package com.talnotec.app.main.mediapicker;

import android.app.Activity;
import android.app.AlertDialog;

import com.talnotec.app.R;

public class MediaPickerDialog {

    private static final int TAKE_PHOTO = 0;
    private static final int DELETE_PHOTO = 1;
    private static final int CHOOSE_FROM_GALLERY = 2;
    private static final int CANCEL = 3;

    /**
     * Indexed by the action codes above, so this order must stay TAKE_PHOTO, DELETE_PHOTO,
     * CHOOSE_FROM_GALLERY, CANCEL.
     */
    private static final int[] LABELS = {
            R.string.media_picker_take_photo,
            R.string.media_picker_delete_photo,
            R.string.media_picker_choose_from_gallery,
            R.string.cancel
    };

    private final Activity activity;
    private final int itemsToDisplay;
    private final MediaDialogCallback callback;

    public interface MediaDialogCallback {
        void onButtonClick(int which);
    }

    public MediaPickerDialog(Activity activity, int itemsToDisplay, MediaDialogCallback callback) {
        this.activity = activity;
        this.itemsToDisplay = itemsToDisplay;
        this.callback = callback;
    }

    public void show() {
        // Only exactly 4 gives the full list. Any other value, such as 2 or 3, shows take photo
        // and choose from gallery.
        final int[] buttons = itemsToDisplay == 4
                ? new int[]{TAKE_PHOTO, DELETE_PHOTO, CHOOSE_FROM_GALLERY, CANCEL}
                : new int[]{TAKE_PHOTO, CHOOSE_FROM_GALLERY};
        String[] labels = new String[buttons.length];
        for (int i = 0; i < buttons.length; i++) {
            labels[i] = activity.getString(LABELS[buttons[i]]);
        }

        new AlertDialog.Builder(activity)
                .setItems(labels, (dialog, position) -> {
                    dialog.dismiss();
                    // The callback gets the action code, not the list position. In the two-item
                    // list, position 1 yields CHOOSE_FROM_GALLERY, which is 2.
                    callback.onButtonClick(buttons[position]);
                })
                .show();
    }
}
