/*
 * Runs the single-post REST calls (fetch, like, unlike) on an IO thread and hands results to the
 * presenter on the Android main thread. The isFan flag picks the path segment, so one class serves
 * either wall. Every subscription goes into one CompositeSubscription, so unSubscribe can cancel
 * all pending calls at once. getPost separates unauthorized failures, other errors and lost
 * connectivity, while like and unlike send any failure to the presenter's onError.
 */
package com.talnotec.app.main.homefeed.viewPost

import com.talnotec.app.data.models.response.authentication.MessageResponse
import com.talnotec.app.data.models.response.homefeed.PostItemResponse
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.network.ApiService
import com.talnotec.app.network.CustomObserver
import com.talnotec.app.utility.Utils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class ViewPostProviderImpl(private val mViewPostPresenter: ViewPostPresenter, private val isFan: Boolean) : ViewPostProvider {

    private val mCompositeSubscription: CompositeSubscription = CompositeSubscription()
    private val mApiService: ApiService = ApiService.Factory.create()

    /**
     * isFan true gives "fanwall" and false gives "wall"; every API call in this class passes it as
     * the path.
     */
    private fun getPath(): String {
        return if (isFan) "fanwall" else "wall"
    }

    override fun getPost(postId: String) {

        val subscription = mApiService.getPost(path = getPath(),
            postId = postId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : CustomObserver<PostItemResponse>() {
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "getPost onComplete")
                    }

                    override fun onNext(postItemResponse: PostItemResponse) {
                        mViewPostPresenter.onDataReceived(postItemResponse)
                    }

                    // The presenter may get onAuthenticationError, onDataReceivedError or
                    // onNoNetworkConnection from this request, so it needs to handle each of them.
                    override fun onCustomError(e: Throwable) {

                        TalnoTecLogger.d(TAG, e.message)
                        FirebaseCrashlytics.getInstance().recordException(e)

                        // Unauthorized errors pass the raw exception message, not the
                        // Utils.errorMessage text, so the presenter can treat them apart from
                        // ordinary failures.
                        if (Utils.isUnauthorizedRequest(e)) {

                            mViewPostPresenter.onAuthenticationError(e.message)
                        } else {

                            mViewPostPresenter.onDataReceivedError(Utils.errorMessage(e))
                        }
                    }

                    override fun onNoNetworkConnection() {

                        mViewPostPresenter.onNoNetworkConnection()
                    }
                })

        // Adding the subscription here is what lets unSubscribe cancel this request before it
        // finishes.
        mCompositeSubscription.add(subscription)
    }

    override fun likePost(postId: String) {

        // In RxJava 1 the position of subscribeOn does not matter, so the request still runs on
        // the IO scheduler and callbacks still arrive on the main thread.
        val subscription =
            mApiService.likePost(path = getPath(), postId = postId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Observer<MessageResponse> {
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "likePost onCompleted")
                    }

                    override fun onError(e: Throwable) {
                        TalnoTecLogger.d(TAG, e.message)
                        FirebaseCrashlytics.getInstance().recordException(e)
                        mViewPostPresenter.onError(Utils.errorMessage(e))
                    }

                    override fun onNext(messageResponse: MessageResponse) {
                        // The response body is not inspected; any emitted MessageResponse counts
                        // as a successful like.
                        mViewPostPresenter.onPostLiked()
                    }
                })

        mCompositeSubscription.add(subscription)
    }

    override fun unlikePost(postId: String) {
        val subscription = mApiService.unlikePost(path = getPath(), postId = postId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Observer<MessageResponse> {
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "unlikePost onCompleted")
                    }

                    override fun onError(e: Throwable) {
                        TalnoTecLogger.d(TAG, e.message)
                        FirebaseCrashlytics.getInstance().recordException(e)
                        mViewPostPresenter.onError(Utils.errorMessage(e))
                    }

                    override fun onNext(messageResponse: MessageResponse) {
                        // As with likePost, any emitted response is taken as success and reported
                        // as onPostDisliked.
                        mViewPostPresenter.onPostDisliked()
                    }
                })

        mCompositeSubscription.add(subscription)
    }

    /**
     * clear() unsubscribes everything held but leaves the composite usable, so later calls can
     * still be added to it.
     */
    override fun unSubscribe() {
        mCompositeSubscription.clear()
    }

    companion object {
        private val TAG = ViewPostProviderImpl::class.java.simpleName
    }
}
