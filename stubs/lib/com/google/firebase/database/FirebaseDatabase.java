// Stand-in for Firebase Realtime Database's com.google.firebase.database.FirebaseDatabase (the service isn't served here).
// It reads the tree from a server in the database's REST shape (GET <base>/<path>.json) and polls it for the listeners.
// The base comes from the system property talnotec.realtime.url (default: the production database the app names).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FirebaseDatabase {

    public static final String URL_PROPERTY = "talnotec.realtime.url";
    private static final String DEFAULT_URL = "https://app-realtime.example";
    private static final long POLL_INTERVAL_MS = 1000;
    private static final int TIMEOUT_MS = 10000;

    /**
     * The database's order of keys: integer keys first, by number, then the others, by text.
     */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Long numberA = asInteger(a);
        Long numberB = asInteger(b);
        if (numberA != null && numberB != null) {
            return Long.compare(numberA, numberB);
        }
        if (numberA != null || numberB != null) {
            return numberA != null ? -1 : 1;
        }
        return a.compareTo(b);
    };

    private static FirebaseDatabase instance;

    private final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private ScheduledExecutorService poller;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, normalize(path));
    }

    /**
     * The location named by a full URL of the database ("https://<host>/<path>").
     */
    public DatabaseReference getReferenceFromUrl(String url) {
        // Only the path of the URL is used and its host is dropped, so a URL of another database
        // still reads from the configured base; Firebase throws for a URL that doesn't match its
        // database.
        return new DatabaseReference(this, normalize(URI.create(url).getPath()));
    }

    synchronized void register(Query query, Object listener, boolean once) {
        Registration registration = new Registration(query, listener, once);
        registrations.add(registration);
        if (poller == null) {
            poller = Executors.newSingleThreadScheduledExecutor(runnable -> {
                Thread thread = new Thread(runnable, "realtime-database-poller");
                thread.setDaemon(true);
                return thread;
            });
            // Changes are found by fetching the REST endpoint once a second, so events come up to
            // a second late and a change undone between two polls is never reported; Firebase
            // pushes every change over a live connection.
            poller.scheduleWithFixedDelay(() -> registrations.forEach(this::poll),
                    POLL_INTERVAL_MS, POLL_INTERVAL_MS, TimeUnit.MILLISECONDS);
        }
        poller.execute(() -> poll(registration));
    }

    void unregister(String path, Object listener) {
        for (Registration registration : registrations) {
            if (registration.listener == listener && registration.query.path.equals(path)) {
                registration.active = false;
                registrations.remove(registration);
            }
        }
    }

    private void poll(Registration registration) {
        if (!registration.active || registration.once && registration.received) {
            return;
        }
        JsonElement data;
        try {
            data = limited(fetch(registration.query), registration.query.limitToLast);
        } catch (PermissionDeniedException e) {
            registrations.remove(registration);
            deliver(registration, () -> {
                registration.active = false;
                registration.cancelled(new DatabaseError(e.getMessage()));
            });
            return;
        } catch (IOException e) {
            return;
        }
        if (registration.listener instanceof ValueEventListener) {
            if (registration.received && Objects.equals(data, registration.lastData)) {
                return;
            }
            registration.received = true;
            registration.lastData = data;
            DataSnapshot snapshot = new DataSnapshot(keyOf(registration.query.path), data);
            deliver(registration, () -> {
                if (registration.once) {
                    registration.active = false;
                    registrations.remove(registration);
                }
                ((ValueEventListener) registration.listener).onDataChange(snapshot);
            });
        } else {
            dispatchChildEvents(registration, data);
        }
    }

    private void dispatchChildEvents(Registration registration, JsonElement data) {
        ChildEventListener listener = (ChildEventListener) registration.listener;
        Map<String, JsonElement> previous = registration.lastChildren;
        Map<String, JsonElement> current = new HashMap<>();
        List<String> keys = new ArrayList<>();
        // Data that is a JSON array gives no child events here; Firebase reports each element as a
        // child keyed by its index.
        if (data != null && data.isJsonObject()) {
            keys.addAll(data.getAsJsonObject().keySet());
            keys.sort(KEY_ORDER);
            for (String key : keys) {
                current.put(key, data.getAsJsonObject().get(key));
            }
        }
        registration.lastChildren = current;
        for (String key : previous.keySet()) {
            if (!current.containsKey(key)) {
                DataSnapshot removed = new DataSnapshot(key, previous.get(key));
                deliver(registration, () -> listener.onChildRemoved(removed));
            }
        }
        String previousKey = null;
        for (String key : keys) {
            DataSnapshot child = new DataSnapshot(key, current.get(key));
            String previousChildName = previousKey;
            if (!previous.containsKey(key)) {
                deliver(registration, () -> listener.onChildAdded(child, previousChildName));
            } else if (!previous.get(key).equals(current.get(key))) {
                deliver(registration, () -> listener.onChildChanged(child, previousChildName));
            }
            previousKey = key;
        }
    }

    private void deliver(Registration registration, Runnable event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (registration.active) {
                event.run();
            }
        });
    }

    private static JsonElement fetch(Query query) throws IOException {
        String base = System.getProperty(URL_PROPERTY, DEFAULT_URL).replaceAll("/+$", "");
        String url = base + query.path + ".json";
        if (query.limitToLast > 0) {
            url += "?orderBy=%22%24key%22&limitToLast=" + query.limitToLast;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new PermissionDeniedException("Permission denied");
            }
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, read);
                }
                JsonElement json = new JsonParser().parse(new String(body.toByteArray(), StandardCharsets.UTF_8));
                return json.isJsonNull() ? null : json;
            }
        } finally {
            connection.disconnect();
        }
    }

    private static JsonElement limited(JsonElement data, int limitToLast) {
        if (limitToLast <= 0 || data == null || !data.isJsonObject() || data.getAsJsonObject().size() <= limitToLast) {
            return data;
        }
        List<String> keys = new ArrayList<>(data.getAsJsonObject().keySet());
        keys.sort(KEY_ORDER);
        JsonObject last = new JsonObject();
        for (String key : keys.subList(keys.size() - limitToLast, keys.size())) {
            last.add(key, data.getAsJsonObject().get(key));
        }
        return last;
    }

    private static String normalize(String path) {
        String trimmed = path == null ? "" : path.replaceAll("/+$", "");
        return trimmed.isEmpty() || trimmed.startsWith("/") ? trimmed : "/" + trimmed;
    }

    private static String keyOf(String path) {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    private static Long asInteger(String key) {
        if (!key.matches("-?\\d{1,10}")) {
            return null;
        }
        long value = Long.parseLong(key);
        return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? value : null;
    }

    private static class Registration {
        final Query query;
        final Object listener;
        final boolean once;
        volatile boolean active = true;
        boolean received;
        JsonElement lastData;
        Map<String, JsonElement> lastChildren = new HashMap<>();

        Registration(Query query, Object listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }

        void cancelled(DatabaseError error) {
            if (listener instanceof ValueEventListener) {
                ((ValueEventListener) listener).onCancelled(error);
            } else {
                ((ChildEventListener) listener).onCancelled(error);
            }
        }
    }

    private static class PermissionDeniedException extends IOException {
        PermissionDeniedException(String message) {
            super(message);
        }
    }
}
