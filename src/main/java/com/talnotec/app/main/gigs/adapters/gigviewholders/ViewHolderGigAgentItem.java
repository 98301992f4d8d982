/*
 * Holds the views of one ticket-agent row: the agency logo image, the buy button, and two layouts,
 * one for preferred agents and one for other agents. The constructor binds the fields through
 * ButterKnife, and the getters hand the views to the code that fills the row.
 */
package com.talnotec.app.main.gigs.adapters.gigviewholders;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotec.app.R;

public class ViewHolderGigAgentItem extends RecyclerView.ViewHolder {

    /**
     * Package-private rather than private so the binding class in this package can assign and
     * clear these fields.
     */
    @BindView(R.id.agency_logo) SimpleDraweeView gigAgentImageView;
    @BindView(R.id.ticket_agent_buy_button) Button gigAgentBuyButtonImageView;
    @BindView(R.id.preferred_agent_background) RelativeLayout preferredAgentsLayout;
    @BindView(R.id.other_agents_layout) RelativeLayout otherAgentsLayout;

    public ViewHolderGigAgentItem(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public SimpleDraweeView getGigAgentLogoView() {
        return gigAgentImageView;
    }

    public Button getGigAgentBuyButtonImageView() {
        return gigAgentBuyButtonImageView;
    }

    public RelativeLayout getPreferredAgentsLayout() {
        return preferredAgentsLayout;
    }

    public RelativeLayout getOtherAgentsLayout() {
        return otherAgentsLayout;
    }
}
