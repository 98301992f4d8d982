/*
 * Immutable menu entry holding title, icon, uri strings and an id.
 */
package com.talnotec.app.main.navigation

data class MenuItem(val title: String, val icon:String, val uri: String, val id: Int)
