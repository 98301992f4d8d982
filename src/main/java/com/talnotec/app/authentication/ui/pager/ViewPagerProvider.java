/*
 * Data-side contract that performs authorisation for the pager presenter and can be unsubscribed.
 */
package com.talnotec.app.authentication.ui.pager;

import com.talnotec.app.network.OnRxPresenterListener;

interface ViewPagerProvider extends OnRxPresenterListener {
    void authorise();
}
