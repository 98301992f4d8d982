/*
 * Declares the backend's HTTP endpoints as Retrofit methods returning RxJava 1 Observables, and
 * builds the client that serves them. Factory.create assembles one OkHttp client with a shared
 * dispatcher, timeouts, an interceptor that stamps the user hash from AccountCredentials on each
 * request, and CustomHttpInterceptor. It also sets up a Gson with two custom deserializers and the
 * error-mapping call adapter at the end of this file. Because that adapter wraps each Observable,
 * a subscriber's onError receives a RetrofitException rather than the raw HttpException or
 * IOException. All clients built by Factory share one dispatcher, so cancelAll stops calls from
 * each of them.
 */
package com.talnotec.app.network

import com.google.gson.GsonBuilder
import com.talnotec.app.account.AccountCredentials
import com.talnotec.app.authentication.ui.signup.userdetails.SignUpResponseModel
import com.talnotec.app.data.models.authentication.AppEnvironmentResponse
import com.talnotec.app.data.models.authentication.InvitationCodeResponse
import com.talnotec.app.data.models.response.authentication.AuthenticationResponseContent
import com.talnotec.app.data.models.response.authentication.AuthorizationResponse
import com.talnotec.app.data.models.response.authentication.MessageResponse
import com.talnotec.app.data.models.response.authentication.PasswordResetSetResponse
import com.talnotec.app.data.models.response.gigs.EmailGigResponse
import com.talnotec.app.data.models.response.gigs.GetGigsResponse
import com.talnotec.app.data.models.response.homefeed.CommentItemsResponse
import com.talnotec.app.data.models.response.homefeed.DeletePostResponse
import com.talnotec.app.data.models.response.homefeed.IdResponse
import com.talnotec.app.data.models.response.homefeed.Post
import com.talnotec.app.data.models.response.homefeed.PostItemResponse
import com.talnotec.app.data.models.response.homefeed.PostItemsResponse
import com.talnotec.app.data.models.response.homefeed.ReportPostResponse
import com.talnotec.app.data.models.response.homefeed.SetPostResponse
import com.talnotec.app.data.models.response.live.AlreadyInitiatedStreamResponse
import com.talnotec.app.data.models.response.live.DeleteLiveVideoResponse
import com.talnotec.app.data.models.response.live.FinishStreamResponse
import com.talnotec.app.data.models.response.live.InitiateStreamResponse
import com.talnotec.app.data.models.response.live.LiveCommentResponse
import com.talnotec.app.data.models.response.live.LiveVideoItemResponse
import com.talnotec.app.data.models.response.live.LiveVideoResponse
import com.talnotec.app.data.models.response.live.SetViewerSuccessResponse
import com.talnotec.app.data.models.response.live.UnsetViewerSuccessResponse
import com.talnotec.app.data.models.response.main.DataStringListResponse
import com.talnotec.app.data.models.response.main.EnvironmentResponse
import com.talnotec.app.data.models.response.main.NotificationsResponse
import com.talnotec.app.data.models.response.main.RegisterDeviceResponse
import com.talnotec.app.data.models.response.main.UserMentionsResponse
import com.talnotec.app.data.models.response.main.ViewAssetNotification
import com.talnotec.app.data.models.response.music.AlbumResponse
import com.talnotec.app.data.models.response.music.AlbumsResponse
import com.talnotec.app.data.models.response.music.RegisterPlayResponse
import com.talnotec.app.data.models.response.photos.DeletePhotosResponse
import com.talnotec.app.data.models.response.photos.GetPhotoResponse
import com.talnotec.app.data.models.response.photos.GetPhotosResponse
import com.talnotec.app.data.models.response.settings.ModifyUserResponse
import com.talnotec.app.data.models.response.settings.UserDataResponse
import com.talnotec.app.data.models.response.settings.UserValidationResponse
import com.talnotec.app.data.models.response.videos.DeleteVideoResponse
import com.talnotec.app.data.models.response.videos.ModifyVideoResponse
import com.talnotec.app.data.models.response.videos.VideoResponse
import com.talnotec.app.data.models.response.videos.VideosResponse
import com.talnotec.app.data.models.response.wallet.WalletBalanceResponse
import com.talnotec.app.data.models.response.wallet.WalletPaymentResponse
import okhttp3.Dispatcher
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable
import java.io.IOException
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 * The TalnoTec backend. Every call carries the signed-in user's hash in the [USER_HASH_HEADER] header.
 */
