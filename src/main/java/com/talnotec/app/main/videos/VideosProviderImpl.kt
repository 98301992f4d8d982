/*
 * Fetches, loads, deletes and edits videos through the API and forwards each outcome to the
 * VideosPresenter. Every request runs on the IO scheduler, delivers on the main thread and is
 * added to one CompositeSubscription that unSubscribe clears. The list and single-video fetches
 * use CustomObserver hooks to tell no-network, unauthorized and other failures apart. Delete and
 * edit use a plain Observer and send any failure to onError. Only the paged list fetch keeps its
 * own handle, so each new page request cancels the previous one.
 */
package com.talnotec.app.main.videos

import com.talnotec.app.data.models.response.videos.DeleteVideoResponse
import com.talnotec.app.data.models.response.videos.ModifyVideoResponse
import com.talnotec.app.data.models.response.videos.VideoResponse
import com.talnotec.app.data.models.response.videos.VideosResponse
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.network.ApiService
import com.talnotec.app.network.CustomObserver
import com.talnotec.app.utility.Utils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class VideosProviderImpl(private val mVideosPresenter: VideosPresenter) : VideosProvider {
    private val mApiService: ApiService = ApiService.Factory.create()

    /**
     * Owns all request subscriptions of this provider; clearing it in unSubscribe cancels every
     * pending call.
     */
    private val mCompositeSubscription = CompositeSubscription()

    // the current videos request, replaced when a new page is requested
    private var retrieveVideosSubscription: Subscription? = null

    override fun getVideos(lastId: String, dir: String) {
        // Removing an entry from a CompositeSubscription also unsubscribes it, so an earlier,
        // slower page can no longer deliver after a newer page is requested. On the first call
        // there is nothing to remove.
        if (retrieveVideosSubscription != null) {
            mCompositeSubscription.remove(retrieveVideosSubscription)
        }
        val subscribe = mApiService.getVideosFromVideoController(lastId, dir)!!
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : CustomObserver<VideosResponse>() {
                    public override fun onCustomError(e: Throwable) {
                        TalnoTecLogger.d(TAG, e.message)
                        FirebaseCrashlytics.getInstance().recordException(e)
                        // Unauthorized failures go to onAuthenticationError with the raw exception
                        // message. All other failures get their text from Utils.errorMessage and
                        // go to onVideosError.
                        if (Utils.isUnauthorizedRequest(e)) {
                            mVideosPresenter.onAuthenticationError(e.message)
                        } else {
                            mVideosPresenter.onVideosError(Utils.errorMessage(e))
                        }
                    }

                    public override fun onNoNetworkConnection() {
                        mVideosPresenter.onNoNetworkConnection()
                    }

                    override fun onNext(videosResponse: VideosResponse) {
                        mVideosPresenter.onVideosReceived(videosResponse)
                    }

                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "getVideos onCompleted")
                    }
                })
        // Kept alongside the composite entry so the next getVideos call can find and cancel this
        // request.
        retrieveVideosSubscription = subscribe
        mCompositeSubscription.add(subscribe)
    }

    /**
     * Unlike getVideos, this does not cancel earlier single-video requests, so overlapping calls
     * each report back in the order their responses arrive.
     */
    override fun getVideo(assetId: String) {
        val subscribe = mApiService.getVideo(assetId)!!
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : CustomObserver<VideoResponse>() {
                    public override fun onCustomError(e: Throwable) {
                        TalnoTecLogger.d(TAG, e.message)
                        FirebaseCrashlytics.getInstance().recordException(e)
                        if (Utils.isUnauthorizedRequest(e)) {
                            mVideosPresenter.onAuthenticationError(e.message)
                        } else {
                            mVideosPresenter.onVideosError(Utils.errorMessage(e))
                        }
                    }

                    public override fun onNoNetworkConnection() {
                        mVideosPresenter.onNoNetworkConnection()
                    }

                    override fun onNext(videoResponse: VideoResponse) {
                        // Only the video field of the response is passed on, not the wrapper.
                        mVideosPresenter.onVideoReceived(videoResponse.video)
                    }

                    override fun onCompleted() {
                        // nop
                    }
                })
        mCompositeSubscription.add(subscribe)
    }

    /**
     * The position is never sent to the API. The observer holds it and echoes it to
     * onVideoDeleted, so the caller knows which list entry the result belongs to.
     */
    override fun deleteVideo(videoId: String, position: Int) {
        val subscribe = mApiService.deleteVideoFromVideoController(videoId)!!
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<DeleteVideoResponse> {
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "deleteVideo onCompleted")
                    }

                    // Delete failures are not split into unauthorized or no-network cases; every
                    // error reaches the presenter's generic onError.
                    override fun onError(e: Throwable) {
                        TalnoTecLogger.d(TAG, e.message)
                        FirebaseCrashlytics.getInstance().recordException(e)
                        mVideosPresenter.onError(Utils.errorMessage(e))
                    }

                    override fun onNext(deleteVideoResponse: DeleteVideoResponse) {
                        mVideosPresenter.onVideoDeleted(position)
                    }
                })
        mCompositeSubscription.add(subscribe)
    }

    /**
     * As in deleteVideo, position is only echoed back. On success, onVideoEdited receives the
     * publicVideo value that was sent to the API, not a value read from the response.
     */
    override fun modVideo(videoId: String, publicVideo: String, rate: String, position: Int) {
        val subscribe = mApiService.modVideoFromVideoController(videoId, publicVideo, rate)!!
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ModifyVideoResponse> {
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "modVideo onCompleted")
                    }

                    override fun onError(e: Throwable) {
                        TalnoTecLogger.d(TAG, e.message)
                        FirebaseCrashlytics.getInstance().recordException(e)
                        mVideosPresenter.onError(Utils.errorMessage(e))
                    }

                    override fun onNext(modifyVideoResponse: ModifyVideoResponse) {
                        mVideosPresenter.onVideoEdited(position, publicVideo)
                    }
                })
        mCompositeSubscription.add(subscribe)
    }

    // OnRxPresenterListener
    override fun unSubscribe() {
        // clear all subscriptions
        mCompositeSubscription.clear()
    }

    companion object {
        /**
         * Shared log tag for every request callback in this class.
         */
        private val TAG = VideosProviderImpl::class.java.simpleName
    }
}
