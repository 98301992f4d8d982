/*
 * Immutable value holding one subscription platform's identifiers, management link and text.
 */
package com.talnotec.app.main.subscriptions

data class Platform(val keyword: String, val apiString: String, val url: String, val text: String)
