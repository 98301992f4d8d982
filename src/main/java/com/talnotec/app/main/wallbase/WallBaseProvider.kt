/*
 * Turns wall actions (loading a page of posts, liking, unliking, reporting and deleting) into
 * ApiService requests for the wall named by the subclass's path, and passes each outcome to the
 * WallPresenter. Every request does its work on the io scheduler and delivers its callbacks on the
 * Android main thread. Every Subscription is kept in one CompositeSubscription, so unSubscribe can
 * cancel all pending requests at once. Only getPosts also keeps its own handle, so a new page
 * request can cancel the one before it. In all five requests an unauthorized failure goes to
 * onAuthenticationError, and any other failure goes to a callback specific to that request.
 */
package com.talnotec.app.main.wallbase

import com.talnotec.app.TalnoTecApp
import com.talnotec.app.R
import com.talnotec.app.data.models.response.authentication.MessageResponse
import com.talnotec.app.data.models.response.homefeed.DeletePostResponse
import com.talnotec.app.data.models.response.homefeed.PostItemsResponse
import com.talnotec.app.data.models.response.homefeed.ReportPostResponse
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.main.homefeed.WallPresenter
import com.talnotec.app.network.ApiService
import com.talnotec.app.network.CustomObserver
import com.talnotec.app.utility.Utils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * Base provider for walls.
 * Communicate between rxJava and presenter layer
 */
abstract class WallBaseProvider(private val wallPresenter: WallPresenter) : WallProvider {
    private val mApiService: ApiService = ApiService.Factory.create()
    /**
     * Handle to the latest posts request, kept apart from the composite so getPosts can cancel
     * only that one; null until getPosts is first called.
     */
    private var getPostsSubscription: Subscription? = null
    /**
     * Holds the subscription of every request this provider starts; emptied by unSubscribe.
     */
    private val mCompositeSubscription: CompositeSubscription = CompositeSubscription()
    /**
     * Wall endpoint segment supplied by each subclass. It is the first argument of every
     * ApiService call, so one provider instance serves exactly one wall.
     */
    abstract val path: String
    /**
     * Passes lastId and dir unchanged to the API. Before subscribing, any earlier posts request is
     * removed from the composite, which in RxJava 1 also unsubscribes it, so a page from a
     * superseded call never reaches the presenter.
     */
    override fun getPosts(lastId: String, dir: String) {
        if (getPostsSubscription != null) {
            mCompositeSubscription.remove(getPostsSubscription)
            getPostsSubscription = null
        }
        // subscribeOn moves the network work to io and observeOn brings every observer callback
        // back to the main thread, so the presenter is only called from the main thread.
        getPostsSubscription = mApiService.getPosts(path, lastId, dir)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : CustomObserver<PostItemsResponse>() {
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "getPosts onCompleted")
                        // Reached only when the stream finishes without an error, after the last
                        // onNext.
                        wallPresenter.onAllDataReceived()
                    }

                    override fun onCustomError(e: Throwable) {
                        TalnoTecLogger.e(TAG, e.message, e)
                        FirebaseCrashlytics.getInstance().recordException(e)
                        // Unauthorized failures go to the authentication handler instead of the
                        // generic error path.
                        if (Utils.isUnauthorizedRequest(e)) {
                            wallPresenter.onAuthenticationError(e.message)
                        } else {
                            // Passes the text from Utils.errorMessage(e) together with
                            // R.string.something_went_wrong as the default. The string is resolved
                            // against the application instance because this class holds no
                            // Context.
                            val message = Utils.getErrorMessageOrDefault(Utils.errorMessage(e), R.string.something_went_wrong, TalnoTecApp.getInstance())
                            wallPresenter.onError(message)
                        }
                    }

                    override fun onNoNetworkConnection() {
                        wallPresenter.onNoNetworkConnection()
                    }