interface ApiService {

    /**
     * signHash travels as a query parameter; the interceptor in Factory still adds the user hash
     * header.
     */
    @GET("environment/app")
    fun getAppEnvironment(@Query("signHash") signHash: String): Observable<AppEnvironmentResponse>

    @GET("environment")
    fun getEnvironment(): Observable<EnvironmentResponse>

    @FormUrlEncoded
    @POST("invitations/check")
    fun checkInvitationCode(@Field("code") invitationCode: String, @Field("signHash") signHash: String): Observable<InvitationCodeResponse>

    @FormUrlEncoded
    @POST("auth/email")
    fun emailLogin(@Field("email") email: String, @Field("apiKey") apiKey: String,
                   @Field("password") password: String, @Field("platform") platform: String): Observable<AuthenticationResponseContent>

    @GET("auth/authorise")
    fun requestAuthorisation(): Observable<AuthorizationResponse>

    /**
     * Two overloads of one endpoint: this one adds the avatar as a file part, and the next sends
     * the same text parts with no file.
     */
    @Multipart
    @POST("auth/signup")
    fun performSignUpRequest(@Part avatar: MultipartBody.Part, @Part("code") confirmationCode: RequestBody,
                             @Part("firstName") firstName: RequestBody, @Part("lastName") lastName: RequestBody,
                             @Part("password") password: RequestBody, @Part("email") email: RequestBody,
                             @Part("apiKey") apiKey: RequestBody): Observable<SignUpResponseModel>

    @Multipart
    @POST("auth/signup")
    fun performSignUpRequest(@Part("code") confirmationCode: RequestBody,
                             @Part("firstName") firstName: RequestBody, @Part("lastName") lastName: RequestBody,
                             @Part("password") password: RequestBody, @Part("email") email: RequestBody,
                             @Part("apiKey") apiKey: RequestBody): Observable<SignUpResponseModel>

    @FormUrlEncoded
    @POST("auth/password/code")
    fun requestResetPasswordCode(@Field("deviceId") deviceId: String, @Field("email") email: String): Observable<RegisterDeviceResponse>

    @FormUrlEncoded
    @POST("auth/password")
    fun performChangePasswordRequest(@Field("password") password: String, @Field("code") confirmationCode: String,
                                     @Field("email") emailAddress: String, @Field("apiKey") apiKey: String): Observable<PasswordResetSetResponse>

    @GET("users/{id}")
    fun getUser(@Path("id") userId: String): Observable<UserDataResponse>

    /**
     * A null avatar makes Retrofit leave that part out; the text parts are always sent.
     */
    @Multipart
    @POST("users/modify")
    fun modifyUser(@Part("userHash") userHash: RequestBody, @Part("id") userId: RequestBody,
                   @Part("firstName") firstName: RequestBody, @Part("lastName") lastName: RequestBody,
                   @Part("username") username: RequestBody, @Part avatar: MultipartBody.Part?): Observable<ModifyUserResponse>

    @GET("users/username/valid")
    fun isUsernameValid(@Query("username") username: String): Observable<UserValidationResponse>

    @GET("users")
    fun getUsers(@Query("username") usernamePrefix: String): Observable<UserMentionsResponse>

    /**
     * Block and unblock share one path and differ only in the HTTP method. Likes on posts and
     * comments follow the same POST and DELETE pairing.
     */
    @POST("users/{id}/block")
    fun blockUser(@Path("id") userId: String): Observable<MessageResponse>

    @DELETE("users/{id}/block")
    fun unblockUser(@Path("id") userId: String): Observable<MessageResponse>

    @FormUrlEncoded
    @POST("devices")
    fun sendRegistrationToServer(@Field("token") token: String, @Field("network") network: String): Observable<RegisterDeviceResponse>

    @FormUrlEncoded
    @POST("devices/unregister")
    fun requestDeviceUnregistration(@Field("token") token: String): Observable<RegisterDeviceResponse>

