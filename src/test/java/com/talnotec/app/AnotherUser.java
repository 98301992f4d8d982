package com.talnotec.app;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Another user's app at work on the stand-in server while the app under test runs */
public final class AnotherUser {

    private AnotherUser() {
    }

    /** Comments on a post of a wall ("wall" or "fanwall") as the seeded user with the e-mail, as that user's app does */
    public static void comments(StandInServer server, String email, String wall, String postId, String msg) {
        // Only msg is URL-encoded (UTF-8); wall and postId go into the path as given, so they must
        // already be URL-safe.
        send(server, email, "POST", wall + "/" + postId + "/comments?msg=" + URLEncoder.encode(msg, StandardCharsets.UTF_8));
    }

    /** Likes a post of a wall as the seeded user's app does */
    public static void likes(StandInServer server, String email, String wall, String postId) {
        send(server, email, "POST", wall + "/" + postId + "/like");
    }

    /** Posts a text on a wall ("wall" or "fanwall") as the seeded user's app does */
    public static void posts(StandInServer server, String email, String wall, String msg) {
        send(server, email, "POST", wall + "?msg=" + URLEncoder.encode(msg, StandardCharsets.UTF_8));
    }

    /** Deletes a post of a wall as the seeded user's app does */
    public static void deletes(StandInServer server, String email, String wall, String postId) {
        send(server, email, "DELETE", wall + "/" + postId);
    }

    private static void send(StandInServer server, String email, String method, String path) {
        try {
            // A POST sends an empty form body, since its parameters travel in the query; a DELETE
            // sends no body.
            int status = server.request(email, method, path, "POST".equals(method) ? "" : null);
            // Any other status fails the test, a 201 or 204 too.
            if (status != 200) {
                throw new AssertionError(method + " " + path + " was refused: " + status);
            }
        } catch (IOException e) {
            // An I/O failure also fails the test, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }
}
