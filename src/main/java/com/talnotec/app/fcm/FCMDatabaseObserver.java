/*
 * Wraps the Firebase Realtime Database as a single shared observer of two nodes: a live-stream
 * status node and a live-comments node. Status snapshots pass through liveStreamStatusListener,
 * which reports stream start and end to the one LiveStreamTimestampListener set at the time.
 * Comments arrive either as a one-time batch or as a stream of child additions, and each one is
 * converted by mapLiveComment and mapCommenter. The listener fields and streamId are shared state,
 * and the remove methods rely on those fields to detach the right listener.
 */
package com.talnotec.app.fcm;

import androidx.annotation.NonNull;

import com.talnotec.app.data.models.response.live.Commenter;
import com.talnotec.app.data.models.response.live.LiveComment;
import com.talnotec.app.main.managers.WalletManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FCMDatabaseObserver {
    private final String REMOTE_FIREBASE_STREAM = "/stream";
    private final String REMOTE_FIREBASE_LIVE_COMMENTS = "/live_video/comments";
    /**
     * Stays null until attachListenerToStreamStatus runs; while it is null, status snapshots are
     * dropped and errors are not reported.
     */
    private LiveStreamTimestampListener liveTimestampListener = null;
    private LiveCommentEventListener liveCommentEventListener = null;
    private ValueEventListener batchLiveCommentsListener = null;
    private ValueEventListener liveBroadcastStatusListener = null;
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static FCMDatabaseObserver instance;
    private final FirebaseDatabase database;
    private final String urlToObserve;
    private final String liveCommentsEndpoint;
    /**
     * Id of the last stream that was reported, or 0 after the status node disappears; it stops
     * repeated callbacks for the same stream.
     */
    private long streamId = 0;

    public DatabaseReference getReference(String id) {
        return database.getReference(id);
    }

    private FCMDatabaseObserver() {
        database = FirebaseDatabase.getInstance();
        urlToObserve = "https://app-realtime.example/142" + REMOTE_FIREBASE_STREAM;
        liveCommentsEndpoint = "https://app-realtime.example/142" + REMOTE_FIREBASE_LIVE_COMMENTS;
        // The status listener is registered at construction, before any receiver exists, so early
        // snapshots hit the null check in onDataChange and are discarded.
        getStreamStatusReference().addValueEventListener(liveStreamStatusListener);
    }

    private final ValueEventListener liveStreamStatusListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            if (liveTimestampListener == null) {
                return;
            }
            // The whole status node is read as a map; a missing node yields null, which is treated
            // as an ended stream and resets streamId so the next stream of any id is reported.
            HashMap<String, Object> map = (HashMap<String, Object>) dataSnapshot.getValue();
            if (map == null) {
                streamId = 0;
                liveTimestampListener.onLiveStreamEnded();
            } else {
                Object startTs = map.get("startTs");
                Object id = map.get("id");
                // A node that lacks either field is logged to Crashlytics as a non-fatal error and
                // reported as ended, but streamId is left unchanged.
                if (startTs == null || id == null) {
                    FirebaseCrashlytics.getInstance().recordException(
                            new IllegalArgumentException("LiveStream startTs or id was null. | " + map)
                    );
                    liveTimestampListener.onLiveStreamEnded();
                } else {
                    // The casts expect id to be stored as a whole number and startTs as a string
                    // of digits. With streamId 0 and a snapshot holding id 12, streamId becomes 12
                    // and the parsed startTs is delivered; a later snapshot with id 12 and a new
                    // startTs gives no callback.
                    if ((long) id != streamId) {
                        streamId = (long) id;
                        liveTimestampListener.onLiveStreamTimestampChanged(Long.parseLong((String) startTs));
                    }
                }
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            if (liveTimestampListener != null) {
                liveTimestampListener.onReadError(databaseError.toException());
            }
        }
    };

    /**
     * The reference is rebuilt from the full URL on each call rather than cached.
     */
    private DatabaseReference getStreamStatusReference() {
        return database.getReferenceFromUrl(urlToObserve);
    }

    private DatabaseReference getLiveCommentsReference() {
        return database.getReferenceFromUrl(liveCommentsEndpoint);
    }

    public static FCMDatabaseObserver getInstance() {
        if (null == instance) {
            instance = new FCMDatabaseObserver();
        }
        return instance;
    }

    /**
     * Swaps the receiver by detaching and re-adding the shared listener, which delivers the
     * current snapshot again; if its id equals streamId, the new receiver gets no timestamp
     * callback.
     */
    public void attachListenerToStreamStatus(LiveStreamTimestampListener listener) {
        if (liveStreamStatusListener != null) {
            getStreamStatusReference().removeEventListener(liveStreamStatusListener);
        }
        liveTimestampListener = listener;
        getStreamStatusReference().addValueEventListener(liveStreamStatusListener);
    }

    /**
     * Each call builds a new listener on the same status node and drops the previous one,
     * independently of the shared status listener above.
     */
    public void attachListenerToStreamStatusForLiveBroadcast(LiveStreamTimestampListener listener) {
        if (liveBroadcastStatusListener != null) {
            getStreamStatusReference().removeEventListener(liveBroadcastStatusListener);
        }
        liveBroadcastStatusListener = new TimeStampValueEventListener(listener);
        getStreamStatusReference().addValueEventListener(liveBroadcastStatusListener);
    }

    /**
     * Runs a one-time read of the last numberOfComments children; the listener is kept in a field
     * so removeBatchListenerForComments can cancel it before it fires.
     */
    public void attachSingleListenerForLiveComments(int numberOfComments, InitialLiveCommentsListener listener) {
        batchLiveCommentsListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                List<LiveComment> parsedList = new ArrayList<>();
                for (DataSnapshot singleSnapshot : dataSnapshot.getChildren()) {
                    parsedList.add(mapLiveComment(singleSnapshot));
                }
                // The listener detaches itself after the first delivery, but the field still
                // points to it until removeBatchListenerForComments clears it.
                getLiveCommentsReference().removeEventListener(this);
                if (listener != null) {
                    listener.onLiveCommentsReceived(parsedList);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                getLiveCommentsReference().removeEventListener(this);
                if (listener != null) {
                    listener.onLiveCommentsReadError(databaseError.toException());
                }
            }
        };

        getLiveCommentsReference()
                .limitToLast(numberOfComments)
                .addListenerForSingleValueEvent(batchLiveCommentsListener);
    }

    /**
     * Only one child listener exists at a time; a later call redirects it to the new receiver and
     * adds it again to a limited query, so it first reports the existing last numberOfComments
     * children and then each new one.
     */
    public void attachUpdatesListenerForLiveComments(int numberOfComments, CommentsUpdatesListener listener) {
        if (liveCommentEventListener == null) {
            liveCommentEventListener = new LiveCommentEventListener(listener);
        } else {
            liveCommentEventListener.setListener(listener);
        }
        getLiveCommentsReference()
                .limitToLast(numberOfComments)
                .addChildEventListener(liveCommentEventListener);
    }

    /**
     * Clearing the field means the next attach builds a fresh listener instead of reusing the
     * detached one.
     */
    public void removeUpdatesListenerForComments() {
        if (liveCommentEventListener != null) {
            getLiveCommentsReference().removeEventListener(liveCommentEventListener);
            liveCommentEventListener = null;
        }
    }

    public void removeBatchListenerForComments() {
        if (batchLiveCommentsListener != null) {
            getLiveCommentsReference().removeEventListener(batchLiveCommentsListener);
            batchLiveCommentsListener = null;
        }
    }

    /**
     * The child key becomes the comment id; giftIdx is stored as a string and parsed before the
     * gift lookup, and mentions are set only when that child exists.
     */
    private LiveComment mapLiveComment(DataSnapshot child) {
        LiveComment comment = new LiveComment();
        comment.setId(child.getKey());
        comment.setMsg(child.child("msg").getValue(String.class));
        comment.setTs(child.child("ts").getValue(Long.class));
        comment.setOwner(mapCommenter(child.child("owner")));
        if (child.hasChild("giftIdx")) {
            int giftIdx = Integer.parseInt(child.child("giftIdx").getValue(String.class));
            comment.setGift(WalletManager.INSTANCE.giftWith(giftIdx));
        }
        if (child.hasChild("mentions")) {
            List<Commenter> mentions = new ArrayList<>();
            for (DataSnapshot mention : child.child("mentions").getChildren()) {
                mentions.add(mapCommenter(mention));
            }
            comment.setMentions(mentions);
        }
        return comment;
    }

    private Commenter mapCommenter(DataSnapshot commenterSnapshot) {
        Commenter commenter = new Commenter();
        commenter.setAvatarUrl(commenterSnapshot.child("avatarUrl").getValue(String.class));
        commenter.setFirstName(commenterSnapshot.child("firstName").getValue(String.class));
        commenter.setLastName(commenterSnapshot.child("lastName").getValue(String.class));
        commenter.setUsername(commenterSnapshot.child("username").getValue(String.class));
        // These values are read untyped because they may be stored as text or numbers; non-text
        // values go through String.valueOf, so 42 becomes "42" and a missing value becomes "null".
        Object id = commenterSnapshot.child("id").getValue();
        Object roleId = commenterSnapshot.child("roleId").getValue();
        if (id instanceof String) {
            commenter.setId((String) id);
        } else {
            commenter.setId(String.valueOf(id));
        }
        if (roleId instanceof String) {
            commenter.setRoleId((String) roleId);
        } else {
            commenter.setRoleId(String.valueOf(roleId));
        }
        return commenter;
    }

    /**
     * Receiver for the one-time batch read; it gets either the parsed list or the read error.
     */
    public interface InitialLiveCommentsListener {
        void onLiveCommentsReceived(List<LiveComment> comments);

        void onLiveCommentsReadError(Exception e);
    }

    /**
     * Receiver for ongoing comment additions.
     */
    public interface CommentsUpdatesListener {
        void onNewCommentAdded(LiveComment comment);
    }

    /**
     * Forwards only child additions; changes, removals, moves and cancellations are ignored. The
     * receiver can be replaced so one registered listener can serve successive callers.
     */
    private class LiveCommentEventListener implements ChildEventListener {
        private CommentsUpdatesListener listener;

        public LiveCommentEventListener(CommentsUpdatesListener listener) {
            this.listener = listener;
        }

        public void setListener(CommentsUpdatesListener listener) {
            this.listener = listener;
        }

        @Override
        public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String previousChildName) {
            // Each added child is mapped and handed on, so the receiver must be non-null.
            listener.onNewCommentAdded(mapLiveComment(dataSnapshot));
        }

        @Override
        public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String previousChildName) {
        }

        @Override
        public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
        }

        @Override
        public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String previousChildName) {
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
        }
    }
}
