/*
 * Sends the sign-up, authorisation and user-settings requests through ApiService as Rx observables
 * and routes each outcome back to the caller. The sign-up and authorisation calls report to the
 * UserDetailsPresenter given at construction. getUser, updateUser and isUsernameValid report to
 * the ActionCallback passed with each call, through CustomObserver subclasses built by the private
 * factory methods. Every request runs its network work on the io scheduler and delivers results on
 * the Android main thread. Each Subscription goes into one shared CompositeSubscription, so
 * unSubscribe cancels every request still in flight.
 */
package com.talnotec.app.authentication.ui.signup.userdetails

import com.talnotec.app.account.AccountCredentials
import com.talnotec.app.data.models.response.authentication.AuthorizationResponse
import com.talnotec.app.data.models.response.settings.ModifyUserResponse
import com.talnotec.app.data.models.response.settings.UserDataResponse
import com.talnotec.app.data.models.response.settings.UserResponse
import com.talnotec.app.data.models.response.settings.UserValidationResponse
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.main.settings.UserSettingsProviderResponse
import com.talnotec.app.network.ApiService
import com.talnotec.app.network.CustomObserver
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class UserProviderImpl() : UserDetailsProvider {

    /**
     * Only the secondary constructor sets this. With the no-argument constructor, the first
     * sign-up or authorisation result or error throws UninitializedPropertyAccessException,
     * because those observers read this field.
     */
    private lateinit var mUserDetailsPresenter: UserDetailsPresenter
    private val TAG = UserProviderImpl::class.java.simpleName
    /**
     * One ApiService is created per provider instance and shared by all its requests.
     */
    private val mApiService: ApiService = ApiService.create()
    /**
     * Holds every subscription this provider starts until unSubscribe clears them.
     */
    private val mCompositeSubscription: CompositeSubscription = CompositeSubscription()

    constructor(userDetailsPresenter: UserDetailsPresenter) : this() {
        mUserDetailsPresenter = userDetailsPresenter
    }

    /**
     * Builds a multipart sign-up request in which each text field becomes its own form-data part.
     * The image file goes under the form field "avatar", using the file's own name as filename.
     * The response reaches the presenter through onSignUpCompleted, and any failure through
     * onError.
     */
    override fun signUp(file: File, apiKey: String, emailAddress: String, confirmationCode: String,
                        firstName: String, lastName: String, password: String) {

        val reqFile = RequestBody.create(MediaType.parse("image/*"), file)
        val keyBody = RequestBody.create(
                MediaType.parse("multipart/form-data"), apiKey)
        val emailBody = RequestBody.create(
                MediaType.parse("multipart/form-data"), emailAddress)
        val confirmationBody = RequestBody.create(
                MediaType.parse("multipart/form-data"), confirmationCode)
        val firstNameBody = RequestBody.create(
                MediaType.parse("multipart/form-data"), firstName)
        val lastNameBody = RequestBody.create(
                MediaType.parse("multipart/form-data"), lastName)
        val passwordBody = RequestBody.create(
                MediaType.parse("multipart/form-data"), password)
        val multipart = MultipartBody.Part.createFormData("avatar", file.name, reqFile)
        // subscribeOn puts the upload on the io scheduler and observeOn moves the callbacks to the
        // main thread, so the presenter may touch the UI. In RxJava 1 the order of these two calls
        // does not change that.
        val subscription = mApiService.performSignUpRequest(multipart, confirmationBody, firstNameBody,
                lastNameBody, passwordBody, emailBody, keyBody)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Observer<SignUpResponseModel> {

                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "signUp onCompleted")
                    }

                    // A failure is logged, recorded in Crashlytics and then passed on as its
                    // message only. e.message may be null for exceptions thrown without a message.
                    override fun onError(e: Throwable) {
                        TalnoTecLogger.d(TAG, e.message)
                        FirebaseCrashlytics.getInstance().recordException(e)
                        mUserDetailsPresenter.onError(e.message)
                    }

                    override fun onNext(responseModel: SignUpResponseModel) {
                        mUserDetailsPresenter.onSignUpCompleted(responseModel)
                    }
                })
        mCompositeSubscription.add(subscription)
    }

    /**
     * Same flow as signUp, but it calls the ApiService overload that takes no avatar part, so the
     * request carries only the six text fields.
     */
    override fun signUpWithoutAvatar(apiKey: String, emailAddress: String, confirmationCode: String,
                                     firstName: String, lastName: String, password: String) {


        val keyBody = RequestBody.create(
                MediaType.parse("multipart/form-data"), apiKey)
        val emailBody = RequestBody.create(
                MediaType.parse("multipart/form-data"), emailAddress)
        val confirmationBody = RequestBody.create(
                MediaType.parse("multipart/form-data"), confirmationCode)
        val firstNameBody = RequestBody.create(
                MediaType.parse("multipart/form-data"), firstName)
        val lastNameBody = RequestBody.create(
                MediaType.parse("multipart/form-data"), lastName)
        val passwordBody = RequestBody.create(
                MediaType.parse("multipart/form-data"), password)
        val subscription = mApiService.performSignUpRequest(confirmationBody, firstNameBody,
                lastNameBody, passwordBody, emailBody, keyBody)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Observer<SignUpResponseModel> {

                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "signUp onCompleted")
                    }

                    override fun onError(e: Throwable) {
                        TalnoTecLogger.d(TAG, e.message)
                        FirebaseCrashlytics.getInstance().recordException(e)
                        mUserDetailsPresenter.onError(e.message)
                    }

                    override fun onNext(responseModel: SignUpResponseModel) {
                        mUserDetailsPresenter.onSignUpCompleted(responseModel)
                    }
                })
        mCompositeSubscription.add(subscription)
    }

    /**
     * Requests authorisation with no arguments and hands the AuthorizationResponse to the
     * presenter. Errors follow the same log, record and forward path as sign-up.
     */
    override fun authorise() {
        val subscription = mApiService.requestAuthorisation()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Observer<AuthorizationResponse> {

                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "authorise onCompleted")
                    }

                    override fun onError(e: Throwable) {
                        TalnoTecLogger.d(TAG, e.message)
                        FirebaseCrashlytics.getInstance().recordException(e)
                        mUserDetailsPresenter.onError(e.message)
                    }

                    override fun onNext(authorizationResponse: AuthorizationResponse) {
                        mUserDetailsPresenter.onAuthenticationCompleted(authorizationResponse)
                    }
                })
        mCompositeSubscription.add(subscription)

    }

    /**
     * clear() unsubscribes every pending request and empties the set. Unlike unsubscribe(), it
     * leaves the composite open, so later calls can still add subscriptions. Cancelled requests
     * deliver no further callbacks.
     */
    override fun unSubscribe() {
        mCompositeSubscription.clear()
    }

    /**
     * Fetches one user; getUserResponseObserver unwraps the raw UserDataResponse to its data field
     * before it reaches the callback.
     */
    override fun getUser(userId: String, callback: UserSettingsProviderResponse.ActionCallback<UserResponse>) {
        val subscription = mApiService.getUser(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getUserResponseObserver(callback))
        mCompositeSubscription.add(subscription)
    }

    override fun updateUser(userId: String, firstName: String, lastName: String, username: String,
                            avatar: File?, callback: UserSettingsProviderResponse.ActionCallback<ModifyUserResponse>) {

        val userHashBody = RequestBody.create(
                MediaType.parse("multipart/form-data"), AccountCredentials.getUserHash())
        val userIdBody = RequestBody.create(
                MediaType.parse("multipart/form-data"), userId)
        val firstNameBody = RequestBody.create(
                MediaType.parse("multipart/form-data"), firstName)
        val lastNameBody = RequestBody.create(
                MediaType.parse("multipart/form-data"), lastName)
        val usernameBody = RequestBody.create(
                MediaType.parse("multipart/form-data"), username)
        // The avatar part is only sent when a new image was picked
        var part: MultipartBody.Part? = null
        if (avatar != null) {
            val reqFile = RequestBody.create(MediaType.parse("image/jpeg"), avatar)
            part = MultipartBody.Part.createFormData("avatar", avatar.name, reqFile)
        }
        // part stays null when no avatar was given and is passed to modifyUser as it is.
        val subscription = mApiService.modifyUser(userHashBody, userIdBody, firstNameBody, lastNameBody, usernameBody,
                part)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getModifyUserResponseObserver(callback))
        mCompositeSubscription.add(subscription)

    }

    /**
     * Asks the server whether the username is acceptable and forwards the UserValidationResponse
     * unchanged.
     */
    override fun isUsernameValid(username: String, callback: UserSettingsProviderResponse.ActionCallback<UserValidationResponse>) {
        val subscription = mApiService.isUsernameValid(username)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getUsernameValidResponse(callback))
        mCompositeSubscription.add(subscription)
    }

    /**
     * Adapts the ActionCallback to a CustomObserver. No-network and other errors go to onNoNetwork
     * and onError as CustomObserver routes them, and onCompleted only logs.
     */
    private fun getUserResponseObserver(callback: UserSettingsProviderResponse.ActionCallback<UserResponse>): CustomObserver<UserDataResponse> {
        return object : CustomObserver<UserDataResponse>() {
            override fun onNoNetworkConnection() {
                callback?.onNoNetwork()
            }

            override fun onCustomError(e: Throwable) {
                callback?.onError(e)
            }

            override fun onCompleted() {
                TalnoTecLogger.i(TAG, "onCompleted")
            }

            /**
             * Passes only the data field on, so a null response yields onResult(null) instead of
             * an exception.
             */
            override fun onNext(userResponse: UserDataResponse?) {
                callback?.onResult(userResponse?.data)
            }

        }
    }

    /**
     * Same adapter shape as getUserResponseObserver, but the ModifyUserResponse is passed through
     * whole.
     */
    private fun getModifyUserResponseObserver(callback: UserSettingsProviderResponse.ActionCallback<ModifyUserResponse>): CustomObserver<ModifyUserResponse> {
        return object : CustomObserver<ModifyUserResponse>() {
            override fun onNoNetworkConnection() {
                callback?.onNoNetwork()
            }

            override fun onCustomError(e: Throwable) {
                callback?.onError(e)
            }

            override fun onCompleted() {
                TalnoTecLogger.i(TAG, "onCompleted")
            }

            override fun onNext(modifyUserResponse: ModifyUserResponse) {
                callback?.onResult(modifyUserResponse)
            }

        }
    }

    /**
     * Same adapter for the username check. The response is forwarded without inspection, so the
     * callback decides what counts as valid.
     */
    private fun getUsernameValidResponse(callback: UserSettingsProviderResponse.ActionCallback<UserValidationResponse>): CustomObserver<UserValidationResponse> {
        return object : CustomObserver<UserValidationResponse>() {
            override fun onNoNetworkConnection() {
                callback?.onNoNetwork()
            }

            override fun onCustomError(e: Throwable) {
                callback?.onError(e)
            }

            override fun onCompleted() {
                TalnoTecLogger.i(TAG, "onCompleted")
            }

            override fun onNext(userValidationResponse: UserValidationResponse) {
                callback?.onResult(userValidationResponse)
            }

        }
    }


}
