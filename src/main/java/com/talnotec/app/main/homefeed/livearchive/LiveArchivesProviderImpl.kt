/*
 * Loads, fetches, edits and deletes archived live videos through ApiService and reports each
 * outcome to the LiveArchivesPresenter given at construction. Every request runs on the IO
 * scheduler and delivers its callbacks on the Android main thread. Every subscription is added to
 * one CompositeSubscription, so unSubscribe can cancel all pending calls at once. The two read
 * calls use CustomObserver, which splits failures into unauthorized, general and no-network cases,
 * while the visibility and delete calls use a plain Observer with a single error path. Only the
 * list load keeps its own handle, so a new page request replaces the one before it.
 */
package com.talnotec.app.main.homefeed.livearchive

import android.content.Context
import com.talnotec.app.TalnoTecApp
import com.talnotec.app.R
import com.talnotec.app.data.models.response.live.DeleteLiveVideoResponse
import com.talnotec.app.data.models.response.live.LiveVideoItemResponse
import com.talnotec.app.data.models.response.live.LiveVideoResponse
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.main.livearchive.LiveArchivesPresenter
import com.talnotec.app.main.livearchive.LiveArchivesProvider
import com.talnotec.app.network.ApiService
import com.talnotec.app.network.CustomObserver
import com.talnotec.app.utility.Utils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class LiveArchivesProviderImpl(
    private val mLiveArchivesPresenter: LiveArchivesPresenter
) : LiveArchivesProvider {

    companion object {
        /**
         * Logs are tagged with the interface's simple name, LiveArchivesProvider, not this class's
         * name.
         */
        private val TAG = LiveArchivesProvider::class.java.simpleName
    }

    /**
     * Holds every request started here; after unSubscribe clears it, it still accepts new
     * requests.
     */
    private val mCompositeSubscription = CompositeSubscription()
    /**
     * The last list-load subscription, kept apart so the next getVideos call can cancel it.
     */
    private var videoLoadSubscription: Subscription? = null
    private val mApiService = ApiService.create()

    override fun getVideos(dir: String, lastId: String) {
        // CompositeSubscription.remove also unsubscribes the old request, so a list load still in
        // flight is dropped and only the newest page reaches onVideosReceived.
        videoLoadSubscription?.let { mCompositeSubscription.remove(videoLoadSubscription!!) }
        videoLoadSubscription = mApiService.getVideos(lastId, dir)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CustomObserver<LiveVideoResponse>() {

                override fun onCompleted() {
                    TalnoTecLogger.d(TAG, "getVideos onCompleted")
                }

                // An unauthorized error goes to onAuthenticationError with the raw message; any
                // other error is turned into a message through getErrorMessageOrDefault, with
                // something_went_wrong passed as the default.
                override fun onCustomError(e: Throwable) {
                    TalnoTecLogger.d(TAG, e.message)
                    FirebaseCrashlytics.getInstance().recordException(e)
                    if (Utils.isUnauthorizedRequest(e)) {
                        mLiveArchivesPresenter.onAuthenticationError(e.message)
                    } else {
                        mLiveArchivesPresenter.onError(
                            Utils.getErrorMessageOrDefault(
                                Utils.errorMessage(e),
                                R.string.something_went_wrong,
                                TalnoTecApp.getInstance() as Context
                            )
                        )
                    }
                }

                // A missing connection is reported on its own path, not through onError.
                override fun onNoNetworkConnection() {
                    mLiveArchivesPresenter.onNoNetworkConnection()
                }

                // The whole response is handed to the presenter, not an unwrapped list.
                override fun onNext(liveVideoResponse: LiveVideoResponse) {
                    mLiveArchivesPresenter.onVideosReceived(liveVideoResponse)
                }
            })
        mCompositeSubscription.add(videoLoadSubscription!!)
    }

    /**
     * Fetches one video by asset id; unlike getVideos it keeps no handle, so repeated calls run
     * side by side and only unSubscribe cancels them.
     */
    override fun getVideo(assetId: String) {
        val subscription = mApiService.getLiveVideo(assetId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CustomObserver<LiveVideoItemResponse>() {

                override fun onCompleted() {
                    TalnoTecLogger.d(TAG, "getVideos onCompleted")
                }

                override fun onCustomError(e: Throwable) {
                    TalnoTecLogger.d(TAG, e.message)
                    FirebaseCrashlytics.getInstance().recordException(e)
                    if (Utils.isUnauthorizedRequest(e)) {
                        mLiveArchivesPresenter.onAuthenticationError(e.message)
                    } else {
                        mLiveArchivesPresenter.onError(
                            Utils.getErrorMessageOrDefault(
                                Utils.errorMessage(e),
                                R.string.something_went_wrong,
                                TalnoTecApp.getInstance() as Context
                            )
                        )
                    }
                }

                override fun onNoNetworkConnection() {
                    mLiveArchivesPresenter.onNoNetworkConnection()
                }

                override fun onNext(liveVideoResponse: LiveVideoItemResponse) {
                    // Unwraps the liveVideo field before passing it on.
                    mLiveArchivesPresenter.onVideoReceived(liveVideoResponse.liveVideo)
                }
            })
        mCompositeSubscription.add(subscription)
    }

    /**
     * Sends the title, rate and visibility flag for one video; position is not sent to the server
     * and is only echoed back to the presenter.
     */
    override fun changeVideoVisibility(
        videoId: String,
        title: String?,
        rate: String?,
        isPublic: Boolean,
        position: Int
    ) {
        val subscription = mApiService.modifyVideo(
            videoId,
            title,
            rate,
            if (isPublic) "1" else "0"
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<DeleteLiveVideoResponse> {
                override fun onCompleted() {
                    TalnoTecLogger.d(TAG, "modVideo onCompleted")
                }

                // Every failure, including unauthorized or no-network ones, lands here, and the
                // call's own position, rate and isPublic are passed along with the message so the
                // presenter knows which row and which requested values failed.
                override fun onError(e: Throwable) {
                    TalnoTecLogger.d(TAG, e.message)
                    FirebaseCrashlytics.getInstance().recordException(e)
                    mLiveArchivesPresenter.onVideoVisibilityError(
                        Utils.errorMessage(e),
                        position,
                        rate,
                        isPublic
                    )
                }

                override fun onNext(deleteLiveVideoResponse: DeleteLiveVideoResponse) {
                    mLiveArchivesPresenter.onVideoVisibilityChanged(
                        deleteLiveVideoResponse,
                        position,
                        rate,
                        isPublic
                    )
                }
            })
        mCompositeSubscription.add(subscription)
    }

    /**
     * Deletes one video; position is echoed to onVideoDeleted so the presenter can locate the row.
     */
    override fun deleteVideo(videoId: String, position: Int) {
        val subscription = mApiService.deleteVideoFromLiveController(videoId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<DeleteLiveVideoResponse> {
                override fun onCompleted() {
                    TalnoTecLogger.d(TAG, "deleteVideo onCompleted")
                }

                // Unlike the read calls, this passes the extracted message straight to onError,
                // with no default text and no authentication branch.
                override fun onError(e: Throwable) {
                    TalnoTecLogger.d(TAG, e.message)
                    FirebaseCrashlytics.getInstance().recordException(e)
                    mLiveArchivesPresenter.onError(Utils.errorMessage(e))
                }

                override fun onNext(deleteLiveVideoResponse: DeleteLiveVideoResponse) {
                    mLiveArchivesPresenter.onVideoDeleted(deleteLiveVideoResponse, position)
                }
            })
        mCompositeSubscription.add(subscription)
    }

    /**
     * clear() cancels all pending requests but leaves the composite usable, so this provider can
     * start new requests afterwards.
     */
    override fun unSubscribe() {
        mCompositeSubscription.clear()
    }
}
