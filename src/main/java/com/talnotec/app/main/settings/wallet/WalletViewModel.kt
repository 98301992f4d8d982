/*
 * Holds the product list, the chosen product and a gift for the wallet screen as a ViewModel, so
 * they survive configuration changes.
 */
package com.talnotec.app.main.settings.wallet

import androidx.lifecycle.ViewModel
import com.android.billingclient.api.SkuDetails
import com.talnotec.app.data.models.response.live.Gift

class WalletViewModel : ViewModel() {
    var products: List<SkuDetails> = emptyList()
    var selectedProduct: SkuDetails? = null
    var gift: Gift? = null
}
