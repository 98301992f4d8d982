/*
 * Sends create, modify and delete post requests to either the fan wall or the regular wall, and
 * passes results and upload progress to the presenter. The public setPost and modPost overloads
 * wrap an optional File or content Uri in a progress-reporting multipart part, picked by NewPost's
 * fileType, and hand it to a shared private request method. Requests run on the IO scheduler and
 * deliver on the main thread, and every subscription goes into one CompositeSubscription that
 * unSubscribe clears. makeAPostRequest and isCancelled are shared between the upload requests and
 * cancelUpload, and the flag silences the next upload error after a cancel.
 */
package com.talnotec.app.main.homefeed.makepost

import android.net.Uri
import com.talnotec.app.data.models.response.homefeed.DeletePostResponse
import com.talnotec.app.data.models.response.homefeed.SetPostResponse
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.main.homefeed.ProgressRequestBody
import com.talnotec.app.main.homefeed.ProgressRequestBodyFile
import com.talnotec.app.main.homefeed.ProgressRequestBodyStream
import com.talnotec.app.network.ApiService
import com.talnotec.app.network.CustomObserver
import com.talnotec.app.utility.Utils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import okhttp3.MultipartBody
import okhttp3.RequestBody
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * isFan picks the wall path for every request, and the instance registers itself as the
 * UploadCallbacks of each progress body it builds.
 */
