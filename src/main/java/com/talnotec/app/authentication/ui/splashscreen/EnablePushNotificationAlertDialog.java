/*
 * Shows a full-screen, undimmed dialog that asks the user to enable push notifications, and stores
 * the answer in persisted preferences. showPushNotificationsAlert must run first, because it
 * creates the dialog and binds the annotated views and click handlers through ButterKnife, and
 * both handlers use the dialog field it sets. Tapping OK stores the flag as true and sends the
 * Firebase messaging token to the server. Tapping "later" stores false and increments a counter.
 */
package com.talnotec.app.authentication.ui.splashscreen;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnotec.app.R;
import com.talnotec.app.fcm.FCMMain;
import com.talnotec.app.sharedpreferences.PersistedPreferences;
import com.talnotec.app.utility.FontHelper;
import com.google.firebase.messaging.FirebaseMessaging;

public class EnablePushNotificationAlertDialog {

    private final Context context;
    /**
     * Null until showPushNotificationsAlert runs; each call replaces it with a new dialog.
     */
    private Dialog dialog;

    @BindView(R.id.ok_button_image_view)
    ImageView okButtonImageView;

    @BindView(R.id.notifications_later_text_view)
    TextView laterTextView;

    @BindView(R.id.title_text_view)
    TextView titleTextView;

    @BindView(R.id.text_1_text_view)
    TextView textOneView;

    @BindView(R.id.text_2_text_view)
    TextView textTwoView;

    public EnablePushNotificationAlertDialog(Context context) {
        this.context = context;
    }

    public void showPushNotificationsAlert() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_push_notifications);
        dialog.setCanceledOnTouchOutside(true);

        // Must follow setContentView, because the views are looked up in the dialog's inflated
        // layout; until then the annotated fields are null.
        ButterKnife.bind(this, dialog);
        titleTextView.setTypeface(FontHelper.get(context, "Roboto-Bold.ttf"));
        textOneView.setTypeface(FontHelper.get(context, "Roboto-Regular.ttf"));
        textTwoView.setTypeface(FontHelper.get(context, "Roboto-Regular.ttf"));
        laterTextView.setTypeface(FontHelper.get(context, "Roboto-Bold.ttf"));

        Window window = dialog.getWindow();
        // MATCH_PARENT both ways, no dimming and a transparent background let the layout itself
        // fill the screen.
        window.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    @OnClick(R.id.ok_button_image_view)
    public void setOkButtonImageViewOnClickListener() {
        PersistedPreferences.getInstance().persistBoolean(context, "push_notification_enabled", true);
        // The dialog stays open until the token request completes and closes on success or
        // failure, but the token is only sent on success.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                String token = task.getResult();
                // This cast needs the constructor's context to be an Activity.
                FCMMain fcmMain = new FCMMain((Activity) context);
                fcmMain.sendRegistrationToServer(token);
            }
            dialog.dismiss();
        });
    }

    @OnClick(R.id.notifications_later_text_view)
    public void setLaterTextViewAction() {
        PersistedPreferences.getInstance().persistBoolean(context, "push_notification_enabled", false);
        // Reads the value under key "0", defaulting to 0, so the first "later" tap stores 1, the
        // second 2.
        int count = PersistedPreferences.getInstance().getIntegerValue(context, "0", 0);
        count += 1;
        PersistedPreferences.getInstance().persistInteger(context, "0", count);
        dialog.dismiss();
    }

}
