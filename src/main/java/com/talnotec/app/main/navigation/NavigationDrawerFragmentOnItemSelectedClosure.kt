/*
 * Runs when a drawer position is chosen; the header position does nothing. Other positions index
 * menuItems one lower, so position 3 gives menuItems[2]. When the activity is a SettingsState, a
 * true result from shouldLeaveSettingsWithDialog means a dialog now holds the navigateTo call. A
 * false result navigates at once.
 */
package com.talnotec.app.main.navigation

import com.talnotec.app.logs.TalnoTecLogger

/**
 * Action to wait for a dialog response from user or directly execute the navigation
 */
internal class NavigationDrawerFragmentOnItemSelectedClosure(
    private val fragment: NavigationDrawerFragment,
    private val position: Int
) : () -> Unit {

    override fun invoke() {
        if (position != NavigationDrawerFragment.HEADER_POSITION) {
            val menuItem = fragment.menuItems[position - 1]
            if (fragment.getActivity() is SettingsState) {
                // The lambda is the same navigateTo call, run later when the dialog is answered.
                if ((fragment.getActivity() as SettingsState).shouldLeaveSettingsWithDialog {
                        fragment.navigateTo(menuItem)
                    }) {
                    TalnoTecLogger.d(NavigationDrawerFragment.TAG, "waiting for user selection")
                } else {
                    fragment.navigateTo(menuItem)
                }
            } else {
                fragment.navigateTo(menuItem)
            }
        }
    }
}
