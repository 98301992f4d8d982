package com.talnotec.app.main.navigation

/**
 * Implemented by the settings screen, which may ask the user before it is left
 */
interface SettingsState {

    /**
     * Returns true when a confirmation dialog is shown; [onPositiveResponse] then runs once the user agrees.
     */
    fun shouldLeaveSettingsWithDialog(onPositiveResponse: () -> Unit): Boolean

    fun showSettingsTabAt(index: Int)
}
