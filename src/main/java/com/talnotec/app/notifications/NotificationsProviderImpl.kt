/*
 * Runs three API requests for a caller: marking a notification viewed, fetching a page of
 * notifications, and loading a live video by id. Each request runs on the IO scheduler and
 * delivers its result to a listener on the Android main thread. Every subscription goes into one
 * shared CompositeSubscription, so unSubscribe cancels all pending requests at once. Errors from
 * the two notification calls are logged and sent to Crashlytics before the listener hears of them.
 */
package com.talnotec.app.notifications

import com.talnotec.app.data.models.response.live.LiveVideoItemResponse
import com.talnotec.app.data.models.response.main.NotificationsResponse
import com.talnotec.app.data.models.response.main.ViewAssetNotification
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.main.notifications.GetVideoListener
import com.talnotec.app.main.notifications.NotificationUpdateStatus
import com.talnotec.app.main.notifications.NotificationsFetchListener
import com.talnotec.app.main.notifications.NotificationsProvider
import com.talnotec.app.network.ApiService
import com.talnotec.app.network.CustomObserver
import com.google.firebase.crashlytics.FirebaseCrashlytics
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class NotificationsProviderImpl : NotificationsProvider {

    /**
     * Shared by all three requests; it holds each live subscription until unSubscribe clears it.
     */
    private val mCompositeSubscription = CompositeSubscription()
    private val mApiService = ApiService.Factory.create()

    companion object {
        val TAG = NotificationsProviderImpl::class.java.simpleName
    }

    /**
     * If notificationUpdateStatus is null, the request still runs, but only the log and
     * Crashlytics see its outcome.
     */
    override fun viewNotification(notificationId: Int, notificationUpdateStatus: NotificationUpdateStatus?) {
        val subscription = mApiService.viewNotification(notificationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ViewAssetNotification> {
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "viewNotification onCompleted")
                    }

                    override fun onError(e: Throwable) {
                        TalnoTecLogger.d(TAG, "viewNotification onErrorResponse")
                        FirebaseCrashlytics.getInstance().recordException(e)
                        notificationUpdateStatus?.onFailedToViewNotification(e)
                    }

                    override fun onNext(viewAssetNotification: ViewAssetNotification) {
                        notificationUpdateStatus?.onNotificationViewed()
                    }
                })
        mCompositeSubscription.add(subscription)
    }

    /**
     * lastId and direction go to the API exactly as given. The listener gets
     * onNotificationsReceived once for each response emitted.
     */
    override fun getNotifications(lastId: String, direction: String, notificationsFetchListener: NotificationsFetchListener) {
        val subscription: Subscription = mApiService.getNotifications(lastId, direction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : CustomObserver<NotificationsResponse>() {

                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "getNotifications onCompleted")
                    }

                    override fun onCustomError(e: Throwable) {
                        TalnoTecLogger.d(TAG, e.message)
                        FirebaseCrashlytics.getInstance().recordException(e)
                        notificationsFetchListener.onFetchFailed(e)
                    }

                    override fun onNoNetworkConnection() {
                        notificationsFetchListener.onNoNetworkConnection()
                    }

                    override fun onNext(notificationsResponse: NotificationsResponse) {
                        notificationsFetchListener.onNotificationsReceived(notificationsResponse)
                    }
                })
        mCompositeSubscription.add(subscription)
    }

    override fun getVideoById(videoId: String, listener: GetVideoListener) {
        val subscription = mApiService.getLiveVideo(videoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : CustomObserver<LiveVideoItemResponse>() {

                    override fun onNext(videoResponse: LiveVideoItemResponse) {
                        // Only the liveVideo field of the response is passed on.
                        listener.onVideoReceived(videoResponse.liveVideo)
                    }

                    // Unlike the other two requests, this error is neither logged nor recorded to
                    // Crashlytics.
                    override fun onCustomError(e: Throwable) {
                        listener.onError(e)
                    }

                    override fun onNoNetworkConnection() {
                        listener.onNoNetworkConnection()
                    }

                    override fun onCompleted() {}
                })
        mCompositeSubscription.add(subscription)
    }

    /**
     * clear() unsubscribes every pending request, so their listeners get no further callbacks. The
     * composite itself stays usable, so later requests still work.
     */
    override fun unSubscribe() {
        mCompositeSubscription.clear()
    }
}
