/*
 * Exposes the coin count from its nested data object; getBalance requires data to be non-null.
 */
package com.talnotec.app.data.models.response.wallet;

import com.talnotec.app.data.models.listeners.Response;

public class WalletBalanceResponse implements Response {

    private WalletBalanceDataResponse data;

    public int getBalance() {
        return data.coins;
    }
}