    /**
     * Both query values are non-null here, so each request carries lastId and dir, even for a
     * first page.
     */
    @GET("notifications")
    fun getNotifications(@Query("lastId") lastId: String, @Query("dir") direction: String): Observable<NotificationsResponse>

    /**
     * Unlike the String ids elsewhere, this id is an Int, which Retrofit writes into the path as
     * its decimal text.
     */
    @POST("notifications/{id}/view")
    fun viewNotification(@Path("id") notificationId: Int): Observable<ViewAssetNotification>

    /**
     * {path} names a collection, which lets one set of post methods serve several feeds. Retrofit
     * URL-encodes the value, so a "/" inside it becomes %2F. A null lastId or dir is left out of
     * the query.
     */
    @GET("{path}")
    fun getPosts(@Path("path") path: String, @Query("lastId") lastId: String?, @Query("dir") dir: String?): Observable<PostItemsResponse>

    @GET("{path}/{postId}")
    fun getPost(@Path("path") path: String?, @Path("postId") postId: String): Observable<PostItemResponse>

    @Multipart
    @POST("{path}")
    fun setPost(@Path("path") path: String, @Part file: MultipartBody.Part?, @PartMap map: Map<String, @JvmSuppressWildcards RequestBody>): Observable<SetPostResponse>

    @Multipart
    @POST("{path}/modify")
    fun modPost(@Path("path") path: String, @Part file: MultipartBody.Part?, @PartMap map: Map<String, @JvmSuppressWildcards RequestBody>): Observable<SetPostResponse>

    @DELETE("{path}/{postId}")
    fun deletePost(@Path("path") path: String?, @Path("postId") postId: String): Observable<DeletePostResponse>

    @POST("{path}/{postId}/like")
    fun likePost(@Path("path") path: String?, @Path("postId") postId: String): Observable<MessageResponse>

    @DELETE("{path}/{postId}/like")
    fun unlikePost(@Path("path") path: String?, @Path("postId") postId: String): Observable<MessageResponse>

    @POST("{path}/{postId}/report")
    fun reportPost(@Path("path") path: String?, @Path("postId") postId: String): Observable<ReportPostResponse>

    /**
     * Comments are paged like posts, but lastId and dir are required here.
     */
    @GET("{path}/{postId}/comments")
    fun getComments(@Path("path") path: String?, @Path("postId") postId: String,
                    @Query("lastId") lastId: String, @Query("dir") dir: String): Observable<CommentItemsResponse>

    /**
     * mentions[] is repeated once per array element, so ["4", "9"] sends the field twice; an empty
     * array sends it not at all.
     */
    @FormUrlEncoded
    @POST("{path}/{postId}/comments")
    fun setComment(@Path("path") path: String?, @Path("postId") postId: String, @Field("msg") message: String,
                   @Field("mentions[]") mentionIds: Array<String>): Observable<IdResponse>

    /**
     * Comment actions address the comment under {path}/comments, with no post id.
     */
    @DELETE("{path}/comments/{commentId}")
    fun deleteComment(@Path("path") path: String?, @Path("commentId") commentId: String): Observable<MessageResponse>

    @POST("{path}/comments/{commentId}/report")
    fun reportComment(@Path("path") path: String?, @Path("commentId") commentId: String): Observable<MessageResponse>

    @POST("{path}/comments/{commentId}/like")
    fun likeComment(@Path("path") path: String?, @Path("commentId") commentId: String): Observable<MessageResponse>

    @DELETE("{path}/comments/{commentId}/like")
    fun unlikeComment(@Path("path") path: String?, @Path("commentId") commentId: String): Observable<MessageResponse>

    @GET("photos")
    fun getPhotos(@Query("lastId") lastId: String, @Query("dir") direction: String): Observable<GetPhotosResponse>

    @GET("photos/{id}")
    fun getPhoto(@Path("id") photoId: String): Observable<GetPhotoResponse>

    @DELETE("photos/{id}")
    fun deletePhotos(@Path("id") photoId: String): Observable<DeletePhotosResponse>

    @GET("videos")
    fun getVideosFromVideoController(@Query("lastId") lastId: String, @Query("dir") dir: String): Observable<VideosResponse>

    @GET("videos/{id}")
    fun getVideo(@Path("id") assetId: String): Observable<VideoResponse>

