/*
 * Shows a four-column grid of gifts above the user's coin balance, which it fetches through
 * WalletManager; the grid is redrawn only when the fetched balance differs from the last one
 * applied or on the first fetch. Top-up, message taps and gift taps are passed to a weakly held
 * GiftCallback. Hiding the fragment pauses the Lottie animations of on-screen items; showing it
 * again replays them and refetches the balance.
 */
package com.talnotec.app.main.livestream.gifts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.talnotec.app.R
import com.talnotec.app.data.models.response.live.Gift
import com.talnotec.app.delimiter
import com.talnotec.app.main.managers.WalletManager
import com.talnotec.app.main.widget.GridSpacingItemDecoration
import com.talnotec.app.main.widget.NoScrollGridLayoutManager
import kotlinx.android.synthetic.main.fragment_gifts.*
import java.lang.ref.WeakReference

class GiftsFragment : Fragment() {

    private lateinit var giftsAdapter: GiftsAdapter

    /**
     * Every use goes through get()?, so actions are silently dropped once the referent has been
     * collected.
     */
    var callback: WeakReference<GiftCallback>? = null
    /**
     * Last balance that triggered a redraw; starts at 0.
     */
    private var previousBalance = 0

    var userMessage: String? = null
        set(value) {
            field = value
            // Re-renders the message on each assignment.
            setupUserMessage()
        }

    // Shows the loader until the first balance arrives from the server
    private var firstLoad: Boolean = WalletManager.balance == 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_gifts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        coinsTextView?.text = WalletManager.balance.delimiter

        setupRecyclerView()
        setupUserMessage()
        showLoader(firstLoad)
        topUpTextView.setOnClickListener { callback?.get()?.showWallet() }
        userCommentTextView.setOnClickListener { callback?.get()?.dismissGiftsFragment() }
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment is not visible, so it skips the refresh here and gets it from
        // onHiddenChanged instead.
        if (isVisible) {
            updateUserBalance()
            giftsAdapter.enableClicks(true)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            pauseGifts()
        } else {
            giftsAdapter.enableClicks(true)
            updateUserBalance()
            playGifts()
        }
    }

    fun updateUserBalance() {

        WalletManager.getBalanceFromServer { balance ->

            if (view == null) return@getBalanceFromServer
            coinsTextView?.text = balance.delimiter

            // For example, with previousBalance 100, a reply of 100 changes nothing, while a reply
            // of 80 rebinds every gift item.
            if (firstLoad || previousBalance != balance) {
                if (firstLoad) {
                    firstLoad = false
                    // The first reply redraws the whole list and, below, hides the loader shown
                    // since onViewCreated.
                    giftsAdapter.notifyDataSetChanged()
                } else {
                    giftsAdapter.notifyItemRangeChanged(0, WalletManager.availableGifts.size)
                }
                previousBalance = balance
                showLoader(false)
            }

        }
    }

    private fun setupUserMessage() {
        userCommentTextView.text = userMessage
        // A whitespace-only message hides the layout too.
        userCommentLayout.visibility = if (userMessage?.trim().isNullOrBlank()) View.GONE else View.VISIBLE
    }

    private fun setupRecyclerView() {

        giftsAdapter = GiftsAdapter(giftClickedCallback)

        with(giftsRecyclerView) {
            layoutManager = NoScrollGridLayoutManager(context, 4, false)
            adapter = giftsAdapter
            // The trailing true is passed to the decoration along with the four columns and the
            // spacing dimension.
            addItemDecoration(GridSpacingItemDecoration(4, resources.getDimension(R.dimen.gift_item_margin).toInt(), true))
            setHasFixedSize(true)
        }
    }

    private fun showLoader(show: Boolean) {
        val visibility = if (show) View.VISIBLE else View.GONE
        giftsProgressBar.visibility = visibility
        giftsProgressBarContainer.visibility = visibility
    }

    private fun pauseGifts() {
        // The drawable is resolved once and set as the background of every paused animation view;
        // only currently attached children are touched.
        val drawable = context?.let { ContextCompat.getDrawable(it, R.drawable.gift_item_background)  }
        for (i in 0 until giftsRecyclerView.childCount) {
            giftsRecyclerView.getChildAt(i).run {
                findViewById<LottieAnimationView>(R.id.lottieView).pauseAnimation()
                drawable?.let { findViewById<LottieAnimationView>(R.id.lottieView).background = it }
            }
        }

    }

    private fun playGifts() {
        for (i in 0 until giftsRecyclerView.childCount) {
            giftsRecyclerView.getChildAt(i).run {
                findViewById<LottieAnimationView>(R.id.lottieView).playAnimation()
            }
        }
    }

    private val giftClickedCallback: (Gift) -> Unit = {
        if (WalletManager.balance < it.price) {
            callback?.get()?.showEmbeddedWallet(it)
        } else {
            callback?.get()?.purchasedGift(it)
        }
    }

    companion object {
        const val TAG = "GiftsFragment"
    }
}
