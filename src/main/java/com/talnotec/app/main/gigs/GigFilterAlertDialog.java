/*
 * Shows a full-screen, transparent, non-dimming dialog that lists the given filter strings and
 * lets the user pick at most one before applying it. showDialog builds a fresh inner Dialog each
 * time, binds its views, attaches the list adapter and click handling, then shows it. The close
 * and apply handlers therefore rely on showDialog having run first. The current choice lives in
 * chosenFilter and oneFilterFlag, and each row's text color mirrors whether that row is selected.
 * Apply hands the choice to the fragment callback and closes the dialog, while close just cancels
 * it.
 */
package com.talnotec.app.main.gigs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnotec.app.R;
import com.talnotec.app.main.gigs.adapters.GigFilterListViewAdapter;
import com.talnotec.app.utility.Utils;

import java.util.List;

public class GigFilterAlertDialog extends Dialog {
    private GigFilterAlertDialog.AccessFilterMethodsFromFragment accessFilterMethodsFromFragment;
    private Context context;
    @BindView(R.id.countries_list_view)
    ListView countryListView;
    @BindView(R.id.apply_button_text_view)
    TextView applyButtonImageView;
    @BindView(R.id.gig_filter_close_button)
    ImageView closeButton;
    /**
     * True while a filter is chosen. It and chosenFilter are set and cleared together.
     */
    private boolean oneFilterFlag = false;
    private String chosenFilter = null;
    private Dialog dialog;
    private List<String> allGigsFilterList;

    public interface AccessFilterMethodsFromFragment {
        void sendFilter(String filter);
    }

    public GigFilterAlertDialog(Context context,  GigFilterAlertDialog.AccessFilterMethodsFromFragment accessFilterMethodsFromFragment, List<String> allGigsFilterList) {
        super(context);
        this.context = context;
        this.accessFilterMethodsFromFragment = accessFilterMethodsFromFragment;
        this.allGigsFilterList = allGigsFilterList;
    }

    private void setUpDialog() {
        dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog_gigs_filter);

        // Binding must come before the listener setup and setAdapter below, because
        // countryListView is only assigned here.
        ButterKnife.bind(this, dialog);
        setFilterListViewOnItemClickListener();

        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        GigFilterListViewAdapter gigFilterListViewAdapter = new GigFilterListViewAdapter(context, allGigsFilterList);
        countryListView.setAdapter(gigFilterListViewAdapter);


    }

    public void showDialog() {
        setUpDialog();
        dialog.show();
    }

    @OnClick(R.id.gig_filter_close_button)
    public void setCloseButtonOnClickListener() {
        dialog.cancel();
    }

    private void setFilterListViewOnItemClickListener() {

        countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView filterTextView = view.findViewById(R.id.filter_country_text_view);
                String filter = allGigsFilterList.get(position);

                // With nothing chosen, tapping a row whose text is white turns it the accent color
                // and makes it the choice. With a choice held, tapping the accent-colored row
                // clears it, and any other row only shows a toast, which keeps a single selection.
                if(!oneFilterFlag) {
                    if(filterTextView.getTextColors() == ColorStateList.valueOf(Color.WHITE)) {
                        filterTextView.setTextColor(Utils.themeAttributeToColor(R.attr.colorAccent, context));
                        chosenFilter = filter;
                        oneFilterFlag = true;
                    }
                } else {
                    if(filterTextView.getTextColors() == ColorStateList.valueOf(Utils.themeAttributeToColor(R.attr.colorAccent, context))){
                        filterTextView.setTextColor(Color.WHITE);
                        oneFilterFlag = false;
                        chosenFilter = null;
                    } else {
                        Toast.makeText(context, "Already selected a filter!", Toast.LENGTH_SHORT).show();
                    }
                }



            }

        });
    }
    @OnClick(R.id.apply_button_text_view)
    public void setApplyButtonTextViewOnClickListener() {
        // Without a choice the dialog stays open. Otherwise the state is reset before closing, so
        // a later showDialog starts with nothing selected.
        if(chosenFilter != null) {
            oneFilterFlag = false;
            accessFilterMethodsFromFragment.sendFilter(chosenFilter);
            chosenFilter = null;
            dialog.cancel();
        } else {
            Toast.makeText(context, "Please select a filter", Toast.LENGTH_SHORT).show();
        }
    }


}
