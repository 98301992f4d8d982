/*
 * Lists wallet products for the embedded wallet using the embedded_wallet_item layout. Rows are
 * bound by the base holder, and a tap anywhere on a row passes that row's SkuDetails to the base
 * adapter's productClickedCallback.
 */
package com.talnotec.app.main.livestream.gifts.embeddedwallet

import android.view.View
import com.android.billingclient.api.SkuDetails
import com.talnotec.app.R
import com.talnotec.app.main.settings.wallet.WalletBaseAdapter

class EmbeddedWalletAdapter(callback: (product: SkuDetails) -> Unit) :
    WalletBaseAdapter(callback) {

    override var itemType: Int = R.layout.embedded_wallet_item

    override fun getViewHolder(view: View, viewType: Int): EmbeddedWalletViewHolder {
        return EmbeddedWalletViewHolder(view)
    }

    inner class EmbeddedWalletViewHolder(itemView: View) : WalletProductsBaseViewHolder(itemView) {
        override fun bind(item: SkuDetails) {
            with(itemView) {
                super.bind(item)

                // This is set after super.bind, so a recycled row's listener is replaced with one
                // that reports the item it now shows.
                itemView.setOnClickListener {
                    productClickedCallback.invoke(item)
                }
            }
        }
    }

}
