/*
 * Lists gigs with swipe-to-refresh and a country filter, and opens the ticket agents of a chosen
 * gig. Every request goes through the presenter with currentFilter; results go to the adapter,
 * which was built over gigItems. The filter dialog's country list is rebuilt only from unfiltered
 * results, so choosing a filter does not reduce the options. An asset id passed to handleAssetId
 * is held in pendingAssetId until a gig with that id is found in gigItems, and then that gig opens
 * once.
 */
package com.talnotec.app.main.gigs.gigs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.talnotec.app.R;
import com.talnotec.app.common.BaseFragment;
import com.talnotec.app.data.models.response.gigs.GigItemResponse;
import com.talnotec.app.data.models.response.gigs.GigVenue;
import com.talnotec.app.dialogs.ErrorDialog;
import com.talnotec.app.main.gigs.GigFilterAlertDialog;
import com.talnotec.app.main.gigs.adapters.GigsRecyclerViewAdapter;
import com.talnotec.app.main.gigs.gigagents.GigAgentsFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Lists the gigs (tickets), filters them by country and opens the ticket agents of a gig.
 */
public class GigsFragment extends BaseFragment implements GigsView,
        GigsRecyclerViewAdapter.TicketItemOnClickListenerInterface,
        GigFilterAlertDialog.AccessFilterMethodsFromFragment {

    private static final String NO_FILTER = "";

    @BindView(R.id.swipe_refresh_layout) SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.gigs_recycler_view) RecyclerView gigsRecyclerView;
    @BindView(R.id.no_gigs_message) TextView noGigsMessage;

    private GigsPresenter mGigsPresenter;
    private GigsRecyclerViewAdapter gigsRecyclerViewAdapter;
    private Unbinder unbinder;
    /**
     * The same list is given to the adapter and searched by openPendingAsset.
     */
    private final List<GigItemResponse> gigItems = new ArrayList<>();
    private final List<String> countryCodes = new ArrayList<>();
    private String currentFilter = NO_FILTER;
    /**
     * Non-null while waiting for a gig with this id to appear; cleared on the first match.
     */
    private String pendingAssetId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGigsPresenter = new GigsPresenterImpl(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gigs, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        gigsRecyclerViewAdapter = new GigsRecyclerViewAdapter(gigItems, this);
        gigsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        gigsRecyclerView.setAdapter(gigsRecyclerViewAdapter);

        // A pull to refresh clears any country filter before reloading.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            currentFilter = NO_FILTER;
            loadGigs();
        });

        loadGigs();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The presenter subscription is dropped before the views are unbound.
        mGigsPresenter.unSubscribe();
        unbinder.unbind();
        super.onDestroyView();
    }

    private void loadGigs() {
        mGigsPresenter.requestGigs(currentFilter);
    }

    @OnClick(R.id.gigs_filter_button)
    public void onFilterButtonClicked() {
        new GigFilterAlertDialog(getActivity(), this, countryCodes).showDialog();
    }

    @Override
    public void sendFilter(String filter) {
        currentFilter = filter;
        loadGigs();
    }

    @Override
    public void showLoading() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onGigsReceived(List<GigItemResponse> gigs) {
        gigsRecyclerViewAdapter.addAll(gigs);
        // An empty result shows the no-gigs message and a non-empty one hides it.
        noGigsMessage.setVisibility(gigs.isEmpty() ? View.VISIBLE : View.GONE);

        // Only unfiltered results give the full set of countries for the filter dialog.
        if (NO_FILTER.equals(currentFilter)) {
            updateCountryCodes(gigs);
        }
        openPendingAsset();
    }

    /**
     * TreeSet removes duplicates and sorts; for example, venues DE, AT, DE and one without a
     * country give [AT, DE].
     */
    private void updateCountryCodes(List<GigItemResponse> gigs) {
        TreeSet<String> codes = new TreeSet<>();
        for (GigItemResponse gig : gigs) {
            GigVenue venue = gig.getGigVenue();
            if (venue != null && venue.getCountry() != null && !venue.getCountry().isEmpty()) {
                codes.add(venue.getCountry());
            }
        }
        countryCodes.clear();
        countryCodes.addAll(codes);
    }

    @Override
    public void onGigsError(String error) {
        // A null error falls back to the try-again-later text.
        ErrorDialog.newInstance(getContext())
                .displayError(getString(R.string.something_went_wrong),
                        error != null ? error : getString(R.string.try_again_later));
    }

    @Override
    public void onNoNetworkConnection() {
        // Only stops the spinner; onNetworkAlive reloads with the same filter.
        hideLoading();
    }

    @Override
    public void onNetworkAlive() {
        loadGigs();
    }

    /**
     * Stores the id and then tries it at once in case the gigs are already loaded; if not,
     * onGigsReceived tries again after the next load.
     */
    @Override
    public void handleAssetId(String assetId) {
        pendingAssetId = assetId;
        super.handleAssetId(assetId);
        openPendingAsset();
    }

    private void openPendingAsset() {
        if (pendingAssetId == null) return;
        for (GigItemResponse gig : gigItems) {
            if (pendingAssetId.equals(gig.getId())) {
                // Cleared before navigating so that a later onGigsReceived does not open the same
                // gig again.
                pendingAssetId = null;
                onTicketItemClicked(gig);
                return;
            }
        }
    }

    @Override
    public void onTicketItemClicked(GigItemResponse gigItemResponse) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ticket", gigItemResponse);

        GigAgentsFragment gigAgentsFragment = new GigAgentsFragment();
        gigAgentsFragment.setArguments(bundle);

        getParentFragmentManager().beginTransaction()
                .replace(getId(), gigAgentsFragment, GigAgentsFragment.GIGS_FRAGMENT_TAG)
                .addToBackStack(GigAgentsFragment.GIGS_FRAGMENT_TAG)
                .commit();
    }
}
