/*
 * Static helpers used across screens, with no stored state except one timestamp in shared
 * preferences that shouldFetchAppEnvironment reads and rewrites. The error helpers look inside
 * RetrofitException or retrofit's HttpException for a backend message or a status code. The image
 * helpers add a bounded width to image urls and load blurred previews through Fresco. The text
 * helpers find urls in a message, and buildLinkSpannable rebuilds the message from the offsets
 * findIfContainsUrls records. Several helpers fall back to the TalnoTecApp instance when the
 * caller passes a null context.
 */
package com.talnotec.app.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.postprocessors.BlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.talnotec.app.R;
import com.talnotec.app.TalnoTecApp;
import com.talnotec.app.common.UrlIndexes;
import com.talnotec.app.data.models.response.homefeed.Photo;
import com.talnotec.app.data.models.response.homefeed.Post;
import com.talnotec.app.data.models.response.homefeed.User;
import com.talnotec.app.data.models.response.homefeed.Video;
import com.talnotec.app.data.models.response.live.AlreadyInitiatedStreamObject;
import com.talnotec.app.data.models.response.live.AlreadyInitiatedStreamResponse;
import com.talnotec.app.dialogs.ErrorDialog;
import com.talnotec.app.fcm.NotificationType;
import com.talnotec.app.fcm.TalnoTecFirebaseMessagingService;
import com.talnotec.app.main.billing.IapResponse;
import com.talnotec.app.main.homefeed.makepost.NewPost;
import com.talnotec.app.main.homefeed.makepost.PostBundleBuilder;
import com.talnotec.app.network.RetrofitException;

import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * App-wide static helpers: errors, connectivity, screen, images, text, roles and notifications
 */
public class Utils {

    /**
     * getImageUrlByWidth clamps every requested width to this range.
     */
    private static final int MIN_IMAGE_WIDTH = 300;
    private static final int MAX_IMAGE_WIDTH = 1920;
    /**
     * Settings for loadBlurImage: the image is decoded at about 100x100, then blurred with radius
     * 25.
     */
    private static final int BLUR_RADIUS = 25;
    private static final int BLUR_IMAGE_SIZE = 100;
    private static final long VISIBILITY_ANIMATION_DURATION = 300;
    /**
     * Shortest gap between environment fetches, 15 minutes, measured against the time stored under
     * KEY_ENVIRONMENT_FETCHED_AT.
     */
    private static final long ENVIRONMENT_REFRESH_INTERVAL = TimeUnit.MINUTES.toMillis(15);
    private static final String ENVIRONMENT_PREFERENCES = "app_environment";
    private static final String KEY_ENVIRONMENT_FETCHED_AT = "environmentFetchedAt";
    /**
     * One suffix per power of 1000: index 0 is thousands and index 1 is millions, so getKNotation
     * reads index exponent - 1.
     */
    private static final String K_NOTATION_SUFFIXES = "KMGTPE";

    // region errors

    /**
     * The message the backend sent with a failed request, or null when there is none (no response, no message)
     */
    public static String errorMessage(Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        // Of RetrofitException failures, only the HTTP kind carries a backend message. Network and
        // other kinds give null, so callers fall back to their default text.
        if (throwable instanceof RetrofitException) {
            RetrofitException exception = (RetrofitException) throwable;
            return exception.getKind() == RetrofitException.Kind.HTTP ? exception.getMessage() : null;
        }
        // Any other throwable gives its own message, which may itself be null.
        return throwable.getMessage();
    }

    public static String getErrorMessageOrDefault(String message, int defaultMessageRes, Context context) {
        // A null or empty message, such as errorMessage returns for a network failure, picks the
        // resource string instead.
        return TextUtils.isEmpty(message) ? getStringValue(defaultMessageRes, context) : message;
    }

    public static boolean isUnauthorizedRequest(Throwable throwable) {
        return checkRequestStatusCode(throwable, HttpURLConnection.HTTP_UNAUTHORIZED);
    }

