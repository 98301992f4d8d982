/*
 * Fills the abort dialog's two buttons and message text view from the given root by id. If any
 * view is missing or has another type, it fails with an exception that names the field. unbind
 * clears all three fields.
 */
package com.talnotec.app.main.livestream.artist;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class AbortStreamingAlertDialog_ViewBinding implements Unbinder {
  private AbortStreamingAlertDialog target;

  public AbortStreamingAlertDialog_ViewBinding(AbortStreamingAlertDialog target, View source) {
    this.target = target;

    target.abortBroadcastButton = Utils.findRequiredViewAsType(source, R.id.abort_broadcast_second_button, "field 'abortBroadcastButton'", Button.class);
    target.continueBroadcastButton = Utils.findRequiredViewAsType(source, R.id.continue_broadcast_button, "field 'continueBroadcastButton'", Button.class);
    target.abortLiveStreamingMessageTextView = Utils.findRequiredViewAsType(source, R.id.abort_live_streaming_message_text_view, "field 'abortLiveStreamingMessageTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    // Nulling target before the fields are cleared makes a repeated unbind throw
    // IllegalStateException instead of clearing twice.
    AbortStreamingAlertDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.abortBroadcastButton = null;
    target.continueBroadcastButton = null;
    target.abortLiveStreamingMessageTextView = null;
  }
}
