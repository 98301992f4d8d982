/*
 * Shows a list of ticket agents, each row holding a logo image and a buy button that passes the
 * agent's URL to the caller through GigAgentBuyButtonInterface. onBindViewHolder stores the item
 * at the position in the gigAgentItem field, then runs the preferred-agent check, the Fresco logo
 * load and the click wiring in turn. setPreferredAgent reads that field, so it must be assigned
 * first. addAll appends to the same list passed to the constructor and redraws every row.
 */
package com.talnotec.app.main.gigs.adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotec.app.R;
import com.talnotec.app.data.models.response.gigs.GigAgentResponse;
import com.talnotec.app.main.gigs.adapters.gigviewholders.ViewHolderGigAgentItem;

import java.util.List;

public class GigAgentsRecyclerViewAdapter extends RecyclerView.Adapter<ViewHolderGigAgentItem> {

    private List<GigAgentResponse> gigItemResponse;
    private GigAgentBuyButtonInterface gigAgentBuyButtonInterface;

    /**
     * Gate for addAtTheBeginning, which inserts only while this is false; it starts as true.
     */
    private boolean headerAdded = true;

    /**
     * Item of the row currently being bound. It is shared with setPreferredAgent instead of being
     * passed as an argument, and it holds only the most recently bound position.
     */
    private GigAgentResponse gigAgentItem;

    public interface GigAgentBuyButtonInterface {
        void onBuyButtonClicked(String url);
    }

    public GigAgentsRecyclerViewAdapter(List<GigAgentResponse> gigItemResponse, GigAgentBuyButtonInterface gigAgentBuyButtonInterface) {
        this.gigItemResponse = gigItemResponse;
        this.gigAgentBuyButtonInterface = gigAgentBuyButtonInterface;
    }

    @NonNull
    @Override
    public ViewHolderGigAgentItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ticket_agent, parent, false);

        return new ViewHolderGigAgentItem(view);
    }

    @Override
    public int getItemCount() {
        return gigItemResponse.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderGigAgentItem holder, int position) {
        gigAgentItem= gigItemResponse.get(position);
        SimpleDraweeView gigAgentLogoImageView;
        Button gigAgentBuyButtonImageView;

        gigAgentLogoImageView = holder.getGigAgentLogoView();
        gigAgentBuyButtonImageView = holder.getGigAgentBuyButtonImageView();
        String gigAgentUrl = gigAgentItem.getUrl();
        String gigAgentLogoUrl = gigAgentItem.getLogo();

        setPreferredAgent(holder);
        setAgentLogo(gigAgentLogoUrl, gigAgentLogoImageView);
        setBuyButtonOnClickListener(gigAgentBuyButtonImageView, gigAgentUrl);
    }

    private void setBuyButtonOnClickListener(Button gigAgentBuyButtonImageView, String gigAgentUrl) {
        // The lambda captures this row's URL. Binding the button again replaces the earlier
        // listener, so a recycled row reports the current agent.
        gigAgentBuyButtonImageView.setOnClickListener((view) -> gigAgentBuyButtonInterface.onBuyButtonClicked(gigAgentUrl));
    }

    private void setAgentLogo(String gigAgentLogoUrl, SimpleDraweeView gigAgentLogoImageView) {
        Uri gigAvatarUri = Uri.parse(gigAgentLogoUrl);
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(gigAvatarUri)
                .build();
        // Setting the controller replaces the one from the row's earlier binding, so the logo
        // shown follows the current item.
        gigAgentLogoImageView.setController(draweeController);
    }

    public void addAll(List<GigAgentResponse> gigAgentResponseList) {
        // A null list is ignored. Otherwise the new agents are appended after the existing ones,
        // and notifyDataSetChanged rebinds every row.
        if (gigAgentResponseList != null) {
            this.gigItemResponse.addAll(gigAgentResponseList);
            notifyDataSetChanged();
        }
    }

    private void setPreferredAgent(@NonNull ViewHolderGigAgentItem holder) {
        RelativeLayout preferredAgentsLayout;
        RelativeLayout otherAgentsLayout;

        // Only a preferred value of exactly 1 makes both the preferred and other-agents layouts
        // visible. For any other value, this method leaves their visibility untouched.
        if (gigAgentItem.getPreferred()==1){
            addAtTheBeginning(gigAgentItem);
            preferredAgentsLayout = holder.getPreferredAgentsLayout();
            otherAgentsLayout = holder.getOtherAgentsLayout();
            otherAgentsLayout.setVisibility(View.VISIBLE);
            preferredAgentsLayout.setVisibility(View.VISIBLE);
        }
    }

    public void addAtTheBeginning(GigAgentResponse gigAgentResponse) {
        // Inserts at index 0 only while headerAdded is false, then sets it to true, so a second
        // call adds nothing.
        if (!headerAdded) {
            this.gigItemResponse.add(0, gigAgentResponse);
            notifyDataSetChanged();
            headerAdded = true;
        }
    }
}