    /**
     * Reads the status from either exception type. A RetrofitException without a response, as
     * after a network failure, gives false, and so does any other throwable, including null.
     */
    public static boolean checkRequestStatusCode(Throwable throwable, int statusCode) {
        if (throwable instanceof RetrofitException) {
            Response response = ((RetrofitException) throwable).getResponse();
            return response != null && response.code() == statusCode;
        }
        if (throwable instanceof HttpException) {
            return ((HttpException) throwable).code() == statusCode;
        }
        return false;
    }

    public static boolean isServerError(RetrofitException exception) {
        // True only for HTTP failures with status 500 or above.
        return exception.getKind() == RetrofitException.Kind.HTTP
                && exception.getResponse() != null
                && exception.getResponse().code() >= HttpURLConnection.HTTP_INTERNAL_ERROR;
    }

    public static void setErrorToEditText(EditText editText, String error) {
        editText.setError(error);
        // Focusing the field takes the user to the field that holds the error.
        editText.requestFocus();
    }

    public static void showNoInternetConnectionDialog(Context context) {
        ErrorDialog.newInstance(context).displayError(getStringValue(R.string.no_internet_connection_message, context));
    }

    public static void displayToastMessage(Context context, int messageRes) {
        if (context != null) {
            Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show();
        }
    }

    // endregion

    // region connectivity and environment

