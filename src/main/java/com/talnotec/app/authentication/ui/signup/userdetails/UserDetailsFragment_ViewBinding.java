/*
 * Wires the fragment's annotated fields and click handlers to the inflated layout, and undoes that
 * wiring in unbind. The constructor looks up each view and assigns it to the fragment. It also
 * attaches debounced click listeners to the register button, the add-picture button and the avatar
 * image. unbind clears those fields and listeners, and it may run only once.
 */
package com.talnotec.app.authentication.ui.signup.userdetails;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnotec.app.R;

/**
 * ButterKnife.bind(this, view) in the fragment's onCreateView creates this binding for the
 * fragment.
 */
public class UserDetailsFragment_ViewBinding implements Unbinder {
  private UserDetailsFragment target;

  /**
   * The three clickable views are kept so that unbind can detach their listeners.
   */
  private View viewRegisterBtn;

  private View viewAddNewPhotoButton;

  private View viewAvatarProfilePicture;

  public UserDetailsFragment_ViewBinding(final UserDetailsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is missing from the layout,
    // and the description string names the field in that message.
    target.firstNameEditText = Utils.findRequiredViewAsType(source, R.id.first_name_edit_text, "field 'firstNameEditText'", EditText.class);
    target.lastNameEditText = Utils.findRequiredViewAsType(source, R.id.last_name_edit_text, "field 'lastNameEditText'", EditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.password_edit_text, "field 'passwordEditText'", EditText.class);
    target.reTypePasswordEditText = Utils.findRequiredViewAsType(source, R.id.retype_password_edit_text, "field 'reTypePasswordEditText'", EditText.class);
    // The view is fetched first and cast separately because it serves both a field and a click
    // method.
    view = Utils.findRequiredView(source, R.id.register_btn, "field 'registerBtn' and method 'registerButtonAction'");
    target.registerBtn = Utils.castView(view, R.id.register_btn, "field 'registerBtn'", Button.class);
    viewRegisterBtn = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap reaches
    // registerButtonAction only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.registerButtonAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_picture_button_image_view, "field 'addNewPhotoButton' and method 'onPlusImageClick'");
    target.addNewPhotoButton = Utils.castView(view, R.id.add_picture_button_image_view, "field 'addNewPhotoButton'", ImageView.class);
    viewAddNewPhotoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlusImageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_image_place_holder_image_view, "field 'avatarProfilePicture' and method 'onProfileImageClick'");
    target.avatarProfilePicture = Utils.castView(view, R.id.profile_image_place_holder_image_view, "field 'avatarProfilePicture'", ImageView.class);
    viewAvatarProfilePicture = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onProfileImageClick();
      }
    });
    target.emailCodeEditText = Utils.findRequiredViewAsType(source, R.id.confirmation_code_view_from_sign_up, "field 'emailCodeEditText'", EditText.class);
    target.errorTextView = Utils.findRequiredViewAsType(source, R.id.error_text_view, "field 'errorTextView'", TextView.class);
    target.errorImageView = Utils.findRequiredViewAsType(source, R.id.error_icon_view, "field 'errorImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    UserDetailsFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.firstNameEditText = null;
    target.lastNameEditText = null;
    target.passwordEditText = null;
    target.reTypePasswordEditText = null;
    target.registerBtn = null;
    target.addNewPhotoButton = null;
    target.avatarProfilePicture = null;
    target.emailCodeEditText = null;
    target.errorTextView = null;
    target.errorImageView = null;

    // Listeners are removed so that the detached views no longer call into the fragment.
    viewRegisterBtn.setOnClickListener(null);
    viewRegisterBtn = null;
    viewAddNewPhotoButton.setOnClickListener(null);
    viewAddNewPhotoButton = null;
    viewAvatarProfilePicture.setOnClickListener(null);
    viewAvatarProfilePicture = null;
  }
}
