/*
 * Stamps every outgoing OkHttp request with a User-Agent built from app and user details, then
 * watches the response for status 410. On a 410, while no update message has been flagged, it
 * reads the server's error text without consuming the body, cancels all network requests and shows
 * an update dialog on the current context. The response itself is always returned to the caller
 * unchanged.
 */
package com.talnotec.app.network;

import android.content.Context;

import com.talnotec.app.TalnoTecApp;
import com.talnotec.app.dialogs.UpdateAppDialog;
import com.talnotec.app.utility.DisplayPopUpDialogUpdateTask;
import com.talnotec.app.utility.UserDetails;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomHttpInterceptor implements Interceptor {
    private static final int SERVER_ERROR_DEPRECATED_API_VERSION = 410;

    @Override
    public Response intercept(Chain chain) throws IOException {
        String os = TalnoTecApp.getInstance().getOS();
        int buildNumber = TalnoTecApp.getInstance().getVersionCode();
        String version = TalnoTecApp.getInstance().getVersionName();

        // The format is os/package/versionName/versionCode:userId, for example os/pkg/1.2.0/42:7.
        String userAgentString = os +
                "/" + TalnoTecApp.getInstance().getPackageName() +
                "/" + version +
                "/" + buildNumber +
                ":" + UserDetails.getInstance().getId();

        Request request = chain.request().newBuilder().header("User-Agent", userAgentString).build();

        Response response = chain.proceed(request);

        // UpdateAppDialog.messageShown is shared static state, so once it is set, later 410
        // responses pass through without a dialog.
        if (response.code() == SERVER_ERROR_DEPRECATED_API_VERSION && !UpdateAppDialog.messageShown) {
            String errorString = "Please update to the newest version of the app";
            try {
                // peekBody copies the body, so the caller can still read it. A missing "error" key
                // throws JSONException and keeps the default text.
                JSONObject jsonObject = new JSONObject(response.peekBody(Long.MAX_VALUE).string());
                errorString = jsonObject.getString("error");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            requestApplicationUpdate(errorString);
        }

        return response;
    }


    private void requestApplicationUpdate(String errorString) {
        Context context = TalnoTecApp.CurrentContext;
        // With no context the flag stays unset, so the next 410 tries again.
        if (context == null) {
            return;
        }
        // The flag is set before the dialog task starts, so later 410 responses skip the dialog.
        UpdateAppDialog.messageShown = true;
        TalnoTecApp.cancelAllNetworkRequests();
        new DisplayPopUpDialogUpdateTask(context, errorString).execute();
    }
}
