package com.talnotec.app.main.navigation

/**
 * No-op callback used when toggling the drawer
 */
internal object NavigationDrawerFragmentDrawerLayoutToggleToggleDrawerClosure : () -> Unit {
    /**
     * A stateless singleton: every toggle shares this one instance, and invoking it has no effect.
     */
    override fun invoke() {}
}
