package com.talnotec.app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.sun.net.httpserver.HttpServer;
import com.talnotec.app.Screens;
import com.talnotec.app.StandInServer;
import com.talnotec.app.account.AccountCredentials;
import com.talnotec.app.authentication.ui.signup.userdetails.UserProviderImpl;
import com.talnotec.app.data.models.response.settings.UserResponse;
import com.talnotec.app.main.settings.UserSettingsProviderResponse;
import com.talnotec.app.utility.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class NetworkErrorsTest {

    @Rule
    public final StandInServer server = new StandInServer();

    /**
     * Holds the latest callback result: the user, the error, or the text "no network"; null means
     * no answer has come yet.
     */
    private final AtomicReference<Object> answer = new AtomicReference<>();

    private final UserSettingsProviderResponse.ActionCallback<UserResponse> callback =
            new UserSettingsProviderResponse.ActionCallback<UserResponse>() {
                @Override
                public void onResult(UserResponse model) {
                    answer.set(model);
                }

                @Override
                public void onError(Throwable error) {
                    answer.set(error);
                }

                @Override
                public void onNoNetwork() {
                    answer.set("no network");
                }
            };

    private Object getUser(String id) {
        // The result is cleared first, so the wait below sees only this call's answer and not the
        // previous one; calls must therefore run one after another.
        answer.set(null);
        new UserProviderImpl().getUser(id, callback);
        Screens.waitUntil("the server's answer", () -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void theUserHashIsSentAndWithoutOneTheServersRefusalIsAnAuthenticationError() {
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        // User 3 comes back with this username while the request carries the signed-in user's
        // credentials.
        assertEquals("sofialind", ((UserResponse) getUser("3")).getUsername());

        // With the stored credentials cleared, the same request is refused; the refusal arrives
        // through onError as a RetrofitException that counts as unauthorized.
        AccountCredentials.INSTANCE.clearAccountCredentials(ApplicationProvider.getApplicationContext());
        Throwable refused = (Throwable) getUser("3");
        assertTrue(refused instanceof RetrofitException);
        assertTrue(Utils.isUnauthorizedRequest(refused));
        assertEquals("Unauthorized", Utils.errorMessage(refused));
    }

    @Test
    public void theMessageComesFromTheErrorBodyOrTheStatus() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        HttpServer errors = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        errors.createContext("/", exchange -> {
            // The last path segment picks the answer, so the user id passed to getUser chooses it:
            // getUser("msg") ends the path in msg and gets {"msg":"Try later"} with status 400.
            String which = exchange.getRequestURI().getPath().replaceAll(".*/", "");
            String body = which.equals("error") ? "{\"error\":\"Banned\"}" : which.equals("msg") ? "{\"msg\":\"Try later\"}"
                    : which.equals("data") ? "{\"data\":{\"msg\":\"Gone\"}}" : "{}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Only crash gets 503; every other segment gets 400, and one with no body of its own,
            // such as empty, gets an empty JSON object.
            exchange.sendResponseHeaders(which.equals("crash") ? 503 : 400, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        errors.start();
        // ApiService takes its base URL from this property, so requests from here on go to the
        // local server.
        System.setProperty(ApiService.BASE_URL_PROPERTY, "http://127.0.0.1:" + errors.getAddress().getPort() + "/");
        try {
            assertEquals("Banned", Utils.errorMessage((Throwable) getUser("error")));
            assertEquals("Try later", Utils.errorMessage((Throwable) getUser("msg")));
            assertEquals("Gone", Utils.errorMessage((Throwable) getUser("data")));
            // With nothing usable in the body, the message falls back to the reason phrase of
            // status 400.
            assertEquals("Bad Request", Utils.errorMessage((Throwable) getUser("empty")));
            Throwable crash = (Throwable) getUser("crash");
            // A 503 yields a fixed retry message and counts as a server error, not as an
            // unauthorized one.
            assertEquals("Please try again later.", Utils.errorMessage(crash));
            assertTrue(Utils.isServerError((RetrofitException) crash));
            assertFalse(Utils.isUnauthorizedRequest(crash));
        } finally {
            // The server is stopped in finally, so a failed assertion does not leave the port
            // bound.
            errors.stop(0);
        }
    }
}
