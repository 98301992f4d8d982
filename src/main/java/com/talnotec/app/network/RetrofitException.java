/*
 * Wraps Retrofit failures in one runtime exception tagged NETWORK, HTTP or UNEXPECTED. httpError
 * reads the error body to pick a message, logs it, reports some cases to Crashlytics and may
 * rebuild the exception from the body's "error" field. The other factories only carry the cause
 * and its message. The response and the Retrofit instance are kept so callers can convert the
 * error body with getErrorBodyAs.
 */
package com.talnotec.app.network;

import com.talnotec.app.logs.TalnoTecLogger;
import com.talnotec.app.utility.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RetrofitException extends RuntimeException {
    /**
     * Fallback text for status 500 and above when the body gives no message.
     */
    private static String defaultMessage = "Please try again later.";

    private final String url;
    private final Response response;
    private final Kind kind;
    private final Retrofit retrofit;

    RetrofitException(String message, String url, Response response, Kind kind, Throwable exception,
                      Retrofit retrofit) {
        super(message, exception);
        this.url = url;
        this.response = response;
        this.kind = kind;
        this.retrofit = retrofit;
    }

    public static RetrofitException httpError(String url, Response response, Retrofit retrofit) {
        // This local shadows the static field. It stays empty unless the body has "error", "msg"
        // or data.msg, checked in that order.
        String defaultMessage = "";
        try {
            String responseString = response.errorBody().string();
            JSONObject responseJson = new JSONObject(responseString);
            if (responseJson.has("error")) {
                defaultMessage = responseJson.getString("error");
            } else if (responseJson.has("msg")) {
                defaultMessage = responseJson.getString("msg");
            } else if (responseJson.has("data")) {
                defaultMessage = responseJson.getJSONObject("data").getString("msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String message;

        // Codes below 500 use the HTTP reason phrase, and codes of 500 and above use the static
        // fallback.
        boolean isServerError = response.code() < 500;
        if (isServerError) {
            message = response.message();
        } else {
            message = RetrofitException.defaultMessage;
        }

        // Text from the body wins. For example, 503 with {"msg":"Busy"} gives "Busy", 503 with {}
        // gives "Please try again later.", and 404 with {} gives the reason phrase, such as "Not
        // Found".
        message = defaultMessage.isEmpty() ? message : defaultMessage;
        RetrofitException exception = new RetrofitException(message, url, response, Kind.HTTP, null, retrofit);
        TalnoTecLogger.d("RetrofitException", exception.getMessage(), exception);

        if (Utils.isServerError(exception)) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }

        try {
            // A non-null "error" field from converting the body replaces the exception with one
            // that carries that text.
            ErrorResponse errorResponse = exception.getErrorBodyAs(ErrorResponse.class);
            if (errorResponse.error != null) {
                return new RetrofitException(errorResponse.error, url, response, Kind.HTTP, null, retrofit);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return exception;
    }

    public static RetrofitException networkError(IOException exception) {
        return new RetrofitException(exception.getMessage(), null, null, Kind.NETWORK, exception, null);
    }

    public static RetrofitException unexpectedError(Throwable exception) {
        return new RetrofitException(exception.getMessage(), null, null, Kind.UNEXPECTED, exception, null);
    }

    public String getUrl() {
        return url;
    }

    public Response getResponse() {
        return response;
    }

    public Kind getKind() {
        return kind;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * Uses the Retrofit converter registered for the type. It returns null when there is no
     * response or no error body, as with NETWORK and UNEXPECTED.
     */
    public <T> T getErrorBodyAs(Class<T> type) throws IOException {
        if (response == null || response.errorBody() == null) {
            return null;
        }
        Converter<ResponseBody, T> converter = retrofit.responseBodyConverter(type, new Annotation[0]);
        return converter.convert(response.errorBody());
    }

    public enum Kind {
        NETWORK,
        HTTP,
        UNEXPECTED
    }
}
