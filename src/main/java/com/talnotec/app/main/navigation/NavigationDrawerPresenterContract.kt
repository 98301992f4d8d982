/*
 * Presenter operations: fetching the notification count and cancelling that fetch.
 */
package com.talnotec.app.main.navigation

interface NavigationDrawerPresenterContract {
    fun getNotificationsCount()

    fun unSubscribe()
}