                    override fun onNext(postItemsResponse: PostItemsResponse) {
                        wallPresenter.onDataReceived(postItemsResponse)
                    }
                })
        // Added only after subscribe returns, so unSubscribe can cancel this request as well.
        mCompositeSubscription.add(getPostsSubscription)
    }

    /**
     * position is never sent to the API. It is only echoed back in every presenter callback so the
     * presenter knows which row the result belongs to.
     */
    override fun likePost(postId: String, position: Int) {
        val subscription = mApiService.likePost(path, postId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : CustomObserver<MessageResponse>() {
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "likePost onCompleted")
                    }

                    override fun onCustomError(e: Throwable) {
                        TalnoTecLogger.d(TAG, e.message)
                        if (Utils.isUnauthorizedRequest(e)) {
                            wallPresenter.onAuthenticationError(e.message)
                        } else {
                            wallPresenter.onPostLikedOrDislikedError(e.message, position)
                        }
                    }

                    override fun onNoNetworkConnection() {
                        // Unlike getPosts, an offline failure here also reports the row position.
                        wallPresenter.onPostLikedOrDislikedNoNetworkError(position)
                    }

                    override fun onNext(messageResponse: MessageResponse) {
                        // The response body is ignored; only the fact that the request succeeded
                        // is reported.
                        wallPresenter.onPostLikedOrDisliked(position)
                    }
                })
        mCompositeSubscription.add(subscription)
    }

    /**
     * Mirrors likePost against the unlike endpoint and reports through the same liked-or-disliked
     * callbacks, so those callbacks alone do not tell the presenter which action finished.
     */
    override fun unlikePost(postId: String, position: Int) {
        val subscription = mApiService.unlikePost(path, postId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : CustomObserver<MessageResponse>() {
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "unlikePost onCompleted")
                    }

                    override fun onCustomError(e: Throwable) {
                        TalnoTecLogger.d(TAG, e.message)
                        if (Utils.isUnauthorizedRequest(e)) {
                            wallPresenter.onAuthenticationError(e.message)
                        } else {
                            wallPresenter.onPostLikedOrDislikedError(e.message, position)
                        }
                    }

                    override fun onNoNetworkConnection() {
                        wallPresenter.onPostLikedOrDislikedNoNetworkError(position)
                    }

                    override fun onNext(messageResponse: MessageResponse) {
                        wallPresenter.onPostLikedOrDisliked(position)
                    }
                })
        mCompositeSubscription.add(subscription)
    }

    /**
     * No row position is tracked here. Success passes the server's message from the response, and
     * failure passes Utils.errorMessage(e) with no localized fallback.
     */
    override fun reportPost(postId: String) {
        val subscription = mApiService.reportPost(path, postId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : CustomObserver<ReportPostResponse>() {
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "unlikePost onCompleted")
                    }

                    override fun onCustomError(e: Throwable) {
                        TalnoTecLogger.d(TAG, e.message)
                        if (Utils.isUnauthorizedRequest(e)) {
                            wallPresenter.onAuthenticationError(e.message)
                        } else {
                            wallPresenter.onPostReportError(Utils.errorMessage(e))
                        }
                    }

                    override fun onNoNetworkConnection() {}
                    override fun onNext(response: ReportPostResponse) {
                        wallPresenter.onPostReported(response.message)
                    }
                })
        mCompositeSubscription.add(subscription)
    }

    /**
     * Passes the whole DeletePostResponse to the presenter. observeOn comes before subscribeOn
     * here; in RxJava the place of subscribeOn in the chain does not change where the upstream
     * work runs, so the threading matches the other requests.
     */
    override fun deletePost(postId: String) {
        val subscription: Subscription = mApiService.deletePost(path, postId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CustomObserver<DeletePostResponse>() {
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "deletePost onCompleted")
                    }

                    override fun onCustomError(e: Throwable) {
                        TalnoTecLogger.d(TAG, e.message)
                        FirebaseCrashlytics.getInstance().recordException(e)
                        if (Utils.isUnauthorizedRequest(e)) {
                            wallPresenter.onAuthenticationError(e.message)
                        } else {
                            // Unlike getPosts, the raw Utils.errorMessage(e) is sent without a
                            // default string.
                            wallPresenter.onError(Utils.errorMessage(e))
                        }
                    }

                    override fun onNoNetworkConnection() {
                        wallPresenter.onNoNetworkConnection()
                    }

                    override fun onNext(deletePostResponse: DeletePostResponse) {
                        wallPresenter.onPostDeleted(deletePostResponse)
                    }
                })
        mCompositeSubscription.add(subscription)
    }

    /**
     * clear cancels every pending request but, unlike unsubscribe, leaves the composite usable, so
     * requests started later are still tracked and can still be cancelled.
     */
    override fun unSubscribe() {
        mCompositeSubscription.clear()
    }

    companion object {
        private const val TAG = "ArtistWallProvider"
    }
}
