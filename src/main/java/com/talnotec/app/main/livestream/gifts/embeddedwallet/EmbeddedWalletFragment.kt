/*
 * Shows a compact wallet inside the gift flow. The gift from the arguments is stored in the shared
 * viewModel, and when products finish loading for the first time, the first bundle that covers the
 * missing coins is preselected. The selection lives in viewModel.selectedProduct and is drawn by
 * toggling indicators and alpha on the visible rows. Buy passes the selection to the base purchase
 * flow. Completed or newly pending purchases close the wallet through the weak GiftCallback when
 * their dialog is dismissed.
 */
package com.talnotec.app.main.livestream.gifts.embeddedwallet

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.talnotec.app.R
import com.talnotec.app.data.models.response.live.Gift
import com.talnotec.app.main.livestream.gifts.GiftCallback
import com.talnotec.app.main.managers.WalletManager
import com.talnotec.app.main.settings.wallet.WalletBaseFragment
import com.talnotec.app.main.widget.NoScrollLinearLayoutManager
import com.talnotec.app.sharedpreferences.PersistedPreferences
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.embedded_wallet_item.view.*
import kotlinx.android.synthetic.main.fragment_embedded_wallet.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class EmbeddedWalletFragment : WalletBaseFragment() {

    companion object {
        private const val ARG_GIFT = "gift"

        fun newInstance(gift: Gift): EmbeddedWalletFragment {
            return EmbeddedWalletFragment().apply {
                arguments = bundleOf(
                    ARG_GIFT to gift
                )
            }
        }
    }

    /**
     * Held weakly, so if the reference has been cleared, cancelling and closing after a purchase
     * do nothing.
     */
    var callback: WeakReference<GiftCallback>? = null

    /**
     * Only the first finished load runs the automatic bundle choice; later loads reapply the
     * current selection instead.
     */
    private var isFirstTimeLoading: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_embedded_wallet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.run {
            viewModel.gift = getParcelable(ARG_GIFT) as? Gift
        }
        setupAdapter()

        getView()!!.walletBuyButton.setOnClickListener {
            viewModel.selectedProduct?.let {
                // Disabled at once to block repeated taps, and enabled again by the next
                // setLoadingIndicator(false). With no product selected, the tap is ignored.
                getView()!!.walletBuyButton.isEnabled = false
                buyProductClickedCallback.invoke(it)
            }
        }
        getView()!!.walletCancelButton.setOnClickListener {
            callback?.get()?.hideEmbeddedWallet()
        }
    }

    override fun setupAdapter() {
        walletAdapter = EmbeddedWalletAdapter(selectedProductCallback)
        view!!.walletRecyclerView.run {
            layoutManager =
                NoScrollLinearLayoutManager(
                    context,
                    false
                )
            adapter = walletAdapter
            setHasFixedSize(true)
        }

        // Setup initial state
        setLoadingIndicator(isLoading = true, expiryTime = 0)
    }

    /**
     * Besides the base indicator, this ties the buy button to the loading state and redraws the
     * selection once loading ends.
     */
    override fun setLoadingIndicator(isLoading: Boolean, expiryTime: Long) {
        super.setLoadingIndicator(isLoading, expiryTime)

        view!!.walletBuyButton?.let {
            it.isEnabled = !isLoading
        }

        if (!isLoading) {
            val delayMillis = 50L
            // Runs on the main thread after 50 ms. The highlight loop reaches only rows that exist
            // as RecyclerView children at that moment.
            GlobalScope.launch(context = Dispatchers.Main) {
                delay(delayMillis)

                if (isFirstTimeLoading) {
                    isFirstTimeLoading = false
                    selectRequiredCoinBundle()
                } else {
                    viewModel.selectedProduct?.run {
                        selectedProductCallback.invoke(this)
                    }
                }
            }
        }
    }

    private fun selectRequiredCoinBundle() {
        viewModel.gift?.run {
            // For example, price 120 and balance 50 give missingCoins 70. Titles "50 Coins Pack"
            // and "100 Coins Pack" parse to 50 and 100, so index 1 is chosen. A title without
            // digits counts as 0. The pick is the first match in list order, and if the balance
            // already covers the price, index 0 matches. If nothing reaches the amount, nothing is
            // preselected.
            val missingCoins = this.price - WalletManager.balance
            // Coin amount is parsed from the product title, without its last word
            val requiredBundleIndex = viewModel.products
                .map { it.title.split(" ").dropLast(1).joinToString(" ") }
                .map { it.replace("[^0-9]".toRegex(), "") }
                .map { it.toIntOrNull() }
                .indexOfFirst { (it ?: 0) >= missingCoins }

            if (requiredBundleIndex != -1) {
                val requiredSkuDetails = viewModel.products[requiredBundleIndex]
                selectedProductCallback.invoke(requiredSkuDetails)
            }
        }
    }

    /**
     * Compares the product's list index with each child's position among the current RecyclerView
     * children, so it assumes child i shows product i. A product not in the list gives index -1,
     * which dims every row.
     */
    private val selectedProductCallback: (product: SkuDetails) -> Unit = { product ->
        viewModel.selectedProduct = product
        val index = viewModel.products.indexOf(product)
        val recyclerView = view!!.walletRecyclerView
        val count = recyclerView?.childCount ?: 0
        val itemsRange = 0 until count
        itemsRange.forEach {
            val itemView = view!!.walletRecyclerView.getChildAt(it)
            when (index) {
                it -> {
                    itemView.topSelectionIndicator.isVisible = true
                    itemView.bottomSelectionIndicator.isVisible = true
                    itemView.embeddedWalletItemRootLayout.alpha = 1f
                }
                else -> {
                    itemView.topSelectionIndicator.isVisible = false
                    itemView.bottomSelectionIndicator.isVisible = false
                    itemView.embeddedWalletItemRootLayout.alpha = 0.5f
                }
            }
        }
    }

    /**
     * Overrides the base callback and ignores the listener passed in, replacing it with one chosen
     * from the purchase outcome.
     */
    override val purchaseProductCallback: (Purchase?, String?, Throwable?, DialogInterface.OnClickListener?) -> Unit =
        { purchase, msg, billingError, onClickListener ->

            var isAlreadyPending =
                PersistedPreferences.getInstance().purchaseIsAlreadyPending(context, purchase)

            val listener = when {
                // No error and the purchase is completed or newly pending:
                // hide the embedded wallet when the dialog is dismissed
                billingError == null && (purchase == null || purchase.purchaseState == Purchase.PurchaseState.PURCHASED ||
                        !isAlreadyPending && purchase.purchaseState == Purchase.PurchaseState.PENDING) -> {
                    // A null purchase without an error counts as success. Any error, or a pending
                    // purchase that PersistedPreferences already records, gets no listener, so the
                    // wallet stays open.
                    DialogInterface.OnClickListener { dialog, which ->
                        callback?.get()?.hideEmbeddedWallet()
                    }
                }
                else -> null
            }

            super.purchaseProductCallback.invoke(purchase, msg, billingError, listener)
        }

}
