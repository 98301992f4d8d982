/*
 * Assigns the dialog's list, apply and close views from a source view and wires the apply and
 * close clicks to the dialog's handler methods through debouncing listeners. unbind undoes all of
 * this. The one-argument constructor uses the dialog's own window decor view as the source.
 */
package com.talnotec.app.main.gigs;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class GigFilterAlertDialog_ViewBinding implements Unbinder {
    private GigFilterAlertDialog target;

    private View viewApplyButton;
    private View viewCloseButton;

    public GigFilterAlertDialog_ViewBinding(GigFilterAlertDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public GigFilterAlertDialog_ViewBinding(final GigFilterAlertDialog target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing, using the quoted description in its
        // message.
        target.countryListView = Utils.findRequiredViewAsType(source, R.id.countries_list_view, "field 'countryListView'", ListView.class);
        view = Utils.findRequiredView(source, R.id.apply_button_text_view, "field 'applyButtonImageView' and method 'setApplyButtonTextViewOnClickListener'");
        target.applyButtonImageView = Utils.castView(view, R.id.apply_button_text_view, "field 'applyButtonImageView'", TextView.class);
        viewApplyButton = view;
        // DebouncingOnClickListener drops repeat clicks that arrive right after one it handled, so
        // a quick double tap does not apply twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.setApplyButtonTextViewOnClickListener();
            }
        });
        view = Utils.findRequiredView(source, R.id.gig_filter_close_button, "field 'closeButton' and method 'setCloseButtonOnClickListener'");
        target.closeButton = Utils.castView(view, R.id.gig_filter_close_button, "field 'closeButton'", ImageView.class);
        viewCloseButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.setCloseButtonOnClickListener();
            }
        });
    }

    @Override
    public void unbind() {
        GigFilterAlertDialog target = this.target;
        // A second unbind throws, since target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.countryListView = null;
        target.applyButtonImageView = null;
        target.closeButton = null;

        // Removing the listeners drops their references to target, along with the cleared view
        // fields.
        viewApplyButton.setOnClickListener(null);
        viewApplyButton = null;
        viewCloseButton.setOnClickListener(null);
        viewCloseButton = null;
    }
}
