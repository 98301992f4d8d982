/*
 * Connects the dialog's fields and click handlers to views found under a source view, as
 * ButterKnife.bind does for EnablePushNotificationAlertDialog. The constructor resolves each view
 * and fails if an id is absent or has the wrong type. It routes clicks on the OK image and the
 * "later" text to the target's handler methods. unbind reverses this once, nulling the target's
 * view fields and removing both click listeners.
 */
package com.talnotec.app.authentication.ui.splashscreen;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class EnablePushNotificationAlertDialog_ViewBinding implements Unbinder {
  private EnablePushNotificationAlertDialog target;

  /**
   * Kept so unbind can remove the click listener from the same view it was set on.
   */
  private View viewOkButtonImageView;

  private View viewLaterTextView;

  public EnablePushNotificationAlertDialog_ViewBinding(EnablePushNotificationAlertDialog target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ok_button_image_view, "field 'okButtonImageView' and method 'setOkButtonImageViewOnClickListener'");
    target.okButtonImageView = Utils.castView(view, R.id.ok_button_image_view, "field 'okButtonImageView'", ImageView.class);
    viewOkButtonImageView = view;
    // DebouncingOnClickListener drops taps that arrive in quick succession, so a double tap does
    // not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setOkButtonImageViewOnClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.notifications_later_text_view, "field 'laterTextView' and method 'setLaterTextViewAction'");
    target.laterTextView = Utils.castView(view, R.id.notifications_later_text_view, "field 'laterTextView'", TextView.class);
    viewLaterTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setLaterTextViewAction();
      }
    });
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.textOneView = Utils.findRequiredViewAsType(source, R.id.text_1_text_view, "field 'textOneView'", TextView.class);
    target.textTwoView = Utils.findRequiredViewAsType(source, R.id.text_2_text_view, "field 'textTwoView'", TextView.class);
  }

  @Override
  public void unbind() {
    EnablePushNotificationAlertDialog target = this.target;
    // A second unbind finds target already null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.okButtonImageView = null;
    target.laterTextView = null;
    target.titleTextView = null;
    target.textOneView = null;
    target.textTwoView = null;

    viewOkButtonImageView.setOnClickListener(null);
    viewOkButtonImageView = null;
    viewLaterTextView.setOnClickListener(null);
    viewLaterTextView = null;
  }
}
