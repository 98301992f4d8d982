/*
 * Lists purchasable products as rows. Tapping a row's price label hands its SkuDetails to the
 * callback, and all price labels are kept at one shared width.
 */
package com.talnotec.app.main.settings.wallet

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.billingclient.api.SkuDetails
import com.talnotec.app.R

class WalletProductsAdapter(callback: ((SkuDetails) -> Unit)) : WalletBaseAdapter(callback) {

    /**
     * Widest price label measured so far, in pixels. All view holders share it, and it only ever
     * grows.
     */
    var maxWidth = 0
    override var itemType = R.layout.wallet_item

    override fun getViewHolder(view: View, viewType: Int): WalletProductsViewHolder
            = WalletProductsViewHolder(view)

    inner class WalletProductsViewHolder(itemView: View) : WalletProductsBaseViewHolder(itemView) {
        override fun bind(item: SkuDetails) {
            super.bind(item)

            // The listener is set again on each bind, so a recycled row always reports the product
            // it now shows.
            itemView.findViewById<AppCompatTextView>(R.id.walletProductPrice).setOnClickListener {
                productClickedCallback(item)
            }

            // Gives every price label the width of the widest one measured so far
            itemView.findViewById<AppCompatTextView>(R.id.walletProductPrice).post {
                val width = itemView.findViewById<AppCompatTextView>(R.id.walletProductPrice).measuredWidth
                if (maxWidth < width) {
                    maxWidth = width
                    notifyDataSetChanged()
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.walletProductPrice).layoutParams = (itemView.findViewById<AppCompatTextView>(R.id.walletProductPrice).layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                        this.width = maxWidth
                    }
                }
            }
        }
    }
}
