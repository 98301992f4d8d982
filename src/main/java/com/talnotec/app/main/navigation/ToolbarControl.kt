package com.talnotec.app.main.navigation

/**
 * Shows and hides the activity's toolbar
 */
interface ToolbarControl {
    fun hideToolbar()

    fun showToolbar()
}