    @DELETE("videos/{id}")
    fun deleteVideoFromVideoController(@Path("id") videoId: String): Observable<DeleteVideoResponse>

    /**
     * public is allowed as a Kotlin parameter name because it is only a modifier keyword; its
     * value goes out as the "public" form field.
     */
    @FormUrlEncoded
    @POST("videos/{id}")
    fun modVideoFromVideoController(@Path("id") videoId: String, @Field("public") public: String,
                                    @Field("rate") rate: String): Observable<ModifyVideoResponse>

    @GET("live/videos")
    fun getVideos(@Query("lastId") lastId: String, @Query("dir") dir: String): Observable<LiveVideoResponse>

    @GET("live/videos/{id}")
    fun getLiveVideo(@Path("id") videoId: String): Observable<LiveVideoItemResponse>

    /**
     * A null title or rate is left out of the form, so only the values given are sent.
     */
    @FormUrlEncoded
    @POST("live/videos/{id}")
    fun modifyVideo(@Path("id") videoId: String, @Field("title") title: String?, @Field("rate") rate: String?,
                    @Field("public") public: String): Observable<DeleteLiveVideoResponse>

    @DELETE("live/videos/{id}")
    fun deleteVideoFromLiveController(@Path("id") videoId: String): Observable<DeleteLiveVideoResponse>

    /**
     * The response is parsed by the StreamResponseDeserializer that Factory registers for this
     * type.
     */
    @GET("live/stream")
    fun getInitStream(): Observable<AlreadyInitiatedStreamResponse>

    @FormUrlEncoded
    @POST("live/stream")
    fun initiateStream(@Field("delay") delayMinutes: Int): Observable<InitiateStreamResponse>

    /**
     * Finishing and aborting a stream post no body and share one response type.
     */
    @POST("live/stream/finish")
    fun finishStream(): Observable<FinishStreamResponse>

    @POST("live/stream/abort")
    fun abortStream(): Observable<FinishStreamResponse>

    /**
     * Viewer registration uses POST and DELETE on one path, with no parameters.
     */
    @POST("live/viewers")
    fun setViewer(): Observable<SetViewerSuccessResponse>

    @DELETE("live/viewers")
    fun unsetViewer(): Observable<UnsetViewerSuccessResponse>

    /**
     * A null giftId leaves giftIdx out of the form.
     */
    @FormUrlEncoded
    @POST("live/comments")
    fun setLiveComment(@Field("msg") message: String, @Field("mentions[]") mentions: Array<String>,
                       @Field("giftIdx") giftId: Int?): Observable<LiveCommentResponse>

    @GET("music/albums")
    fun requestAlbums(): Observable<AlbumsResponse>

    @GET("music/albums/{id}")
    fun requestAlbum(@Path("id") albumId: String): Observable<AlbumResponse>

    @POST("music/tracks/{id}/play")
    fun requestPlay(@Path("id") trackId: String): Observable<RegisterPlayResponse>

    @GET("gigs")
    fun requestGigs(@Query("country") filter: String): Observable<GetGigsResponse>

    @POST("gigs/{id}/email")
    fun requestEmailGig(@Path("id") gigId: String): Observable<EmailGigResponse>

    @GET("wallet/balance")
    fun getBalance(): Observable<WalletBalanceResponse>

    @FormUrlEncoded
    @POST("wallet/payments")
    fun setInAppPayment(@Field("purchase") purchase: String): Observable<WalletPaymentResponse>

    @GET("wallet/platforms")
    fun getPastPaymentPlatforms(): Observable<DataStringListResponse>

    /**
     * A single object per process, so the dispatcher below is shared by every client it builds.
     */
    object Factory {
        private const val BASE_URL = "https://api.backend.example/v1.3/"
        private const val TIMEOUT_SECONDS = 30L
        // The shared dispatcher puts one limit on concurrent calls across all clients and lets
        // cancelAll reach them all.
        private val dispatcher = Dispatcher()

