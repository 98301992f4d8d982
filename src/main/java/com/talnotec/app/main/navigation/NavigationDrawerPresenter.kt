/*
 * Fetches the environment through NavigationDrawerProvider and pushes its notification count to
 * the NavigationDrawerView. Calling unSubscribe cancels fetches still running, so their callbacks
 * no longer reach the view.
 */
package com.talnotec.app.main.navigation

import com.talnotec.app.data.models.response.main.EnvironmentResponse

class NavigationDrawerPresenter(view: NavigationDrawerView) : NavigationDrawerPresenterContract {

    var navigationDrawerView = view
    var navigationDrawerProvider = NavigationDrawerProvider()

    override fun getNotificationsCount() {
        navigationDrawerProvider.getEnvironment(
            object : NavigationDrawerProvider.EnvironmentFetchResult {
                // Errors are dropped here because the provider has already recorded them to
                // Crashlytics. The view keeps its previous count.
                override fun onError(error: Throwable) {
                }

                override fun onSuccess(response: EnvironmentResponse) {
                    processEnvironment(response)
                }
            }
        )
    }

    override fun unSubscribe() {
        navigationDrawerProvider.unSubscribe()
    }

    private fun processEnvironment(environmentResponse: EnvironmentResponse){
        val data = environmentResponse.data
        val notificationsCount: Int = data.notificationsCount
        navigationDrawerView.updateNotificationsCounts(notificationsCount)
    }
}
