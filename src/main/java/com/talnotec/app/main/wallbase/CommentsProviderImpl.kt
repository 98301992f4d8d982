/*
 * Runs the network calls behind a post's comment screen and hands each result or error to the
 * CommentsPresenter passed to the constructor. The calls load the post and its comments, send,
 * delete, report and like comments, delete, report and like the post, and look up users to
 * mention. Each method builds an ApiService request whose first argument is the subclass's
 * getPath(), except the user lookup. It runs the request on the io scheduler, delivers the
 * callbacks on the Android main thread and adds the subscription to one shared
 * CompositeSubscription. Most chains also pass errors through logToCrashlytics. The owner calls
 * unSubscribe() to cancel every request still pending.
 */
package com.talnotec.app.main.wallbase

import com.talnotec.app.TalnoTecApp
import com.talnotec.app.R
import com.talnotec.app.data.models.response.authentication.MessageResponse
import com.talnotec.app.data.models.response.homefeed.CommentItemsResponse
import com.talnotec.app.data.models.response.homefeed.DeletePostResponse
import com.talnotec.app.data.models.response.homefeed.IdResponse
import com.talnotec.app.data.models.response.homefeed.PostItemResponse
import com.talnotec.app.data.models.response.homefeed.ReportPostResponse
import com.talnotec.app.data.models.response.main.UserMentionsResponse
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.main.comments.CommentsPresenter
import com.talnotec.app.main.comments.CommentsProvider
import com.talnotec.app.main.comments.MentionsProviderResponse
import com.talnotec.app.network.ApiService
import com.talnotec.app.network.CustomObserver
import com.talnotec.app.network.RetrofitException
import com.talnotec.app.utility.Utils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * Subclasses supply only getPath(), which selects the endpoint family. Every callback goes to the
 * one presenter, so the presenter must outlive any request that is still pending or be detached
 * through unSubscribe().
 */
abstract class CommentsProviderImpl(private val mCommentsPresenter: CommentsPresenter) : CommentsProvider {

    private val TAG = CommentsProviderImpl::class.java.simpleName


    /**
     * Each provider creates its own ApiService, and all requests of this instance share it.
     */
    private val mApiService  = ApiService.Factory.create()
    /**
     * Collects every live request so that unSubscribe() can cancel them all at once.
     */
    private val mCompositeSubscription = CompositeSubscription()
    /**
     * Holds only the latest mentions lookup, so the next lookup can cancel it before it starts its
     * own.
     */
    var mentionsResponseSubscription: Subscription? =  null
    /**
     * Passed unchanged as the first argument of every ApiService call here except getUsers, and it
     * may be null.
     */
    abstract fun getPath(): String?
    override fun getPost(postId: String) {
        // On success the presenter receives the whole PostItemResponse. Errors are split into
        // authentication failures and other failures.
        val subscription = mApiService.getPost(getPath(), postId)
                .subscribeOn(Schedulers.io())
                .doOnError(logToCrashlytics)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : CustomObserver<PostItemResponse>() {
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "getPost onCompleted")
                    }

                    override fun onNext(postItemResponse: PostItemResponse) {
                        mCommentsPresenter.onPostReceived(postItemResponse)
                    }

                    // An unauthorized response goes to onAuthenticationError with the raw message.
                    // Any other error goes to onPostError with the text from Utils.errorMessage.
                    override fun onCustomError(e: Throwable) {
                        TalnoTecLogger.d("Comments provider", e.message)
                        if (Utils.isUnauthorizedRequest(e)) {
                            mCommentsPresenter.onAuthenticationError(e.message)
                        } else {
                            mCommentsPresenter.onPostError(Utils.errorMessage(e))
                        }
                    }

