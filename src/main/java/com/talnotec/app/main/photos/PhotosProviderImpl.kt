/*
 * Fetches, loads and deletes photos through the API service, running each request on the IO
 * scheduler and delivering its result on the Android main thread to the caller's ActionCallback.
 * Every request's subscription is collected in one CompositeSubscription, so a single unSubscribe
 * call cancels all of them. The list and single-photo requests use CustomObserver and log errors
 * before passing them on, while deletion uses a plain Observer that reports back the requested id
 * rather than the server response.
 */
package com.talnotec.app.main.photos

import com.talnotec.app.data.models.response.homefeed.PhotoItemResponse
import com.talnotec.app.data.models.response.photos.DeletePhotosResponse
import com.talnotec.app.data.models.response.photos.GetPhotoResponse
import com.talnotec.app.data.models.response.photos.GetPhotosResponse
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.network.ApiService
import com.talnotec.app.network.CustomObserver
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class PhotosProviderImpl : PhotosProvider {
    private val apiService: ApiService = ApiService.Factory.create()
    private val compositeSubscription: CompositeSubscription = CompositeSubscription()

    /**
     * clear cancels pending requests; unsubscribe then marks the composite itself as unsubscribed,
     * after which RxJava cancels any subscription added to it at once, so requests made on this
     * provider afterwards never deliver.
     */
    override fun unSubscribe() {
        compositeSubscription.clear()
        compositeSubscription.unsubscribe()
    }

    /**
     * Retrieves photos from the webService, starting from the given photo in the given direction.
     * @param lastId The id of the last photo
     * @param direction The direction of the fetch
     */
    override fun getPhotos(lastId: String, direction: String, callback: PhotosProviderResponse.ActionCallback<GetPhotosResponse>) {
        val subscription = apiService.getPhotos(lastId, direction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getPhotosObserver(callback))

        compositeSubscription.add(subscription)
    }

    override fun getPhoto(photoId: String, callback: PhotosProviderResponse.ActionCallback<PhotoItemResponse>) {
        val subscription = apiService.getPhoto(photoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : CustomObserver<GetPhotoResponse>() {
                    override fun onNext(response: GetPhotoResponse) {
                        // Only the photo field of the response reaches the caller.
                        callback.onResult(response.photo)
                    }

                    override fun onCustomError(e: Throwable) {
                        TalnoTecLogger.e(TAG, e.localizedMessage )
                        callback.onError(e)
                    }

                    override fun onCompleted() {}
                })

        compositeSubscription.add(subscription)
    }

    /**
     * Of the observers here, only this one overrides onNoNetworkConnection, turning it into the
     * callback's onNoNetwork; the whole GetPhotosResponse is handed on without unwrapping.
     */
    private fun getPhotosObserver(callback: PhotosProviderResponse.ActionCallback<GetPhotosResponse>):
            CustomObserver<GetPhotosResponse> {
        return object: CustomObserver<GetPhotosResponse>() {
            override fun onNext(response: GetPhotosResponse) {
                callback.onResult(response)
            }

            override fun onCustomError(e: Throwable) {
                TalnoTecLogger.e(TAG, e.localizedMessage)
                callback.onError(e)
            }

            override fun onNoNetworkConnection() {
                callback.onNoNetwork()
            }

            override fun onCompleted() {}
        }
    }

    @Suppress("SENSELESS_COMPARISON")
    override fun deletePhoto(photoId: String, callback: PhotosProviderResponse.ActionCallback<String>) {
        val subscription = apiService.deletePhotos(photoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDeletePhotosObserver(photoId, callback))

        compositeSubscription.add(subscription)
    }

    private fun getDeletePhotosObserver(photoId: String,
                                        callback: PhotosProviderResponse.ActionCallback<String>)
            : Observer<DeletePhotosResponse> {

        return object : Observer<DeletePhotosResponse> {
            override fun onNext(response: DeletePhotosResponse) {
                // The callback receives the photoId that was requested, not anything read from the
                // response body.
                callback?.onResult(photoId)
            }

            override fun onError(error: Throwable) {
                // Unlike the other observers, this logs the throwable itself along with its
                // message.
                TalnoTecLogger.e(TAG, error.localizedMessage, error)
                callback?.onError(error)
            }

            override fun onCompleted() {}
        }
    }

    companion object {
        /**
         * Class name used as the log tag for every error logged here.
         */
        private val TAG = PhotosProviderImpl::class.java.name
    }
}
