/*
 * Binds the views of a settings layout into the fields of a SettingsFragment and later clears
 * them. The constructor looks up each view by resource id under the given root and writes it into
 * the target's field. Views stored as a specific widget type are checked against that type, and
 * the others are kept as plain View. Construction must come first. unbind may then run exactly
 * once, which nulls the same fields so the fragment stops referencing the view hierarchy.
 */
package com.talnotec.app.main.settings;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as already cleared.
   */
  private SettingsFragment target;

  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field in its message, if the id is absent under
    // source or the view has a different type.
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.save, "field 'btnSave'", Button.class);
    target.etFirstName = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'etFirstName'", EditText.class);
    target.etLastName = Utils.findRequiredViewAsType(source, R.id.last_name, "field 'etLastName'", EditText.class);
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.username, "field 'etUsername'", EditText.class);
    target.ivProfilePicture = Utils.findRequiredViewAsType(source, R.id.profile_picture, "field 'ivProfilePicture'", ImageView.class);
    target.tvProfileImageType = Utils.findRequiredViewAsType(source, R.id.profile_picture_type, "field 'tvProfileImageType'", TextView.class);
    // These four are only shown, hidden or styled, so no cast is requested.
    target.profilePictureLayout = Utils.findRequiredView(source, R.id.profile_picture_layout, "field 'profilePictureLayout'");
    target.avatarOutline = Utils.findRequiredView(source, R.id.avatar_outline, "field 'avatarOutline'");
    target.loadingView = Utils.findRequiredView(source, R.id.progress_view, "field 'loadingView'");
    target.settingsParent = Utils.findRequiredView(source, R.id.settings_parent, "field 'settingsParent'");
    target.usernameTextView = Utils.findRequiredViewAsType(source, R.id.username_text, "field 'usernameTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // A second unbind fails loudly instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later unbind call hits the check above.
    this.target = null;

    target.btnSave = null;
    target.etFirstName = null;
    target.etLastName = null;
    target.etUsername = null;
    target.ivProfilePicture = null;
    target.tvProfileImageType = null;
    target.profilePictureLayout = null;
    target.avatarOutline = null;
    target.loadingView = null;
    target.settingsParent = null;
    target.usernameTextView = null;
  }
}
