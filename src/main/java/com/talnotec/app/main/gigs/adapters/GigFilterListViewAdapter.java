/*
 * Lists country names for a filter, built from a list of country codes, by turning each code into
 * its display name through Locale. getView reuses recycled row views and keeps a ButterKnife-bound
 * ViewHolder in each view's tag. getCount follows the size of the list given to the constructor.
 */
package com.talnotec.app.main.gigs.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnotec.app.R;

import java.util.List;
import java.util.Locale;

public class GigFilterListViewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String> gigFilterResponsesList;

    public GigFilterListViewAdapter(Context context, List<String> gigFilterResponsesList) {
        inflater = LayoutInflater.from(context);
        this.gigFilterResponsesList = gigFilterResponsesList;
    }

    @Override
    public int getCount() {
        return gigFilterResponsesList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Row ids are simply the positions.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Only a fresh view is inflated and given a holder. A recycled view already carries a
        // holder in its tag, and the line below reads it back in both cases.
        if (view == null) {
            view = inflater.inflate(R.layout.item_filter_country, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        // An empty language with the code as the country makes getDisplayCountry return the
        // country's name in the default locale. For example, "DE" becomes "Germany" on an
        // English-language device.
        Locale locale = new Locale("", gigFilterResponsesList.get(position));
        holder = (ViewHolder) view.getTag();

        holder.cityFilterTextView.setText(locale.getDisplayCountry());

        return view;
    }

    class ViewHolder {

        @BindView(R.id.filter_country_text_view)
        TextView cityFilterTextView;

        ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }
}
