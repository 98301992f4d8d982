/*
 * Shows the wallet screen. It inflates the layout, asks for a fresh balance on every resume, and
 * wires the product list to the adapter created by the base class's setupAdapter hook.
 */
package com.talnotec.app.main.settings.wallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnotec.app.R
import com.talnotec.app.main.managers.WalletManager
import com.talnotec.app.main.widget.Separator

class WalletFragment : WalletBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = inflater.inflate(R.layout.wallet_fragment, container, false)

    override fun onResume() {
        super.onResume()
        // This runs on every resume rather than once, so each return to this screen requests the
        // balance again.
        WalletManager.getBalanceFromServer(null)
    }

    override fun setupAdapter() {
        walletAdapter = WalletProductsAdapter(buyProductClickedCallback)
        // view!! needs onCreateView to have already returned the inflated layout; calling this
        // before then, or after the view is destroyed, throws.
        view!!.findViewById<RecyclerView>(R.id.walletRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = walletAdapter
            addItemDecoration(Separator(ContextCompat.getDrawable(context, R.drawable.separator), false, true))
            setHasFixedSize(true)
        }
        // Turns the loading indicator on, with an expiry time of 0, once the list is wired up.
        setLoadingIndicator(true, 0L)
    }

    companion object {
        fun newInstance() = WalletFragment()
    }
}
