package com.talnotec.app;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.talnotec.app.account.AccountCredentials;
import com.talnotec.app.data.models.response.authentication.AuthorizationResponse;
import com.talnotec.app.main.managers.LiveStreamManager;
import com.talnotec.app.network.ApiService;
import com.talnotec.app.sharedpreferences.PersistedPreferences;
import com.talnotec.app.utility.UserDetails;
import com.talnotec.stubserver.Backend;
import com.talnotec.stubserver.StubServer;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The stand-in server for one test, with the app pointed at it; and the host's part of a signed-in start:
 * the user hash and the user's details stored as the e-mail login stores them.
 */
public class StandInServer extends ExternalResource {

    public static final String ARTIST = "talia@talnotec.example";
    public static final String MANAGER = "marco@talnotec.example";
    public static final String SUBSCRIBED_FAN = "sofia@fans.example";
    public static final String FREE_FAN = "felix@fans.example";

    /**
     * The app's singletons (WalletManager, LiveStreamManager) keep the ApiService they made first, with its base URL:
     * every test's server takes the port of the first one in this JVM
     */
    private static int port;

    private StubServer server;

    @Override
    protected void before() throws IOException {
        // port is 0 before the JVM's first server; later servers ask for the first one's port.
        server = StubServer.start(port);
        port = java.net.URI.create(server.apiUrl()).getPort();
        // Set before any activity starts, so the app's API and Realtime Database clients point at
        // this server.
        System.setProperty(ApiService.BASE_URL_PROPERTY, server.apiUrl());
        System.setProperty(FirebaseDatabase.URL_PROPERTY, server.realtimeUrl());
        // Every test starts signed out, without the user hash or details an earlier test stored.
        AccountCredentials.INSTANCE.clearAccountCredentials(context());
        UserDetails.clearInstance();
        // Bound before any activity, since every BaseActivity connects to it; activities are
        // followed from here on.
        Screens.bindMusicService();
        Screens.followActivities();
    }

    @Override
    protected void after() {
        try {
            // the app's live state is left as when it hears a stream end
            LiveStreamManager.INSTANCE.liveStreamEnded();
            // what the test left on the main looper runs, e.g. ButterKnife's re-enabling of clicks
            Screens.idle();
            // Activities end before the music service their connections reach.
            Screens.endActivities();
            Screens.destroyMusicService();
        } finally {
            // The server stops even if ending the activities or the service fails.
            server.stop();
        }
    }

    public Backend backend() {
        return server.backend();
    }

    public void signIn(String email) {
        AccountCredentials.INSTANCE.persistUserHash(context(), backend().signIn(email));
        // Wrapped under "data", as the sign-in response carries the account.
        AuthorizationResponse account = new Gson().fromJson("{\"data\":" + backend().accountJson(email) + "}",
                AuthorizationResponse.class);
        PersistedPreferences.getInstance().persistUserDetails(context(), account);
    }

    /** A request of another signed-in user to the API, as that user's app sends it; gives the HTTP status */
    public int request(String email, String method, String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.apiUrl() + path).openConnection();
        connection.setRequestMethod(method);
        // Every request signs the user in again to get a current hash.
        connection.setRequestProperty(ApiService.USER_HASH_HEADER, backend().signIn(email));
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Sends the request; an error status comes back as a number, not as an exception.
        return connection.getResponseCode();
    }

    private static Context context() {
        return ApplicationProvider.getApplicationContext();
    }
}
