/*
 * Fills and empties the four view fields of ViewHolderGigAgentItem for ButterKnife. The
 * constructor looks up each view by id in the row and stores it on the holder. unbind clears them,
 * and it works only once per binding object.
 */
package com.talnotec.app.main.gigs.adapters.gigviewholders;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotec.app.R;

public class ViewHolderGigAgentItem_ViewBinding implements Unbinder {
  private ViewHolderGigAgentItem target;

  public ViewHolderGigAgentItem_ViewBinding(ViewHolderGigAgentItem target, View source) {
    this.target = target;

    // Throws IllegalStateException naming the quoted field if the id is missing from the row or
    // the view is not of the requested type.
    target.gigAgentImageView = Utils.findRequiredViewAsType(source, R.id.agency_logo, "field 'gigAgentImageView'", SimpleDraweeView.class);
    target.gigAgentBuyButtonImageView = Utils.findRequiredViewAsType(source, R.id.ticket_agent_buy_button, "field 'gigAgentBuyButtonImageView'", Button.class);
    target.preferredAgentsLayout = Utils.findRequiredViewAsType(source, R.id.preferred_agent_background, "field 'preferredAgentsLayout'", RelativeLayout.class);
    target.otherAgentsLayout = Utils.findRequiredViewAsType(source, R.id.other_agents_layout, "field 'otherAgentsLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ViewHolderGigAgentItem target = this.target;
    // Because target is cleared before the fields are nulled, a second unbind fails here instead
    // of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gigAgentImageView = null;
    target.gigAgentBuyButtonImageView = null;
    target.preferredAgentsLayout = null;
    target.otherAgentsLayout = null;
  }
}
