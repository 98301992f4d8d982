/*
 * Holds the progress spinner shown as a list footer. The constructor binds the spinner through
 * ButterKnife and then tints its indeterminate drawable with the artist base colour.
 */
package com.talnotec.app.main.notifications.viewholders;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnotec.app.R;

public class NotificationsFooterViewHolder extends RecyclerView.ViewHolder {

  @BindView(R.id.progress_bar) ProgressBar mProgressBar;

  public NotificationsFooterViewHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
    // MULTIPLY blends the colour into the drawable's own pixels, so transparent parts stay
    // transparent and only the spinner takes the tint.
    mProgressBar.getIndeterminateDrawable()
        .setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.artistBaseColor),
            PorterDuff.Mode.MULTIPLY);
  }
}
