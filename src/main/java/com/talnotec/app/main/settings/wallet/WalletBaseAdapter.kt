/*
 * Lists billing products as SkuDetails in a RecyclerView, showing no rows while isLoading is true
 * and giving every row the layout id in itemType. Subclasses supply the view holder, and the base
 * holder fills in each product's price and its title as passed through localizedCoins.
 */
package com.talnotec.app.main.settings.wallet

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.SkuDetails
import com.talnotec.app.R
import com.talnotec.app.localizedCoins
import com.talnotec.app.main.widget.GenericAdapter

abstract class WalletBaseAdapter(val productClickedCallback: ((SkuDetails) -> Unit)) :
    GenericAdapter<SkuDetails>() {
    var isLoading: Boolean = false
        set(value) {
            field = value
            // A full refresh is needed because getItemCount switches between zero and the real
            // count, so no single changed range describes the update.
            notifyDataSetChanged()
        }

    abstract var itemType: Int

    abstract override fun getViewHolder(v: View, viewType: Int): WalletProductsBaseViewHolder


    // No products are shown while loading.
    override fun getItemCount(): Int {
        return if (isLoading) 0 else super.getItemCount()
    }

    override fun getLayoutId(position: Int, obj: SkuDetails) = itemType

    open inner class WalletProductsBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        GenericAdapter.Binder<SkuDetails> {

        override fun bind(item: SkuDetails) {
            itemView.findViewById<TextView>(R.id.walletProductName).text = localizedCoins(item.title)
            itemView.findViewById<AppCompatTextView>(R.id.walletProductPrice).text = item.price
        }
    }
}
