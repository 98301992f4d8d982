/*
 * Declares callbacks for showing and hiding wallets, dismissing the gifts fragment and reporting a
 * purchased gift.
 */
package com.talnotec.app.main.livestream.gifts

import com.talnotec.app.data.models.response.live.Gift

interface GiftCallback {
  fun showWallet()

  fun dismissGiftsFragment()

  fun purchasedGift(gift: Gift)

  fun showEmbeddedWallet(gift: Gift)

  fun hideEmbeddedWallet()
}
