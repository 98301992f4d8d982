/*
 * Callback for a clicked list item, given its view, an action code and its position.
 */
package com.talnotec.app.main.videos;

import android.view.View;

public interface ItemClickListener {
    void recyclerViewOnItemClicked(View view, int action, int position);
}