    public static boolean isConnectedToInternet() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) TalnoTecApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service counts as offline.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // This reflects only whether the active network is connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True when the app environment was last fetched longer ago than the refresh interval; remembers this fetch
     */
    public static boolean shouldFetchAppEnvironment(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(ENVIRONMENT_PREFERENCES, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // A missing timestamp reads as 0, so the very first call returns true.
        if (now - preferences.getLong(KEY_ENVIRONMENT_FETCHED_AT, 0) < ENVIRONMENT_REFRESH_INTERVAL) {
            return false;
        }
        // The time is stored before returning true, so each true answer starts a new 15-minute
        // window even if the fetch that follows fails.
        preferences.edit().putLong(KEY_ENVIRONMENT_FETCHED_AT, now).apply();
        return true;
    }

    public static boolean haveLiveStream(AlreadyInitiatedStreamResponse response) {
        if (response == null || response.getData() == null || response.getData().isEmpty()) {
            return false;
        }
        // Only the first entry is checked. It counts as live when it has a url and a non-empty HLS
        // url.
        AlreadyInitiatedStreamObject stream = response.getData().get(0);
        return stream != null && stream.getUrl() != null && !TextUtils.isEmpty(stream.getHlsUrl());
    }

    public static boolean shouldShowSubscriptionScreen(boolean allFanUsersCanPost) {
        // Free users get the subscription screen, unless the flag lets every fan post.
        return !allFanUsersCanPost && UserDetails.getInstance().isFree();
    }

    // endregion

    // region resources and screen

    public static String getStringValue(int stringRes, Context context) {
        // A null context resolves through the application instead.
        return (context != null ? context : TalnoTecApp.getInstance()).getString(stringRes);
    }

    public static List<String> getArrayValue(int arrayRes, Context context) {
        return Arrays.asList(context.getResources().getStringArray(arrayRes));
    }

    public static int themeAttributeToColor(int attributeRes, Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attributeRes, value, true);
        // An attribute that points to a color resource fills resourceId. A raw color literal
        // leaves resourceId at 0 and puts the color in data.
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
    }

    public static Drawable wrapDrawable(Context context, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        // mutate gives the wrapped drawable its own state, so tinting it doesn't recolor other
        // drawables loaded from the same resource.
        return drawable == null ? null : DrawableCompat.wrap(drawable).mutate();
    }

    public static void applyTintColor(Drawable drawable, int color) {
        if (drawable != null) {
            DrawableCompat.setTint(drawable, color);
        }
    }

    public static int getScreenWidth() {
        // Width of the whole display from system resources, which needs no activity.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidth(Activity activity) {
        // A null activity falls back to the system display metrics.
        return activity == null ? getScreenWidth() : activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static String getAppVersion(Context context) {
        TalnoTecApp app = TalnoTecApp.getInstance();
        return context.getString(R.string.version, app.getVersionName(), String.valueOf(app.getVersionCode()));
    }

    // endregion

    // region keyboard and views

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view's window token is used, which can still close a
        // keyboard open on that window.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Hides the keyboard when any view but a text field is touched
     */
    public static void setupUI(View view, Activity activity) {
        // Every view in the tree that isn't an EditText, containers included, gets a listener that
        // replaces any earlier touch listener on it. The listener returns false, so the touch
        // still goes on to the view's normal handling.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((v, event) -> {
                hideSoftInput(activity);
                return false;
            });
        }
        // Recurses into every child, so calling it on the root covers the whole screen.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setupUI(group.getChildAt(i), activity);
            }
        }
    }

    public static void animateViewVisibility(View view, int visibility) {
        // Cancelling first stops a pending fade-out whose end action would otherwise hide the view
        // after this call.
        view.animate().cancel();
        // When the view is already in the target state, this only brings alpha back to 1, for
        // example after a fade was cancelled midway.
        if (view.getVisibility() == visibility) {
            view.animate().alpha(1f).setDuration(VISIBILITY_ANIMATION_DURATION);
            return;
        }
        if (visibility == View.VISIBLE) {
            // Starting from alpha 0 makes the view fade in over 300 ms.
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1f).setDuration(VISIBILITY_ANIMATION_DURATION);
        } else {
            // Visibility changes only when the fade ends, and alpha goes back to 1, so a later
            // plain setVisibility(VISIBLE) shows the view fully.
            view.animate().alpha(0f).setDuration(VISIBILITY_ANIMATION_DURATION).withEndAction(() -> {
                view.setVisibility(visibility);
                view.setAlpha(1f);
            });
        }
    }

    // endregion

    // region images

    public static String getImageUrlByWidth(String url, int width) {
        // A null or empty url comes back unchanged.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // The width is clamped to 300..1920, so 200 becomes 300, 2560 becomes 1920 and 1080 stays.
        // It is then appended as "&w=" plus the width.
        int boundedWidth = Math.max(MIN_IMAGE_WIDTH, Math.min(MAX_IMAGE_WIDTH, width));
        return url + "&w=" + boundedWidth;
    }

    public static String appendWidthToImageUrl(String url) {
        return getImageUrlByWidth(url, getScreenWidth());
    }

    public static FrameLayout.LayoutParams expectedThumbnailSize(float ratio) {
        // The ratio is width over height, so height = screen width / ratio. On a 1080 px screen a
        // ratio of 1.5 gives 720 px, and a ratio of 0 or less leaves the height as wrap_content.
        int height = ratio > 0 ? Math.round(getScreenWidth() / ratio) : ViewGroup.LayoutParams.WRAP_CONTENT;
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    public static void loadBlurImage(String url, float ratio, SimpleDraweeView imageView) {
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        // Setting the ratio before the request sizes the view before the image arrives.
        if (ratio > 0) {
            imageView.setAspectRatio(ratio);
        }
        // The image is resized small before the blur post-processor runs, and passing the old
        // controller lets Fresco reuse the view's existing one.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(BLUR_IMAGE_SIZE, BLUR_IMAGE_SIZE))
                .setPostprocessor(new BlurPostProcessor(BLUR_RADIUS, imageView.getContext()))
                .build();
        imageView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(imageView.getController())
                .build());
    }

    public static String getArtistIconUrl(Context context) {
        // A resource uri for the launcher icon, for image views that load from uris.
        return "android.resource://" + context.getPackageName() + "/mipmap/app_launcher";
    }

    // endregion

    // region text

    /**
     * 999 → "999", 1200 → "1.2K", 3000000 → "3M"
     */
    public static String getKNotation(long count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        // The exponent is the number of whole thousand groups: 1200 gives 1 and 2500000 gives 2.
        int exponent = (int) (Math.log(count) / Math.log(1000));
        double value = count / Math.pow(1000, exponent);
        // The value is floored to one decimal, not rounded: 1999 gives 1.999, which floors to 1.9
        // and shows "1.9K".
        String number = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        // A trailing ".0" is dropped, so 2000 shows "2K" rather than "2.0K".
        if (number.endsWith(".0")) {
            number = number.substring(0, number.length() - 2);
        }
        return number + K_NOTATION_SUFFIXES.charAt(exponent - 1);
    }

    public static List<UrlIndexes> findIfContainsUrls(String text) {
        List<UrlIndexes> urls = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return urls;
        }
        // Each match keeps its start and end offsets in the original text, and buildLinkSpannable
        // replaces exactly those ranges.
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            UrlIndexes indexes = new UrlIndexes();
            indexes.start = matcher.start();
            indexes.end = matcher.end();
            indexes.url = matcher.group();
            // The protocol stays unset when a match has no scheme, such as a bare domain.
            int schemeEnd = indexes.url.indexOf("://");
            if (schemeEnd > 0) {
                indexes.protocol = indexes.url.substring(0, schemeEnd);
            }
            urls.add(indexes);
        }
        return urls;
    }

    /**
     * Replaces every url in the message with the title, as a link to the url
     */
    public static SpannableStringBuilder buildLinkSpannable(List<UrlIndexes> urls, String message, Context context,
                                                            String title, boolean isDark) {
        SpannableStringBuilder builder = new SpannableStringBuilder(message);
        // Links are white on dark backgrounds and the theme's accent color otherwise.
        int color = isDark ? ContextCompat.getColor(context, android.R.color.white)
                : themeAttributeToColor(R.attr.colorAccent, context);
        // Walks the urls from last to first. Putting the title in place of a url changes the
        // length of everything after it, so earlier offsets stay valid only if the later urls are
        // replaced first.
        for (int i = urls.size() - 1; i >= 0; i--) {
            UrlIndexes indexes = urls.get(i);
            String url = TextUtils.isEmpty(indexes.protocol) ? "http://" + indexes.url
                    : indexes.url.replace(indexes.protocol, indexes.protocol.toLowerCase(Locale.ENGLISH));
            builder.replace(indexes.start, indexes.end, title);
            int end = indexes.start + title.length();
            builder.setSpan(new URLSpan(url), indexes.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(color), indexes.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public static String md5Hash(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            // The hash is read as a positive number because of signum 1, even when its first byte
            // is 0xff, and "%032x" pads it with zeros to 32 hex digits.
            return String.format("%032x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has to provide MD5, so this branch isn't expected to run.
            throw new IllegalStateException(e);
        }
    }

    public static boolean checkIfValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // endregion

    // region users and content

    public static boolean isRoleArtist(String roleId) {
        // The constant comes first, so a null roleId gives false rather than throwing.
        return UserDetails.ROLE_ARTIST.equals(roleId);
    }

    public static boolean isRoleManager(String roleId) {
        return UserDetails.ROLE_MANAGER.equals(roleId);
    }

    public static boolean isRoleArtistOrManager(String roleId) {
        return isRoleArtist(roleId) || isRoleManager(roleId);
    }

    public static String artistSlug(Context context) {
        return getStringValue(R.string.artist_slug, context);
    }

    /**
     * Tells the user whose the asset ("post", "video", ...) is, when he may not change it
     */
    public static String getNotOwnerMessage(User owner, String assetKind, Context context) {
        Context safeContext = context != null ? context : TalnoTecApp.getInstance();
        String ownerName;
        // A missing owner, or one who is an artist or manager, is shown as the app name.
        if (owner == null || isRoleArtistOrManager(owner.getRoleId())) {
            ownerName = safeContext.getString(R.string.app_name);
        } else {
            // Null first or last names count as empty, and trim drops the space when either one is
            // missing.
            ownerName = ((owner.getFirstName() == null ? "" : owner.getFirstName()) + " "
                    + (owner.getLastName() == null ? "" : owner.getLastName())).trim();
            // With no name at all, the username is used.
            if (ownerName.isEmpty()) {
                ownerName = owner.getUsername();
            }
        }
        return safeContext.getString(R.string.not_owner_message, assetKind, ownerName);
    }

    public static String getPostUrlLink(Context context, String postId) {
        // Joins the scheme, the share host, "/post/" and the id.
        return getStringValue(R.string.url_scheme, context) + getStringValue(R.string.share_url_host, context)
                + "/post/" + postId;
    }

    /**
     * The arguments MakeAPostActivity needs to edit the post
     */
    public static Bundle configurePostBundle(Post post) {
        PostBundleBuilder builder = new PostBundleBuilder()
                .postId(post.getId())
                .message(post.getMsg())
                .rate(post.getRate());
        // Photo is checked first, so a post that also has a video is edited as a photo.
        if (post.mediaIsPhoto()) {
            Photo photo = post.getLastPhoto();
            builder.mediaType(NewPost.TYPE_PHOTO_FROM_APP)
                    .mediaId(photo.getStringId())
                    .mediaUrl(photo.getUrl())
                    .ratio(photo.getRatio());
        } else if (post.mediaIsVideo()) {
            Video video = post.getLastVideo();
            int type = NewPost.TYPE_LIVE_VIDEO;
            String url = video.getHlsUrl();
            // For a video, YouTube wins over Vimeo, and with neither the post is a live video with
            // its HLS url.
            if (!TextUtils.isEmpty(video.getYoutubeUrl())) {
                type = NewPost.TYPE_YOUTUBE_VIDEO;
                url = video.getYoutubeUrl();
            } else if (!TextUtils.isEmpty(video.getVimeoUrl())) {
                type = NewPost.TYPE_VIMEO_VIDEO;
                url = video.getVimeoUrl();
            }
            builder.mediaType(type)
                    .mediaId(video.getStringId())
                    .mediaUrl(url)
                    .thumb(video.getThumb())
                    .ratio(video.getRatio());
        } else {
            builder.mediaType(NewPost.TYPE_NO_NEW_MEDIA);
        }
        Bundle bundle = builder.build();
        // The fan flag is added after build, under its own key.
        bundle.putBoolean("is_fan_extra", post.fanPost);
        return bundle;
    }

    // endregion

    // region notifications, billing and store

    public static NotificationType getNotificationType(Map<String, String> data) {
        // Only the live type maps to LIVE_VIDEO. A missing key or any other value gives OTHER.
        return TalnoTecFirebaseMessagingService.TYPE_LIVE.equals(data.get(TalnoTecFirebaseMessagingService.KEY_TYPE))
                ? NotificationType.LIVE_VIDEO : NotificationType.OTHER;
    }

    public static void cancelAllNotifications(Context context) {
        // A null context falls back to the application.
        NotificationManagerCompat.from(context != null ? context : TalnoTecApp.getInstance()).cancelAll();
    }

    public static void cancelLiveBroadcastNotifications() {
        // Removes only the live broadcast notification, by its fixed id.
        NotificationManagerCompat.from(TalnoTecApp.getInstance())
                .cancel(TalnoTecFirebaseMessagingService.LIVE_BROADCAST_NOTIFICATION_ID);
    }

    public static IapResponse billingResponseCodeToEnum(int billingResponseCode) {
        // Linear search over the enum, and any code not listed gives ERROR.
        for (IapResponse response : IapResponse.values()) {
            if (response.getCode() == billingResponseCode) {
                return response;
            }
        }
        return IapResponse.ERROR;
    }

    public static void goToAppGooglePlayStore() {
        Context context = TalnoTecApp.getInstance();
        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    // endregion
}