class MakeAPostProviderImpl(private val mMakeAPostPresenter: MakeAPostPresenter, private val isFan: Boolean) :
        MakeAPostProvider, ProgressRequestBody.UploadCallbacks {

    // Variables
    private var makeAPostRequest: Subscription? = null

    private val TAG = MakeAPostProviderImpl::class.java.simpleName

    /**
     * Deletes use this default client, while create and modify requests use the client built with
     * the true flag below.
     */
    private val mApiService: ApiService = ApiService.Factory.create()
    private val mApiServiceNoTimeouts: ApiService = ApiService.Factory.create(true)
    /**
     * Holds every request so that unSubscribe can stop them all at once; cancelUpload removes only
     * the current upload.
     */
    private val mCompositeSubscription: CompositeSubscription  = CompositeSubscription()
    /**
     * Set by cancelUpload and reset by the next onError, so an error caused by cancelling is not
     * shown; it stays true until some error arrives.
     */
    private var isCancelled = false

    /*
    ***********************************************************************************************
    // Make A Post Provider Methods
    ***********************************************************************************************
    */

    private fun getPath(): String {
        // Wall segment passed to every endpoint: "fanwall" when built for a fan, otherwise "wall".
        return if (isFan) "fanwall" else "wall"
    }

    override fun setPost(file: File?, partMap: Map<String, RequestBody>) {
        var multipart : MultipartBody.Part? = null
        // The form field name doubles as the file type; any other fileType leaves multipart null,
        // and it is passed on as is.
        when (NewPost.getInstance().fileType) {
            "videos[]" -> multipart = MultipartBody.Part.createFormData("videos[]", file?.name, ProgressRequestBodyFile(file, this, "video/mp4"))
            "photos[]" -> multipart = MultipartBody.Part.createFormData("photos[]", file?.name, ProgressRequestBodyFile(file, this, "image/jpeg"))
        }

        setPost(multipart, partMap)
    }

    /**
     * Same mapping as the File overload, but the body streams from the Uri and the part's file
     * name is the caller's fileName.
     */
    override fun setPost(fileUri: Uri?, fileName: String?, partMap: Map<String, RequestBody>) {
        var multipart : MultipartBody.Part? = null
        when (NewPost.getInstance().fileType) {
            "videos[]" -> multipart = MultipartBody.Part.createFormData("videos[]", fileName, ProgressRequestBodyStream(fileUri, this, "video/mp4"))
            "photos[]" -> multipart = MultipartBody.Part.createFormData("photos[]", fileName, ProgressRequestBodyStream(fileUri, this, "image/jpeg"))
        }
        setPost(multipart, partMap)
    }

    private fun setPost(file: MultipartBody.Part?, map: Map<String, RequestBody>) {
        // Overwrites makeAPostRequest, so cancelUpload reaches only the latest upload; an earlier
        // one stays in the composite until unSubscribe.
        makeAPostRequest = mApiServiceNoTimeouts.setPost(getPath(), file, map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CustomObserver<SetPostResponse>() {

                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "setPost onCompleted")
                    }

                    override fun onCustomError(throwable: Throwable) {
                        TalnoTecLogger.d(TAG, throwable.message)
                        FirebaseCrashlytics.getInstance().recordException(throwable)
                        // Unauthorized errors go to onAuthenticationError with the raw message;
                        // all other errors are mapped through Utils.errorMessage first.
                        if (Utils.isUnauthorizedRequest(throwable))
                            mMakeAPostPresenter.onAuthenticationError(throwable.message)
                        else
                            mMakeAPostPresenter.onError(Utils.errorMessage(throwable))
                    }

                    override fun onNoNetworkConnection() {
                        mMakeAPostPresenter.onNoNetworkConnection()
                    }

                    override fun onNext(result: SetPostResponse) {
                        mMakeAPostPresenter.onPostCreated(result)
                    }
                })
        // Adding the subscription to the composite lets unSubscribe stop it along with the others.
        mCompositeSubscription.add(makeAPostRequest)
    }

    override fun modPost(file: File?, partMap: Map<String, RequestBody>) {
        var multipart : MultipartBody.Part? = null
        when (NewPost.getInstance().fileType) {
            "videos[]" -> multipart = MultipartBody.Part.createFormData("videos[]", file?.name, ProgressRequestBodyFile(file, this, "video/mp4"))
            "photos[]" -> multipart = MultipartBody.Part.createFormData("photos[]", file?.name, ProgressRequestBodyFile(file, this, "image/jpeg"))
        }

        // Builds the part exactly as setPost does, but sends it to the modify endpoint.
        modifyPost(multipart, partMap)
    }

    override fun modPost(fileUri: Uri?, fileName: String?, partMap: Map<String, RequestBody>) {
        var multipart : MultipartBody.Part? = null
        when (NewPost.getInstance().fileType) {
            "videos[]" -> multipart = MultipartBody.Part.createFormData("videos[]", fileName, ProgressRequestBodyStream(fileUri, this, "video/mp4"))
            "photos[]" -> multipart = MultipartBody.Part.createFormData("photos[]", fileName, ProgressRequestBodyStream(fileUri, this, "image/jpeg"))
        }
        modifyPost(multipart, partMap)
    }

    override fun cancelUpload() {
        // Raised before the removal, because removing from the composite unsubscribes the request,
        // and the progress body may then report onError, which this flag silences.
        isCancelled = true
        // Null means no upload is tracked, so only the flag is set.
        if (makeAPostRequest != null) {
            mCompositeSubscription.remove(makeAPostRequest)
            makeAPostRequest = null
        }
    }

    /*
    ***********************************************************************************************
    // Modify Post Methods
    ***********************************************************************************************
    */

    private fun modifyPost(file: MultipartBody.Part?, map: Map<String, RequestBody>) {
        // Mirrors setPost apart from the endpoint; success is still reported through
        // onPostCreated, and the log text still reads setPost.
        makeAPostRequest = mApiServiceNoTimeouts.modPost(getPath(), file, map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CustomObserver<SetPostResponse>() {

                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "setPost onCompleted")
                    }

                    override fun onCustomError(throwable: Throwable) {
                        TalnoTecLogger.d(TAG, throwable.message)
                        FirebaseCrashlytics.getInstance().recordException(throwable)
                        if (Utils.isUnauthorizedRequest(throwable))
                            mMakeAPostPresenter.onAuthenticationError(throwable.message)
                        else
                            mMakeAPostPresenter.onError(Utils.errorMessage(throwable))
                    }

                    override fun onNoNetworkConnection() {
                        mMakeAPostPresenter.onNoNetworkConnection()
                    }

                    override fun onNext(result: SetPostResponse) {
                        mMakeAPostPresenter.onPostCreated(result)
                    }
                })
        mCompositeSubscription.add(makeAPostRequest)
    }

    /*
    ***********************************************************************************************
    // Delete Post Methods
    ***********************************************************************************************
    */

    override fun deletePost(postId: String) {
        // Not stored in makeAPostRequest, so cancelUpload cannot stop a delete; only unSubscribe
        // can. It also carries no upload body, so isCancelled plays no part.
        mCompositeSubscription.add(mApiService.deletePost(getPath(), postId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CustomObserver<DeletePostResponse>() {

                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "deletePost onCompleted")
                    }

                    override fun onCustomError(throwable: Throwable) {
                        TalnoTecLogger.d(TAG, throwable.message)
                        FirebaseCrashlytics.getInstance().recordException(throwable)
                        if (Utils.isUnauthorizedRequest(throwable))
                            mMakeAPostPresenter.onAuthenticationError(throwable.message)
                        else
                            mMakeAPostPresenter.onError(Utils.errorMessage(throwable))
                    }

                    override fun onNoNetworkConnection() {
                        mMakeAPostPresenter.onNoNetworkConnection()
                    }

                    override fun onNext(result: DeletePostResponse) {
                        // Only a successful delete reaches onPostDeleted; failures take the same
                        // error paths as the uploads.
                        mMakeAPostPresenter.onPostDeleted(result)
                    }
                })
        )
    }

    /*
    ***********************************************************************************************
    // Common methods
    ***********************************************************************************************
    */

    override fun unSubscribe() {
        // clear unsubscribes every request but leaves the composite usable, so later calls can
        // still add to it.
        mCompositeSubscription.clear()
    }

    /*
    ***********************************************************************************************
    // Uploader callback methods
    ***********************************************************************************************
    */

    override fun onProgressUpdate(updated: Int, length: Int) {
        // Multiplying in Long avoids Int overflow: updated 30,000,000 of length 40,000,000 gives
        // 3,000,000,000, which is past Int range, yet yields 75. A length of zero gives 0 instead
        // of dividing by zero.
        val percentage = if (length > 0) (100L * updated / length).toInt() else 0
        // The second value is capped at 99, so it stays below completion while bytes are still
        // being written.
        mMakeAPostPresenter.onUploadProgress(percentage, minOf(percentage, 99))
    }

    override fun onError(e: Exception) {
        // One cancel swallows exactly one error and then resets, so a later real failure is
        // reported again.
        if (isCancelled) {
            isCancelled = false
        }
        else
            mMakeAPostPresenter.onError(Utils.errorMessage(e))
    }

    override fun onFinish(length: Int) {
        // Reports a full 100 while the capped value stays at 99, so the second argument never
        // reaches 100 from this class.
        mMakeAPostPresenter.onUploadProgress(100, 99)
    }
}
