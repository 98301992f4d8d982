// Stand-in for the TalnoTec backend: its state (in memory, seeded from stubs/server/seed.json) and its endpoints,
// as the app's network/ApiService declares them. What one call changes, the next call shows.
package com.talnotec.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnotec.stubserver.StubServer.HttpError;
import com.talnotec.stubserver.StubServer.Mail;
import com.talnotec.stubserver.StubServer.Part;
import com.talnotec.stubserver.StubServer.Request;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class Backend {

    private static final int PAGE = 10;
    private static final String ARTIST = "5";
    private static final String MANAGER = "7";
    private static final String SUBSCRIBED = "1";
    private static final String FREE = "0";
    private static final String STREAM = "142/stream";
    private static final String LIVE_COMMENTS = "142/live_video/comments";
    /** Stream ids are never given twice, as the app remembers the last one it saw */
    private static final java.util.concurrent.atomic.AtomicInteger STREAM_IDS = new java.util.concurrent.atomic.AtomicInteger(20000);

    private final String media;
    private final JsonObject environment;
    private final JsonObject gifts;
    private final JsonObject coinProducts;
    private final Set<String> invitationCodes = new HashSet<>();
    private final List<JsonObject> users;
    private final List<JsonObject> posts;
    private final List<JsonObject> comments;
    private final List<JsonObject> photos;
    private final List<JsonObject> videos;
    private final List<JsonObject> liveVideos;
    private final List<JsonObject> albums;
    private final List<JsonObject> gigs;
    private final List<JsonObject> notifications;
    private final Map<String, String> hashes = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final Set<String> blocks = new HashSet<>();
    private final Map<String, Integer> coins = new HashMap<>();
    private final Map<String, List<String>> platforms = new HashMap<>();
    private final Set<String> orders = new HashSet<>();
    private final Map<String, String> devices = new HashMap<>();
    private final Set<String> viewers = new HashSet<>();
    private final Map<String, Integer> plays = new HashMap<>();
    private final Map<String, Part> uploads = new HashMap<>();
    private final JsonObject realtime = new JsonObject();
    private JsonObject stream;
    private long nextId = 10000;
    private final Random random = new Random();

    /** The e-mails the server has sent, newest last */
    public final List<Mail> outbox = new CopyOnWriteArrayList<>();

    Backend(JsonObject seed, String media) {
        this.media = media;
        environment = seed.getAsJsonObject("environment");
        gifts = seed.getAsJsonObject("giftPrices");
        coinProducts = seed.getAsJsonObject("coinProducts");
        seed.getAsJsonArray("invitationCodes").forEach(code -> invitationCodes.add(code.getAsString()));
        users = list(seed, "users");
        users.forEach(user -> user.addProperty("password", md5(user.get("password").getAsString())));
        posts = list(seed, "posts");
        comments = list(seed, "comments");
        photos = list(seed, "photos");
        videos = list(seed, "videos");
        liveVideos = list(seed, "liveVideos");
        albums = list(seed, "albums");
        gigs = list(seed, "gigs");
        notifications = list(seed, "notifications");
        for (JsonObject item : concat(posts, comments)) {
            Set<String> likers = likes.computeIfAbsent(likeKey(item), k -> new HashSet<>());
            item.remove("likedBy").getAsJsonArray().forEach(id -> likers.add(id.getAsString()));
        }
    }

    // ---- endpoints

    void register(StubServer server) {
        server.open("GET", "environment/app", r -> data(environment));
        server.user("GET", "environment", r -> data(obj("ntfCnt", notificationsOf(r.userId).stream()
                .filter(n -> !n.get("viewed").getAsBoolean()).count())));
        server.open("POST", "invitations/check", this::checkInvitationCode);

        server.open("POST", "auth/email", this::emailLogin);
        server.user("GET", "auth/authorise", r -> data(account(user(r.userId))));
        server.open("POST", "auth/signup/code", this::sendSignUpCode);
        server.open("POST", "auth/signup", this::signUp);
        server.open("POST", "auth/password/code", this::sendResetCode);
        server.open("POST", "auth/password", this::changePassword);

        server.user("GET", "users/{id}", r -> data(account(user(r.pathParam(0)))));
        server.user("POST", "users/modify", this::modifyUser);
        server.user("GET", "users/username/valid", r -> data(usernameFree(r.field("username", ""), r.userId)));
        server.user("GET", "users", r -> data(array(users.stream()
                .filter(u -> str(u, "username").toLowerCase(Locale.ROOT).startsWith(r.field("username", "").toLowerCase(Locale.ROOT)))
                .map(u -> userView(str(u, "id"), r.userId)).collect(Collectors.toList()))));
        server.user("POST", "users/{id}/block", r -> block(r, true));
        server.user("DELETE", "users/{id}/block", r -> block(r, false));

        server.open("POST", "devices", r -> registerDevice(r.field("token"), r.userId));
        server.open("POST", "devices/unregister", r -> registerDevice(r.field("token"), null));

        server.user("GET", "notifications", r -> page(notificationsOf(r.userId), r, n -> n));
        server.user("POST", "notifications/{id}/view", this::viewNotification);

        server.user("GET", "photos", r -> page(photos, r, this::photoView));
        server.user("GET", "photos/{id}", r -> data(photoView(find(photos, r.pathParam(0)))));
        server.user("DELETE", "photos/{id}", r -> {
            artistOrManager(r);
            photos.remove(find(photos, r.pathParam(0)));
            return obj("msg", "The photo was deleted.");
        });

        server.user("GET", "videos", r -> page(visible(videos, r.userId), r, this::videoView));
        server.user("GET", "videos/{id}", r -> data(videoView(find(videos, r.pathParam(0)))));
        server.user("DELETE", "videos/{id}", r -> {
            videos.remove(ownedByArtist(r, find(videos, r.pathParam(0))));
            return obj("msg", "The video was deleted.");
        });
        server.user("POST", "videos/{id}", r -> {
            JsonObject video = ownedByArtist(r, find(videos, r.pathParam(0)));
            video.addProperty("public", "1".equals(r.field("public")));
            video.addProperty("rate", Integer.parseInt(r.field("rate", "0")));
            return obj("id", str(video, "id"));
        });

        server.user("GET", "live/videos", r -> page(visible(liveVideos, r.userId), r, this::liveVideoView));
        server.user("GET", "live/videos/{id}", r -> data(liveVideoView(find(liveVideos, r.pathParam(0)))));
        server.user("POST", "live/videos/{id}", r -> {
            JsonObject video = ownedByArtist(r, find(liveVideos, r.pathParam(0)));
            if (r.field("title") != null) {
                video.addProperty("title", r.field("title"));
            }
            if (r.field("rate") != null) {
                video.addProperty("rate", r.field("rate"));
            }
            video.addProperty("public", "1".equals(r.field("public")));
            return obj("msg", "The video was changed.");
        });
        server.user("DELETE", "live/videos/{id}", r -> {
            liveVideos.remove(ownedByArtist(r, find(liveVideos, r.pathParam(0))));
            return obj("msg", "The video was deleted.");
        });
        server.user("GET", "live/stream", r -> data(stream == null ? new JsonArray() : array(List.of(stream))));
        server.user("POST", "live/viewers", r -> viewer(r.userId, true));
        server.user("DELETE", "live/viewers", r -> viewer(r.userId, false));
        server.user("POST", "live/comments", this::liveComment);
        server.user("POST", "live/stream", this::initiateStream);
        server.user("POST", "live/stream/finish", r -> finishStream(r, true));
        server.user("POST", "live/stream/abort", r -> finishStream(r, false));

        server.user("GET", "music/albums", r -> data(array(albums.stream().map(this::albumView).collect(Collectors.toList()))));
        server.user("GET", "music/albums/{id}", r -> data(albumView(find(albums, r.pathParam(0)))));
        server.user("POST", "music/tracks/{id}/play", r -> {
            plays.merge(r.pathParam(0), 1, Integer::sum);
            return obj("msg", "Play registered.");
        });
        server.user("GET", "gigs", r -> data(array(gigs.stream()
                .filter(g -> r.field("country", "").isEmpty() || r.field("country").equalsIgnoreCase(str(g.getAsJsonObject("venue"), "country")))
                .map(this::gigView).collect(Collectors.toList()))));
        server.user("POST", "gigs/{id}/email", this::emailGig);

        server.user("GET", "wallet/balance", r -> data(obj("coins", coins.getOrDefault(r.userId, 0))));
        server.user("POST", "wallet/payments", this::validatePayment);
        server.user("GET", "wallet/platforms", r -> data(array(platforms.getOrDefault(r.userId, List.of()).stream()
                .map(com.google.gson.JsonPrimitive::new).collect(Collectors.toList()))));

        // the walls: "wall" (the artist's) and "fanwall"
        String wall = "(wall|fanwall)";
        server.user("GET", wall, r -> page(wallPosts(r.pathParam(0)), r, p -> postView(p, r.userId)));
        server.user("POST", wall, r -> createPost(r, r.pathParam(0)));
        server.user("POST", wall + "/modify", r -> modifyPost(r, r.pathParam(0)));
        server.user("GET", wall + "/{postId}", r -> data(postView(post(r), r.userId)));
        server.user("DELETE", wall + "/{postId}", r -> {
            JsonObject post = ownedBy(r, post(r));
            posts.remove(post);
            comments.removeIf(c -> str(c, "post").equals(str(post, "id")));
            return obj("id", Integer.parseInt(str(post, "id")));
        });
        server.user("POST", wall + "/{postId}/like", r -> like(post(r), r.userId, true));
        server.user("DELETE", wall + "/{postId}/like", r -> like(post(r), r.userId, false));
        server.user("POST", wall + "/{postId}/report", r -> {
            JsonObject post = post(r);
            post.addProperty("reports", post.get("reports").getAsInt() + 1);
            return obj("msg", "Thank you. The post was reported and will be reviewed.");
        });
        server.user("GET", wall + "/{postId}/comments", r -> {
            String postId = str(post(r), "id");
            return page(comments.stream().filter(c -> str(c, "post").equals(postId)).collect(Collectors.toList()),
                    r, c -> commentView(c, r.userId));
        });
        server.user("POST", wall + "/{postId}/comments", r -> addComment(r, post(r)));
        server.user("DELETE", wall + "/comments/{commentId}", r -> {
            comments.remove(ownedBy(r, comment(r)));
            return obj("msg", "The comment was deleted.");
        });
        server.user("POST", wall + "/comments/{commentId}/report", r -> {
            JsonObject comment = comment(r);
            comment.addProperty("reports", (comment.has("reports") ? comment.get("reports").getAsInt() : 0) + 1);
            return obj("msg", "Thank you. The comment was reported and will be reviewed.");
        });
        server.user("POST", wall + "/comments/{commentId}/like", r -> like(comment(r), r.userId, true));
        server.user("DELETE", wall + "/comments/{commentId}/like", r -> like(comment(r), r.userId, false));
    }

    private Object checkInvitationCode(Request r) {
        boolean valid = invitationCodes.contains(r.field("code", ""));
        JsonObject answer = obj("valid", valid);
        answer.addProperty("msg", valid ? "" : "This invitation code is not valid.");
        return answer;
    }

    private Object emailLogin(Request r) throws HttpError {
        JsonObject user = userByEmail(r.field("email", ""));
        if (user == null || !str(user, "password").equals(r.field("password"))) {
            throw new HttpError(400, "Wrong e-mail or password.");
        }
        return obj("userHash", newHash(str(user, "id")));
    }

    private Object sendSignUpCode(Request r) throws HttpError {
        String email = r.field("email", "").trim();
        if (userByEmail(email) != null) {
            throw new HttpError(400, "There is already an account with this e-mail.");
        }
        mailCode(email, "Your TalnoTec sign-up code");
        return obj("msg", "We sent you a code.");
    }

    private Object signUp(Request r) throws HttpError {
        String email = r.field("email", "").trim();
        checkCode(email, r.field("code"));
        if (userByEmail(email) != null) {
            throw new HttpError(400, "There is already an account with this e-mail.");
        }
        JsonObject user = new JsonObject();
        String id = String.valueOf(nextId++);
        user.addProperty("id", id);
        user.addProperty("firstName", r.field("firstName", ""));
        user.addProperty("lastName", r.field("lastName", ""));
        user.addProperty("username", (r.field("firstName", "") + r.field("lastName", "") + id).toLowerCase(Locale.ROOT));
        user.addProperty("email", email);
        user.addProperty("password", r.field("password", ""));
        user.addProperty("roleId", FREE);
        user.addProperty("platform", "email");
        user.addProperty("avatar", upload(r.files.get("avatar"), "avatars/default.jpg"));
        users.add(user);
        codes.remove(email);
        return obj("userHash", newHash(id));
    }

    private Object sendResetCode(Request r) throws HttpError {
        String email = r.field("email", "").trim();
        if (userByEmail(email) == null) {
            throw new HttpError(404, "There is no account with this e-mail.");
        }
        mailCode(email, "Your TalnoTec password reset code");
        return obj("id", 1);
    }

    private Object changePassword(Request r) throws HttpError {
        String email = r.field("email", "").trim();
        checkCode(email, r.field("code"));
        JsonObject user = userByEmail(email);
        if (user == null) {
            throw new HttpError(404, "There is no account with this e-mail.");
        }
        user.addProperty("password", r.field("password", ""));
        codes.remove(email);
        return obj("userHash", newHash(str(user, "id")));
    }

    private Object modifyUser(Request r) throws HttpError {
        JsonObject user = user(r.field("id", ""));
        if (!str(user, "id").equals(r.userId)) {
            throw new HttpError(403, "You can only change your own profile.");
        }
        String username = r.field("username", "");
        if (username.length() < 6 || !usernameFree(username, r.userId)) {
            throw new HttpError(400, "This username is not available.");
        }
        user.addProperty("firstName", r.field("firstName", ""));
        user.addProperty("lastName", r.field("lastName", ""));
        user.addProperty("username", username);
        user.addProperty("avatar", upload(r.files.get("avatar"), str(user, "avatar")));
        return obj("id", str(user, "id"));
    }

    private Object block(Request r, boolean block) throws HttpError {
        String other = str(user(r.pathParam(0)), "id");
        if (block) {
            blocks.add(r.userId + ">" + other);
        } else {
            blocks.remove(r.userId + ">" + other);
        }
        return obj("msg", block ? "The user was blocked." : "The user was unblocked.");
    }

    private Object registerDevice(String token, String userId) {
        if (userId == null) {
            devices.remove(token);
        } else {
            devices.put(token, userId);
        }
        return obj("id", devices.size());
    }

    /** A new, unviewed notification for a user about a post (the push message itself is Google's part) */
    private void notifyUser(String userId, String title, String msg, String type, JsonObject post) {
        JsonObject notification = obj("id", nextId++);
        notification.addProperty("user", userId);
        notification.addProperty("ts", now());
        notification.addProperty("title", title);
        notification.addProperty("msg", msg);
        notification.addProperty("viewed", false);
        notification.addProperty("type", type);
        notification.addProperty("uri", "/" + str(post, "path") + "/post/" + str(post, "id"));
        JsonObject asset = obj("type", "post");
        asset.addProperty("id", Long.parseLong(str(post, "id")));
        notification.add("asset", asset);
        notifications.add(notification);
    }

    private Object viewNotification(Request r) throws HttpError {
        JsonObject notification = find(notificationsOf(r.userId), r.pathParam(0));
        notification.addProperty("viewed", true);
        return obj("msg", "ok");
    }

    private Object viewer(String userId, boolean watching) {
        if (watching) {
            viewers.add(userId);
        } else {
            viewers.remove(userId);
        }
        if (realtimeNode(STREAM) != null) {
            realtimeNode(STREAM).getAsJsonObject().addProperty("viewers", viewers.size());
        }
        return obj("data", true);
    }

    private Object liveComment(Request r) throws HttpError {
        if (stream == null) {
            throw new HttpError(400, "There is no live video now.");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("msg", r.field("msg", ""));
        comment.addProperty("ts", System.currentTimeMillis());
        comment.add("owner", commenter(r.userId));
        JsonArray mentions = new JsonArray();
        for (String id : r.list("mentions[]")) {
            mentions.add(commenter(str(user(id), "id")));
        }
        comment.add("mentions", mentions);
        String gift = r.field("giftIdx");
        if (gift != null) {
            if (!gifts.has(gift)) {
                throw new HttpError(400, "There is no such gift.");
            }
            int price = gifts.get(gift).getAsInt();
            int balance = coins.getOrDefault(r.userId, 0);
            if (balance < price) {
                throw new HttpError(400, "You don't have enough coins for this gift.");
            }
            coins.put(r.userId, balance - price);
            comment.addProperty("giftIdx", gift);
        }
        node(LIVE_COMMENTS).add("c" + (nextId++), comment);
        return obj("data", true);
    }

    /** The artist or the manager starts a live video now, or schedules it some minutes ahead */
    private Object initiateStream(Request r) throws HttpError {
        artistOrManager(r);
        if (stream != null) {
            throw new HttpError(400, "There is a live video already.");
        }
        startStream(r.userId, STREAM_IDS.incrementAndGet(), now() + Long.parseLong(r.field("delay", "0")) * 60);
        return data(stream);
    }

    /** The live video ends: finished (kept as a live archive) or aborted */
    private Object finishStream(Request r, boolean keep) throws HttpError {
        artistOrManager(r);
        if (stream == null) {
            throw new HttpError(400, "There is no live video now.");
        }
        endStream(keep);
        return obj("msg", keep ? "The live video has ended." : "The live video was called off.");
    }

    private Object emailGig(Request r) throws HttpError {
        JsonObject gig = find(gigs, r.pathParam(0));
        JsonObject venue = gig.getAsJsonObject("venue");
        outbox.add(new Mail(str(user(r.userId), "email"), "Tickets: " + str(gig, "name"),
                str(gig, "name") + " at " + str(venue, "name") + ", " + str(venue, "locality") + ". Tickets: "
                        + each(gig.getAsJsonArray("onsaleUrls"))
                        .map(a -> str(a.getAsJsonObject(), "url")).collect(Collectors.joining(" "))));
        return obj("msg", "Email sent!");
    }

    private Object validatePayment(Request r) throws HttpError {
        JsonObject purchase;
        try {
            // the app sends the purchase's original JSON as an object: {"purchaseJson": {...}, "purchaseSignature": "..."}
            purchase = new JsonParser().parse(r.field("purchase", "")).getAsJsonObject().get("purchaseJson").getAsJsonObject();
        } catch (RuntimeException e) {
            throw new HttpError(400, "The purchase could not be read.");
        }
        String order = str(purchase, "orderId");
        String product = purchase.has("productId") ? str(purchase, "productId")
                : purchase.getAsJsonArray("productIds").get(0).getAsString();
        if (order.isEmpty() || !coinProducts.has(product)) {
            throw new HttpError(400, "The purchase is not valid.");
        }
        if (!orders.add(order)) {
            throw new HttpError(400, "This purchase was already added to your wallet.");
        }
        coins.merge(r.userId, coinProducts.get(product).getAsInt(), Integer::sum);
        platforms.computeIfAbsent(r.userId, k -> new ArrayList<>()).add("google");
        JsonObject answer = obj("id", orders.size());
        answer.addProperty("msg", "Your coins have been added to your wallet.");
        return answer;
    }

    private Object createPost(Request r, String path) throws HttpError {
        JsonObject author = user(r.userId);
        boolean artistSide = isArtistOrManager(author);
        if ("wall".equals(path) ? !artistSide
                : !artistSide && !environment.get("fanwallAllCanPost").getAsBoolean() && !SUBSCRIBED.equals(str(author, "roleId"))) {
            throw new HttpError(403, "You can't post here.");
        }
        JsonObject post = new JsonObject();
        post.addProperty("id", String.valueOf(nextId++));
        post.addProperty("path", path);
        post.addProperty("owner", r.userId);
        post.addProperty("ts", now());
        post.addProperty("reports", 0);
        post.add("photos", new JsonArray());
        post.add("videos", new JsonArray());
        fillPost(post, r);
        posts.add(post);
        if ("wall".equals(path)) {
            String msg = str(author, "firstName") + " posted" + (str(post, "msg").isEmpty() ? "" : ": " + str(post, "msg"));
            users.stream().filter(u -> !isArtistOrManager(u)).forEach(u -> notifyUser(str(u, "id"), "New post", msg, "post", post));
        }
        return obj("id", Integer.parseInt(str(post, "id")));
    }

    private Object modifyPost(Request r, String path) throws HttpError {
        JsonObject post = ownedBy(r, find(wallPosts(path), r.field("id", "")));
        fillPost(post, r);
        return obj("id", Integer.parseInt(str(post, "id")));
    }

    /** The fields of a post from a make-a-post request: text, rate, a new file, existing media, a YouTube link */
    private void fillPost(JsonObject post, Request r) throws HttpError {
        if (r.field("msg") != null) {
            post.addProperty("msg", r.field("msg"));
        }
        post.addProperty("rate", r.field("rate", post.has("rate") ? str(post, "rate") : "0"));
        Part photo = r.files.get("photos[]");
        Part video = r.files.get("videos[]");
        String mediaId = r.field("mediaId");
        String youtube = r.field("youtube");
        if ("1".equals(r.field("removeMedia")) || photo != null || video != null || mediaId != null || youtube != null) {
            post.add("photos", new JsonArray());
            post.add("videos", new JsonArray());
        }
        if (photo != null) {
            post.getAsJsonArray("photos").add(newMedia(upload(photo, null)));
        } else if (video != null) {
            JsonObject v = newMedia(null);
            v.addProperty("static", upload(video, null));
            post.getAsJsonArray("videos").add(v);
        } else if (youtube != null) {
            JsonObject v = newMedia(null);
            v.addProperty("youtube", youtube);
            post.getAsJsonArray("videos").add(v);
        } else if (mediaId != null) {
            String type = r.field("mediaType", "");
            if (type.equals("photo")) {
                post.getAsJsonArray("photos").add(find(photos, mediaId).deepCopy());
            } else {
                JsonObject v = find(type.equals("liveVideo") ? liveVideos : videos, mediaId).deepCopy();
                if (type.equals("liveVideo")) {
                    v.addProperty("liveVideo", mediaId);
                }
                post.getAsJsonArray("videos").add(v);
            }
        }
        if (isEmpty(post)) {
            throw new HttpError(400, "A post needs a text or a photo or a video.");
        }
    }

    private Object addComment(Request r, JsonObject post) throws HttpError {
        if (r.field("msg", "").trim().isEmpty()) {
            throw new HttpError(400, "A comment can't be empty.");
        }
        JsonObject comment = new JsonObject();
        String id = String.valueOf(nextId++);
        comment.addProperty("id", id);
        comment.addProperty("post", str(post, "id"));
        comment.addProperty("owner", r.userId);
        comment.addProperty("ts", now());
        comment.addProperty("msg", r.field("msg"));
        JsonArray mentions = new JsonArray();
        for (String mention : r.list("mentions[]")) {
            mentions.add(str(user(mention), "id"));
        }
        comment.add("mentions", mentions);
        comments.add(comment);
        if (!str(post, "owner").equals(r.userId)) {
            notifyUser(str(post, "owner"), "New comment", str(user(r.userId), "firstName") + " commented on your post",
                    "comment", post);
        }
        return obj("id", id);
    }

    private Object like(JsonObject item, String userId, boolean like) {
        Set<String> likers = likes.computeIfAbsent(likeKey(item), k -> new HashSet<>());
        if (!like) {
            likers.remove(userId);
        } else if (likers.add(userId) && !item.has("post") && !str(item, "owner").equals(userId)) {
            notifyUser(str(item, "owner"), "New like", str(user(userId), "firstName") + " liked your post", "like", item);
        }
        return obj("msg", like ? "Liked." : "Unliked.");
    }

    // ---- views: the JSON the app's models read

    private JsonObject userView(String id, String viewer) {
        JsonObject user = user(id);
        JsonObject view = new JsonObject();
        for (String field : new String[]{"id", "firstName", "lastName", "username", "roleId"}) {
            view.add(field, user.get(field));
        }
        view.addProperty("avatarUrl", media + str(user, "avatar"));
        view.addProperty("blocked", viewer != null && blocks.contains(viewer + ">" + id));
        return view;
    }

    private JsonObject account(JsonObject user) {
        JsonObject view = userView(str(user, "id"), null);
        view.remove("blocked");
        view.add("platform", user.get("platform"));
        return view;
    }

    private JsonObject commenter(String userId) {
        JsonObject view = userView(userId, null);
        view.remove("blocked");
        return view;
    }

    private JsonObject postView(JsonObject post, String viewer) {
        JsonObject view = new JsonObject();
        view.add("id", post.get("id"));
        view.add("owner", userView(str(post, "owner"), viewer));
        view.add("ts", post.get("ts"));
        view.addProperty("msg", post.has("msg") ? str(post, "msg") : "");
        view.add("photos", array(each(post.getAsJsonArray("photos"))
                .map(p -> postPhoto(p.getAsJsonObject())).collect(Collectors.toList())));
        view.add("videos", array(each(post.getAsJsonArray("videos"))
                .map(v -> postVideo(v.getAsJsonObject())).collect(Collectors.toList())));
        view.addProperty("liked", likes.getOrDefault(likeKey(post), Set.of()).contains(viewer));
        view.addProperty("likes", likes.getOrDefault(likeKey(post), Set.of()).size());
        view.add("rate", post.get("rate"));
        view.add("reports", post.get("reports"));
        view.addProperty("comments", comments.stream().filter(c -> str(c, "post").equals(str(post, "id"))).count());
        view.addProperty("fanPost", "fanwall".equals(str(post, "path")));
        return view;
    }

    private JsonObject postPhoto(JsonObject photo) {
        JsonObject view = new JsonObject();
        view.add("id", photo.get("id"));
        view.addProperty("url", url(photo, "photos/" + str(photo, "id") + ".jpg"));
        view.addProperty("rate", Integer.parseInt(str(photo, "rate")));
        view.add("ratio", photo.get("ratio"));
        return view;
    }

    private JsonObject postVideo(JsonObject video) {
        JsonObject view = new JsonObject();
        view.add("id", video.get("id"));
        view.addProperty("rate", str(video, "rate"));
        view.addProperty("public", !video.has("public") || video.get("public").getAsBoolean());
        view.addProperty("title", video.has("title") ? str(video, "title") : "");
        JsonObject urls = new JsonObject();
        for (String kind : new String[]{"static", "youtube", "vimeo"}) {
            if (video.has(kind)) {
                urls.addProperty(kind, kind.equals("static") ? media + str(video, kind) : str(video, kind));
            }
        }
        if (video.has("liveVideo")) {
            urls.addProperty("hls", media + "live/" + str(video, "liveVideo") + ".m3u8");
        }
        view.add("url", urls);
        view.addProperty("thumb", media + "thumbs/" + str(video, "id") + ".jpg?v=1");
        view.add("ratio", video.has("ratio") ? video.get("ratio") : new com.google.gson.JsonPrimitive(1.78));
        if (video.has("owner")) {
            view.add("owner", userView(str(video, "owner"), null));
        }
        return view;
    }

    private JsonObject commentView(JsonObject comment, String viewer) {
        JsonObject view = new JsonObject();
        view.add("id", comment.get("id"));
        view.add("owner", userView(str(comment, "owner"), viewer));
        view.add("msg", comment.get("msg"));
        view.add("ts", comment.get("ts"));
        view.addProperty("likes", likes.getOrDefault(likeKey(comment), Set.of()).size());
        view.addProperty("liked", likes.getOrDefault(likeKey(comment), Set.of()).contains(viewer));
        view.add("mentions", array(each(comment.getAsJsonArray("mentions"))
                .map(id -> userView(id.getAsString(), viewer)).collect(Collectors.toList())));
        return view;
    }

    private JsonObject photoView(JsonObject photo) {
        JsonObject view = postPhoto(photo);
        view.addProperty("rate", str(photo, "rate"));
        view.add("owner", userView(str(photo, "owner"), null));
        return view;
    }

    private JsonObject videoView(JsonObject video) {
        JsonObject view = new JsonObject();
        view.addProperty("id", video.get("id").getAsInt());
        view.add("title", video.get("title"));
        view.addProperty("thumb", media + "thumbs/" + str(video, "id") + ".jpg?v=1");
        JsonObject urls = new JsonObject();
        for (String kind : new String[]{"youtube", "vimeo"}) {
            if (video.has(kind)) {
                urls.add(kind, video.get(kind));
            }
        }
        view.add("url", urls);
        view.add("owner", userView(str(video, "owner"), null));
        view.add("ratio", video.get("ratio"));
        view.addProperty("rate", Integer.parseInt(str(video, "rate")));
        view.add("public", video.get("public"));
        return view;
    }

    private JsonObject liveVideoView(JsonObject video) {
        JsonObject view = new JsonObject();
        for (String field : new String[]{"id", "title", "ratio", "rate", "public"}) {
            view.add(field, video.get(field));
        }
        view.addProperty("thumb", media + "thumbs/" + str(video, "id") + ".jpg?v=1");
        view.add("owner", userView(str(video, "owner"), null));
        view.add("url", obj("hls", media + "live/" + str(video, "id") + ".m3u8"));
        return view;
    }

    private JsonObject albumView(JsonObject album) {
        JsonObject view = album.deepCopy();
        JsonObject cover = view.getAsJsonObject("cover");
        cover.addProperty("url", media + "covers/" + str(cover, "id") + ".jpg?v=1");
        for (JsonElement t : view.getAsJsonArray("tracks")) {
            JsonObject track = t.getAsJsonObject();
            track.addProperty("albumId", str(album, "id"));
            JsonObject services = track.getAsJsonObject("services");
            if (services.has("talnotec")) {
                services.add("talnotec", service("Talnotec", media + "tracks/" + str(track, "id") + ".mp3"));
            }
            for (String[] s : new String[][]{{"apple", "Apple Music"}, {"google", "Google Music"}, {"spotify", "Spotify"}}) {
                if (services.has(s[0])) {
                    services.add(s[0], service(s[1], str(services, s[0])));
                }
            }
        }
        return view;
    }

    private JsonObject gigView(JsonObject gig) {
        JsonObject view = gig.deepCopy();
        for (String date : new String[]{"dateTs", "onsaleDate", "presaleDate"}) {
            if (!gig.get(date).isJsonNull()) {
                view.addProperty(date, now() + gig.get(date).getAsLong() * 86400);
            }
        }
        for (String agents : new String[]{"onsaleUrls", "presaleUrls"}) {
            each(view.getAsJsonArray(agents)).forEach(a -> a.getAsJsonObject().addProperty("logo", media + str(a.getAsJsonObject(), "logo")));
        }
        return view;
    }

    // ---- the live stream and the database tree

    /** The stream the artist started or scheduled, as getInitStream and /142/stream show it */
    void startStream(String initiatorId, int id, long startTs) {
        stream = new JsonObject();
        stream.add("url", obj("hls", media + "live/stream" + id + ".m3u8"));
        stream.getAsJsonObject("url").addProperty("rtmp", "rtmp://127.0.0.1/live/stream" + id);
        stream.addProperty("startTs", startTs);
        stream.addProperty("id", id);
        JsonObject initiator = commenter(initiatorId);
        initiator.remove("avatarUrl");
        stream.add("initiator", initiator);
        JsonObject node = obj("startTs", String.valueOf(startTs));
        node.addProperty("id", id);
        node.addProperty("viewers", viewers.size());
        node("142").add("stream", node);
    }

    /** The stream ends: its node is removed, and the broadcast is kept as a live archive */
    public void endStream(boolean keep) {
        if (stream == null) {
            return;
        }
        if (keep) {
            JsonObject video = new JsonObject();
            video.addProperty("id", str(stream, "id"));
            video.addProperty("title", "");
            video.addProperty("ratio", 1.78);
            video.addProperty("rate", "0");
            video.addProperty("public", false);
            video.addProperty("owner", str(stream.getAsJsonObject("initiator"), "id"));
            liveVideos.add(video);
        }
        stream = null;
        viewers.clear();
        node("142").remove("stream");
        node("142").remove("live_video");
    }

    public JsonElement realtimeNode(String path) {
        JsonElement node = realtime;
        for (String key : path.split("/")) {
            if (key.isEmpty()) {
                continue;
            }
            if (node == null || !node.isJsonObject()) {
                return null;
            }
            node = node.getAsJsonObject().get(key);
        }
        return node;
    }

    private JsonObject node(String path) {
        JsonObject node = realtime;
        for (String key : path.split("/")) {
            if (!node.has(key)) {
                node.add(key, new JsonObject());
            }
            node = node.getAsJsonObject(key);
        }
        return node;
    }

    // ---- helpers

    /** The user id behind a user hash, null for an unknown one */
    String userForHash(String hash) {
        return hash == null ? null : hashes.get(hash);
    }

    /** Signs a seeded or new user in as the e-mail login does, and gives the user hash */
    public String signIn(String email) {
        return newHash(str(userByEmail(email), "id"));
    }

    /** Sign-up with an invitation code only (the environment's invitationMode), as the backend's admins set it */
    public void setInvitationMode(boolean on) {
        environment.addProperty("invitationMode", on);
    }

    /** A subscription bought on Google Play: the subscribed role (a test's own call; no endpoint sets it) */
    public void subscribe(String email) {
        JsonObject user = userByEmail(email);
        user.addProperty("roleId", SUBSCRIBED);
        platforms.computeIfAbsent(str(user, "id"), k -> new ArrayList<>()).add("google");
    }

    /** A user's coin balance (a test's own call; no endpoint sets it) */
    public void setCoins(String email, int balance) {
        coins.put(str(userByEmail(email), "id"), balance);
    }

    /** The account of a user as the app stores it after signing in (AuthorizationResponseContent) */
    public String accountJson(String email) {
        return StubServer.GSON.toJson(account(userByEmail(email)));
    }

    public int coinsOf(String email) {
        return coins.getOrDefault(str(userByEmail(email), "id"), 0);
    }

    public int playsOf(String trackId) {
        return plays.getOrDefault(trackId, 0);
    }

    public JsonObject post(String id) {
        return postView(posts.stream().filter(p -> str(p, "id").equals(id)).findFirst().orElseThrow(), "");
    }

    /** The newest post of a wall ("wall" or "fanwall") as the server holds it */
    public JsonObject newestPost(String path) {
        return postView(wallPosts(path).stream().max(Comparator.comparing((JsonObject p) -> new BigInteger(str(p, "id"))))
                .orElseThrow(), "");
    }

    /** A live video started by a seeded user, live now or starting in some seconds */
    public void goLive(String email, long startsIn) {
        startStream(str(userByEmail(email), "id"), STREAM_IDS.incrementAndGet(), now() + startsIn);
    }

    public JsonObject liveVideo(String id) {
        return liveVideos.stream().filter(v -> str(v, "id").equals(id)).findFirst().map(JsonObject::deepCopy).orElse(null);
    }

    /** A photo of the photos page as the server holds it, null when there is none */
    public JsonObject photo(String id) {
        return photos.stream().filter(p -> str(p, "id").equals(id)).findFirst().orElse(null);
    }

    /** A video of the videos page as the server holds it, null when there is none */
    public JsonObject video(String id) {
        return videos.stream().filter(v -> str(v, "id").equals(id)).findFirst().orElse(null);
    }

    /** How often users reported a comment */
    public int commentReports(String id) {
        JsonObject comment = comments.stream().filter(c -> str(c, "id").equals(id)).findFirst().orElseThrow();
        return comment.has("reports") ? comment.get("reports").getAsInt() : 0;
    }

    public boolean isViewer(String email) {
        return viewers.contains(str(userByEmail(email), "id"));
    }

    public String deviceUser(String token) {
        return devices.get(token);
    }

    /** A user's notifications as the server holds them (with their viewed flags), oldest first */
    public synchronized List<JsonObject> notificationsFor(String email) {
        return notificationsOf(str(userByEmail(email), "id"));
    }

    Part media(String file) {
        return file.matches("live/(stream)?\\d+\\.m3u8") ? playlist(file) : uploads.get(file);
    }

    /** Whether a picture or a track that the state names (they have no files here) is at the path */
    boolean names(String file) {
        String id = file.replaceAll("^\\w+/|\\.\\w+$", "");
        Stream<JsonObject> items;
        switch (file.replaceAll("/.*", "")) {
            case "avatars":
                return users.stream().anyMatch(u -> str(u, "avatar").equals(file));
            case "agents":
                return gigs.stream().flatMap(g -> Stream.concat(each(g.getAsJsonArray("onsaleUrls")), each(g.getAsJsonArray("presaleUrls"))))
                        .anyMatch(a -> str(a.getAsJsonObject(), "logo").equals(file));
            case "photos":
                items = Stream.concat(photos.stream(), inPosts("photos"));
                break;
            case "thumbs":
                items = Stream.of(videos.stream(), liveVideos.stream(), inPosts("videos")).flatMap(v -> v);
                break;
            case "covers":
                items = albums.stream().map(a -> a.getAsJsonObject("cover"));
                break;
            case "tracks":
                items = albums.stream().flatMap(a -> each(a.getAsJsonArray("tracks"))).map(JsonElement::getAsJsonObject);
                break;
            default:
                return false;
        }
        return items.anyMatch(item -> str(item, "id").equals(id));
    }

    private Stream<JsonObject> inPosts(String media) {
        return posts.stream().flatMap(p -> each(p.getAsJsonArray(media))).map(JsonElement::getAsJsonObject);
    }

    /**
     * The HLS playlist of the live video while it is on, or of a live archive: a live playlist that moves on every
     * second, without segments (the video itself is the device's part); none for another stream or video
     */
    private Part playlist(String file) {
        String id = file.replaceAll("\\.m3u8|\\D", "");
        boolean exists = file.startsWith("live/stream") ? stream != null && str(stream, "id").equals(id)
                : liveVideos.stream().anyMatch(v -> str(v, "id").equals(id));
        String text = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:" + now() + "\n";
        return exists ? new Part(file, "application/vnd.apple.mpegurl", text.getBytes(StandardCharsets.UTF_8)) : null;
    }

    private String newHash(String userId) {
        String hash = UUID.randomUUID().toString().replace("-", "");
        hashes.put(hash, userId);
        return hash;
    }

    private void mailCode(String email, String subject) {
        String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        codes.put(email, code);
        outbox.add(new Mail(email, subject, "Your code is " + code));
    }

    private void checkCode(String email, String code) throws HttpError {
        if (code == null || !code.equals(codes.get(email))) {
            throw new HttpError(400, "The code is not valid.");
        }
    }

    private boolean usernameFree(String username, String userId) {
        return users.stream().noneMatch(u -> str(u, "username").equalsIgnoreCase(username) && !str(u, "id").equals(userId));
    }

    private String upload(Part part, String orElse) {
        if (part == null) {
            return orElse;
        }
        String path = "uploads/" + (nextId++) + "-" + part.fileName;
        uploads.put(path, part);
        return path;
    }

    private JsonObject newMedia(String path) {
        JsonObject item = new JsonObject();
        item.addProperty("id", String.valueOf(nextId++));
        item.addProperty("rate", "0");
        item.addProperty("ratio", 1.0);
        if (path != null) {
            item.addProperty("file", path);
        }
        return item;
    }

    private String url(JsonObject item, String orElse) {
        return media + (item.has("file") ? str(item, "file") : orElse) + "?v=1";
    }

    private boolean isEmpty(JsonObject post) {
        return (!post.has("msg") || str(post, "msg").trim().isEmpty())
                && post.getAsJsonArray("photos").size() == 0 && post.getAsJsonArray("videos").size() == 0;
    }

    private JsonObject service(String name, String uri) {
        JsonObject service = obj("name", name);
        service.addProperty("uri", uri);
        return service;
    }

    private List<JsonObject> wallPosts(String path) {
        return posts.stream().filter(p -> str(p, "path").equals(path)).collect(Collectors.toList());
    }

    private List<JsonObject> notificationsOf(String userId) {
        return notifications.stream().filter(n -> str(n, "user").equals(userId)).collect(Collectors.toList());
    }

    /** Fans see public videos only; the artist and the manager see all */
    private List<JsonObject> visible(List<JsonObject> items, String userId) {
        boolean all = isArtistOrManager(user(userId));
        return items.stream().filter(v -> all || v.get("public").getAsBoolean()).collect(Collectors.toList());
    }

    private JsonObject post(Request r) throws HttpError {
        return find(wallPosts(r.pathParam(0)), r.pathParam(1));
    }

    private JsonObject comment(Request r) throws HttpError {
        return find(comments, r.pathParam(1));
    }

    private JsonObject ownedBy(Request r, JsonObject item) throws HttpError {
        if (!str(item, "owner").equals(r.userId) && !isArtistOrManager(user(r.userId))) {
            throw new HttpError(403, "You don't have the rights to change this.");
        }
        return item;
    }

    private JsonObject ownedByArtist(Request r, JsonObject item) throws HttpError {
        artistOrManager(r);
        return item;
    }

    private void artistOrManager(Request r) throws HttpError {
        if (!isArtistOrManager(user(r.userId))) {
            throw new HttpError(403, "You don't have the rights to change this.");
        }
    }

    private static boolean isArtistOrManager(JsonObject user) {
        return ARTIST.equals(str(user, "roleId")) || MANAGER.equals(str(user, "roleId"));
    }

    private JsonObject user(String id) {
        return users.stream().filter(u -> str(u, "id").equals(id)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no user " + id));
    }

    private JsonObject userByEmail(String email) {
        return users.stream().filter(u -> str(u, "email").equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    private static JsonObject find(List<JsonObject> items, String id) throws HttpError {
        return items.stream().filter(i -> str(i, "id").equals(id)).findFirst()
                .orElseThrow(() -> new HttpError(404, "Not found."));
    }

    /**
     * One page of items, newest (highest id) first: the first page when lastId is empty, older items than lastId
     * for "prev", newer ones for "next"; edge is true when no more items lie in that direction
     */
    private JsonObject page(List<JsonObject> items, Request r, Function<JsonObject, JsonObject> view) {
        String lastId = r.field("lastId", "");
        boolean newer = "next".equals(r.field("dir"));
        List<JsonObject> sorted = items.stream().sorted(Comparator.comparing((JsonObject i) -> new BigInteger(str(i, "id"))).reversed())
                .filter(i -> lastId.isEmpty() || (newer ? new BigInteger(str(i, "id")).compareTo(new BigInteger(lastId)) > 0
                        : new BigInteger(str(i, "id")).compareTo(new BigInteger(lastId)) < 0))
                .collect(Collectors.toList());
        List<JsonObject> page = newer && sorted.size() > PAGE ? sorted.subList(sorted.size() - PAGE, sorted.size())
                : sorted.subList(0, Math.min(PAGE, sorted.size()));
        JsonObject answer = data(array(page.stream().map(view).collect(Collectors.toList())));
        answer.addProperty("edge", sorted.size() <= PAGE);
        return answer;
    }

    private static String likeKey(JsonObject item) {
        return (item.has("post") ? "comment:" : "post:") + str(item, "id");
    }

    private static List<JsonObject> list(JsonObject seed, String name) {
        List<JsonObject> items = new CopyOnWriteArrayList<>();
        for (JsonElement item : seed.getAsJsonArray(name)) {
            JsonObject o = item.getAsJsonObject();
            if (o.has("ago")) {
                o.addProperty("ts", now() - o.remove("ago").getAsLong());
            }
            items.add(o);
        }
        return items;
    }

    private static <T> List<T> concat(List<T> a, List<T> b) {
        List<T> all = new ArrayList<>(a);
        all.addAll(b);
        return all;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, StubServer.GSON.toJsonTree(value));
        return o;
    }

    static JsonObject data(Object value) {
        return obj("data", value);
    }

    static Stream<JsonElement> each(JsonArray array) {
        return StreamSupport.stream(array.spliterator(), false);
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
