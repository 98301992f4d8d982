/*
 * Package-private holder for the coin count nested inside a wallet balance response.
 */
package com.talnotec.app.data.models.response.wallet;

class WalletBalanceDataResponse {
    int coins;
}