                    override fun onNoNetworkConnection() {
                        mCommentsPresenter.onNoNetworkConnection()
                    }
                })

        // Registering the request lets unSubscribe() stop its callbacks from reaching the
        // presenter later.
        mCompositeSubscription.add(subscription)

    }

    override fun sendComment(postId: String, message: String, mentionedUsersIds: List<String>) {
        // The mentioned IDs are sent as an array, so an empty list sends an empty array.
        val subscription = mApiService.setComment(getPath(), postId,message,mentionedUsersIds.toTypedArray())

                .subscribeOn(Schedulers.io())
                .doOnError(logToCrashlytics)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : rx.Observer<IdResponse> {
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "sendComment onCompleted")
                    }

                    // This is a plain rx.Observer, so every failure, including an authorization
                    // failure, goes to onCommentSentError.
                    override fun onError(e: Throwable) {
                        mCommentsPresenter.onCommentSentError(Utils.errorMessage(e))

                    }

                    override fun onNext(idResponse: IdResponse) {
                        mCommentsPresenter.onCommentSent(idResponse)
                    }
                })

        mCompositeSubscription.add(subscription)
    }

    /**
     * lastId and dir are forwarded as given for paging, and the result goes to onCommentsReceived.
     */
    override fun getComments(postId: String, lastId: String, dir: String) {
        val subscription = mApiService.getComments(getPath(), postId, lastId, dir)
                .subscribeOn(Schedulers.io())
                .doOnError(logToCrashlytics)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : CustomObserver<CommentItemsResponse>() {

                    // Overriding onError means only a RetrofitException reaches the presenter
                    // here, together with its HTTP status code.
                    override fun onError(e: Throwable) {
                        if (e is RetrofitException) {
                            // For example, a 404 response reports 404, while a RetrofitException
                            // with no response, such as a connection failure, reports -1.
                            val errorStatusCode = if (e.response != null) e.response.code() else -1
                            mCommentsPresenter.onGetCommentsError(Utils.errorMessage(e), errorStatusCode)
                        }
                    }
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "getComments onCompleted")
                    }

                    override fun onCustomError(e: Throwable) {
                        TalnoTecLogger.e(TAG, e.message, e)
                        FirebaseCrashlytics.getInstance().recordException(e)
                        if (Utils.isUnauthorizedRequest(e)) {
                            mCommentsPresenter.onAuthenticationError(e.message)
                        } else {
                            // Passes the something_went_wrong string resource and the app instance
                            // to Utils as the default alongside the server message.
                            mCommentsPresenter.onError(Utils.getErrorMessageOrDefault(Utils.errorMessage(e), R.string.something_went_wrong, TalnoTecApp.getInstance()))
                        }
                    }



                    override fun onNext(commentItemsResponse: CommentItemsResponse) {
                        mCommentsPresenter.onCommentsReceived(commentItemsResponse)

                    }
                })
        mCompositeSubscription.add(subscription)
    }

    /**
     * Called as the user types a mention, so lookups can overlap, and only the newest one should
     * answer.
     */
    override fun findUserMentions(usernamePrefix: String?, callback: MentionsProviderResponse) {
        // remove previous request
        if (mentionsResponseSubscription != null) {
            // In RxJava 1, CompositeSubscription.remove also unsubscribes, so a slower response
            // for an older prefix never reaches the callback.
            mCompositeSubscription.remove(mentionsResponseSubscription)
            mentionsResponseSubscription = null
        }
        // A null or blank prefix cancels the pending lookup and returns without invoking the
        // callback at all.
        if (usernamePrefix == null || usernamePrefix.isBlank())
            return

        mentionsResponseSubscription = mApiService.getUsers(usernamePrefix)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(logToCrashlytics)
                .subscribe(object : rx.Observer<UserMentionsResponse> {
                    override fun onError(error: Throwable) {
                        callback.onFailedToRetrieve(error)

                    }
                    override fun onNext(response: UserMentionsResponse) {
                        val suggestions = response.data
                        // For example, a response whose data is null or an empty list calls
                        // onEmptyResult rather than onResult.
                        if (suggestions == null || suggestions.isEmpty()) {
                            callback.onEmptyResult()
                        } else {
                            // The callback gets a mutable copy of the suggestions.
                            callback.onResult(suggestions.toMutableList())
                        }

                    }

                    override fun onCompleted() {

                    }
                })

        mCompositeSubscription.add(mentionsResponseSubscription)
    }

    /**
     * position is echoed back so the presenter can remove or refresh that row, and any error goes
     * to the generic onError.
     */
    override fun deleteComment(commentId: String, position: Int) {
        val subscription = mApiService.deleteComment(getPath(), commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(logToCrashlytics)
                .subscribe(object : rx.Observer<MessageResponse> {
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "deleteComment onCompleted")
                    }

                    override fun onError(e: Throwable) {
                        mCommentsPresenter.onError(Utils.errorMessage(e))
                    }

                    override fun onNext(messageResponse: MessageResponse) {
                        mCommentsPresenter.onCommentDeleted(messageResponse, position)
                    }
                })
        mCompositeSubscription.add(subscription)
    }

    /**
     * This chain has no doOnError. Its onCustomError logs and records the exception itself before
     * routing it by authorization status.
     */
    override fun deletePost(postId: String) {
        val subscription = mApiService.deletePost(getPath(), postId)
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
                            mCommentsPresenter.onAuthenticationError(e.message)
                        } else {
                            mCommentsPresenter.onError(Utils.errorMessage(e))
                        }
                    }

                    override fun onNoNetworkConnection() {
                        mCommentsPresenter.onNoNetworkConnection()
                    }

                    override fun onNext(deletePostResponse: DeletePostResponse) {
                        mCommentsPresenter.onPostDeleted(deletePostResponse)

                    }
                })
        mCompositeSubscription.add(subscription)
    }

    override fun reportComment(commentId: String) {
        val subscription = mApiService.reportComment(getPath(), commentId)
                .subscribeOn(Schedulers.io())
                .doOnError(logToCrashlytics)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : rx.Observer<MessageResponse> {
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "reportComment onCompleted")
                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onNext(messageResponse: MessageResponse) {
                        mCommentsPresenter.onCommentReported(messageResponse)
                    }
                })
        mCompositeSubscription.add(subscription)
    }

    /**
     * Liking and unliking share onLikeCommentInteraction and its error callback. The presenter
     * gets back commentId and position but not which action succeeded.
     */
    override fun likeComment(commentId: String, position: Int) {
        val subscription = mApiService.likeComment(getPath(), commentId)
                .subscribeOn(Schedulers.io())
                .doOnError(logToCrashlytics)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : rx.Observer<MessageResponse> {
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "likeComment onCompleted")
                    }

                    override fun onError(e: Throwable) {
                        mCommentsPresenter.onLikeCommentInteractionError(e.message, position)
                    }

                    override fun onNext(messageResponse: MessageResponse) {
                        mCommentsPresenter.onLikeCommentInteraction(commentId, position)
                    }
                })
        mCompositeSubscription.add(subscription)
    }

    override fun unlikeComment(commentId: String, position: Int) {
        val subscription = mApiService.unlikeComment(getPath(), commentId)
                .subscribeOn(Schedulers.io())
                .doOnError(logToCrashlytics)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : rx.Observer<MessageResponse> {
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "unlikeComment onCompleted")
                    }

                    override fun onError(e: Throwable) {
                        mCommentsPresenter.onLikeCommentInteractionError(e.message, position)
                    }

                    override fun onNext(messageResponse: MessageResponse) {
                        mCommentsPresenter.onLikeCommentInteraction(commentId, position)
                    }
                })

        mCompositeSubscription.add(subscription)
    }

    /**
     * Liking and unliking a post share the same pair of presenter callbacks and echo back postId
     * and position.
     */
    override fun likePost(postId: String, position: Int) {
        val subscription = mApiService.likePost(getPath(), postId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(logToCrashlytics)
                .subscribe(object : rx.Observer<MessageResponse> {
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "likePost onCompleted")
                    }

                    override fun onError(e: Throwable) {
                        mCommentsPresenter.onLikePostError(e.message, position)
                    }

                    override fun onNext(messageResponse: MessageResponse) {
                        mCommentsPresenter.onLikePostInteraction(postId, position)

                    }
                })
        mCompositeSubscription.add(subscription)
    }

    override fun unlikePost(postId: String, position: Int) {
        val subscription = mApiService.unlikePost(getPath(), postId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(logToCrashlytics)
                .subscribe(object : rx.Observer<MessageResponse> {
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "unlikePost")
                    }

                    override fun onError(e: Throwable) {
                        mCommentsPresenter.onLikePostError(e.message, position)

                    }

                    override fun onNext(messageResponse: MessageResponse) {
                        mCommentsPresenter.onLikePostInteraction(postId, position)
                    }
                })

        mCompositeSubscription.add(subscription)
    }

    /**
     * Only the message text of the ReportPostResponse is handed to the presenter.
     */
    override fun reportPost(postId: String){
        val subscription = mApiService.reportPost(getPath(), postId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object:CustomObserver<ReportPostResponse>(){
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "unlikePost onCompleted")
                    }

                    override fun onNext(response: ReportPostResponse) {
                        mCommentsPresenter.onPostReported(response.message)
                    }

                    override fun onCustomError(e: Throwable) {
                        TalnoTecLogger.d(TAG, e.message)
                        if (Utils.isUnauthorizedRequest(e)) {
                            mCommentsPresenter.onAuthenticationError(e.message)
                        } else {
                            mCommentsPresenter.onPostReportError(Utils.errorMessage(e))
                        }
                    }

                    override fun onNoNetworkConnection() {

                    }
                })
        mCompositeSubscription.add(subscription)
    }


    /**
     * Shared side effect for the chains. doOnError runs before the observer's error handler and
     * does not consume the error, so the logging is added on top of the presenter callbacks.
     */
    private val logToCrashlytics= Action1<Throwable> {
        TalnoTecLogger.d(TAG, it.message)
        FirebaseCrashlytics.getInstance().recordException(it)
    }

    /**
     * clear() unsubscribes every tracked request but keeps the composite usable, so requests made
     * afterwards are still tracked. A later findUserMentions only removes the stale mentions
     * reference.
     */
    override fun unSubscribe(){
        mCompositeSubscription.clear()
    }
}
