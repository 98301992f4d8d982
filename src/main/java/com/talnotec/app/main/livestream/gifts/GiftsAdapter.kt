/*
 * Shows WalletManager's available gifts in a RecyclerView, each with a Lottie animation, a name
 * and a price. Each gift the current balance can't cover is dimmed and shows a top-up layout.
 * Balance checks happen at bind time, so rebinding reflects a new balance. A tap sends the gift to
 * the callback and turns off clicks on every row until enableClicks(true) is called, so only one
 * gift can be picked at a time.
 */
package com.talnotec.app.main.livestream.gifts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.talnotec.app.R
import com.talnotec.app.data.models.response.live.Gift
import com.talnotec.app.dpToPx
import com.talnotec.app.delimiter
import com.talnotec.app.main.managers.WalletManager
import com.talnotec.app.utility.Utils

import kotlinx.android.synthetic.main.gift_item.view.*

class GiftsAdapter(val giftClickedCallback: (Gift) -> Unit) : RecyclerView.Adapter<GiftsAdapter.GiftViewHolder>() {

    // Shared by all rows through the inner view holder, so one tap disables the whole list.
    private var clickEnabled = true
    // Read once when the adapter is built; the adapter never reloads it.
    private var gifts: List<Gift> = WalletManager.availableGifts

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.gift_item, parent, false)
        return GiftViewHolder(view)
    }

    override fun getItemCount() = gifts.size

    override fun onBindViewHolder(holder: GiftViewHolder, position: Int) {
        holder.bind(gifts[position])
    }

    fun enableClicks(enable: Boolean) {
        clickEnabled = enable
    }

    inner class GiftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(gift: Gift) {
            itemView.lottieView.setAnimation(gift.animationResource)
            itemView.lottieView.playAnimation()
            itemView.giftNameTextView.text = gift.name
            itemView.giftPriceTextView.text = "${gift.price.delimiter} Coins"

            // User has a low balance
            val lowBalance = gift.price > WalletManager.balance
            // A price equal to the balance counts as affordable. For example, a price of 100 with
            // a balance of 99 is dimmed to 0.3, and with a balance of 100 it stays at 1.0.
            val valueAlpha = if (lowBalance) {
                0.3f
            } else {
                1.0f
            }
            itemView.topUpLayout.visibility =
                if (lowBalance) View.VISIBLE else View.GONE

            itemView.lottieView.alpha = valueAlpha
            itemView.giftNameTextView.alpha = valueAlpha
            itemView.giftPriceTextView.alpha = valueAlpha

            // Low-balance gifts stay tappable. Each bind replaces the previous listener.
            itemView.setOnClickListener {
                if (clickEnabled) {
                    clickEnabled = false
                    // Highlights the chosen gift before handing it to the callback.
                    itemView.lottieView.background = ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.gift_selected_item_background
                    )
                    giftClickedCallback(gift)
                }
            }
            // Each item gets a quarter of the screen width minus 50.dpToPx. For example, if
            // 50.dpToPx is 150 on a 1080 px screen, (1080 - 150) / 4 gives 232 px after integer
            // division.
            val itemWidth = ((Utils.getScreenWidth() - 50.dpToPx) / 4)
            itemView.giftItemRootLayout.layoutParams.width = itemWidth
        }
    }
}
