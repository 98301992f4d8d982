package com.talnotec.app;

import com.talnotec.app.network.ApiService;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Another user's app at work on the stand-in server while the app under test runs */
public final class AnotherUser {

    private AnotherUser() {
    }

    /** Comments on a post of a wall ("wall" or "fanwall") as the seeded user with the e-mail, as that user's app does */
    public static void comments(StandInServer server, String email, String wall, String postId, String msg) {
        try {
            URL url = new URL(System.getProperty(ApiService.BASE_URL_PROPERTY) + wall + "/" + postId + "/comments?msg="
                    + URLEncoder.encode(msg, StandardCharsets.UTF_8));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("X-User-Hash", server.backend().signIn(email));
            connection.setDoOutput(true);
            connection.getOutputStream().close();
            if (connection.getResponseCode() != 200) {
                throw new AssertionError("the comment was refused: " + connection.getResponseCode());
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