        fun create(noTimeouts: Boolean = false): ApiService {
            // OkHttp reads 0 as no timeout, so noTimeouts = true lets connect, read and write wait
            // indefinitely.
            val timeout = if (noTimeouts) 0 else TIMEOUT_SECONDS
            // Application interceptors run in the order added, so CustomHttpInterceptor sees the
            // user hash header already set. The hash is read on every request, so a change in
            // AccountCredentials applies to the next call without a new client. header() replaces
            // any value already set.
            val client = OkHttpClient.Builder()
                    .dispatcher(dispatcher)
                    .connectTimeout(timeout, TimeUnit.SECONDS)
                    .readTimeout(timeout, TimeUnit.SECONDS)
                    .writeTimeout(timeout, TimeUnit.SECONDS)
                    .addInterceptor { chain ->
                        chain.proceed(chain.request().newBuilder()
                                .header(USER_HASH_HEADER, AccountCredentials.getUserHash())
                                .build())
                    }
                    .addInterceptor(CustomHttpInterceptor())
                    .build()
            // Post and AlreadyInitiatedStreamResponse go through custom deserializers; other types
            // use Gson's default reflection.
            val gson = GsonBuilder()
                    .registerTypeAdapter(Post::class.java, PostsDeserializer())
                    .registerTypeAdapter(AlreadyInitiatedStreamResponse::class.java, StreamResponseDeserializer())
                    .create()
            // The BASE_URL_PROPERTY system property, when set, overrides the built-in base URL.
            // Retrofit requires a trailing "/" so the relative endpoint paths resolve under it.
            // Only the error-mapping adapter is registered, so each method's Observable passes
            // through it.
            return Retrofit.Builder()
                    .baseUrl(System.getProperty(BASE_URL_PROPERTY, BASE_URL)!!)
                    .client(client)
                    .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                    .create(ApiService::class.java)
        }

        // Cancels queued and running calls of every client built here. A cancelled call fails with
        // an IOException, which the adapter reports as a network error.
        fun cancelAll() {
            dispatcher.cancelAll()
        }
    }

    /**
     * Lets callers write ApiService.create() and ApiService.USER_HASH_HEADER; this create() always
     * uses the timeouts.
     */
    companion object {
        const val USER_HASH_HEADER = "X-User-Hash"

        /** Points the app at another backend (the stand-in server on this machine) */
        const val BASE_URL_PROPERTY = "talnotec.api.url"

        fun create(): ApiService = Factory.create()
    }

    @FormUrlEncoded
    @POST("auth/signup/code")
    fun requestSignUpCode(@Field("email") email: String, @Field("apiKey") apiKey: String): Observable<MessageResponse>
}

/**
 * RxJava's call adapter, with every failure turned into a [RetrofitException]
 */
private class RxErrorHandlingCallAdapterFactory : CallAdapter.Factory() {
    /**
     * The stock RxJava 1 factory, made once; get asks it for each method's adapter and wraps the
     * result.
     */
    private val original = RxJavaCallAdapterFactory.create()

    @Suppress("UNCHECKED_CAST")
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *> {
        // The wrapper keeps the stock response type, so Gson still converts the body into the type
        // inside the Observable.
        val adapter = original.get(returnType, annotations, retrofit) as CallAdapter<Any, Any>
        return object : CallAdapter<Any, Any> {
            override fun responseType(): Type = adapter.responseType()

            // onErrorResumeNext only swaps the error. Values and completion pass through
            // unchanged, and a failed call still ends the stream with onError.
            override fun adapt(call: Call<Any>): Any =
                    (adapter.adapt(call) as Observable<Any>).onErrorResumeNext { throwable: Throwable ->
                        Observable.error<Any>(asRetrofitException(throwable, retrofit))
                    }
        }
    }

    /**
     * HTTP status failures keep the request URL and the response for the caller. IOException
     * covers connection failures, timeouts and cancellation, and anything else counts as
     * unexpected.
     */
    private fun asRetrofitException(throwable: Throwable, retrofit: Retrofit): RetrofitException = when (throwable) {
        is HttpException -> {
            // A non-2xx status arrives as an HttpException holding its Response, whose raw request
            // gives the URL that failed.
            val response = throwable.response()!!
            RetrofitException.httpError(response.raw().request().url().toString(), response, retrofit)
        }
        is IOException -> RetrofitException.networkError(throwable)
        else -> RetrofitException.unexpectedError(throwable)
    }
}
