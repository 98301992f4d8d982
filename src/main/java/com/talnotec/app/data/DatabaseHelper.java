/*
 * Caches feed posts in the default Realm through one shared helper instance. Query getters return
 * live RealmResults sorted newest first by integerId and leave their Realm open. Each write method
 * opens a Realm, runs one transaction and closes it. Posts are split into fan posts and artist
 * posts by the fanPost field. persistOrUpdatePosts first prunes cached posts that a freshly loaded
 * page shows are gone, then upserts the page, all in one transaction.
 */
package com.talnotec.app.data;

import android.text.TextUtils;

import com.talnotec.app.data.models.response.homefeed.Post;
import com.talnotec.app.logs.TalnoTecLogger;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

public class DatabaseHelper {

    /**
     * Created lazily. Construction happens only inside the synchronized getSync, which re-checks
     * the field, so racing first calls still build a single instance.
     */
    private static DatabaseHelper sInstance;
    /**
     * Realm field that separates fan posts (true) from artist posts (false) in the filtered
     * queries.
     */
    private static final String FAN_POST_COLUMN_NAME = "fanPost";
    private static final String TAG = "DatabaseHelper";

    public static DatabaseHelper getInstance() {
        if (sInstance == null) {
            sInstance = getSync();
        }
        return sInstance;
    }

    private static synchronized DatabaseHelper getSync() {
        if (sInstance == null) {
            sInstance = new DatabaseHelper();
        }
        return sInstance;
    }

    /**
     * Returns the current thread's default Realm. Write methods close it when done, but the query
     * getters leave it open because their live results need an open Realm.
     */
    public Realm getRealm() {
        return Realm.getDefaultInstance();
    }

    public RealmResults<Post> getPosts() {
        Realm realm = getRealm();
        return realm.where(Post.class).findAll().sort("integerId", Sort.DESCENDING);
    }

    public RealmResults<Post> getArtistPosts() {
        Realm realm = getRealm();
        return realm.where(Post.class).equalTo(FAN_POST_COLUMN_NAME, false).findAll().sort("integerId", Sort.DESCENDING);
    }

    public RealmResults<Post> getFanPosts() {
        Realm realm = getRealm();
        return realm.where(Post.class).equalTo(FAN_POST_COLUMN_NAME, true).findAll().sort("integerId", Sort.DESCENDING);
    }

    /**
     * Null or empty ids return null without a query. The result is a managed object, so its
     * setters only work inside a write transaction, which is how the update methods below use it.
     */
    public Post getPost(String postId) {
        Post post = null;

        if (!TextUtils.isEmpty(postId)) {
            post = getRealm().where(Post.class).equalTo(Post.getPrimaryKey(), postId).findFirst();
        }

        return post;
    }

    /**
     * Null or empty lists do nothing. A transaction already open on this thread is reused rather
     * than nested, and it is committed here in either case.
     */
    public void persistOrUpdatePosts(List<Post> posts, boolean isOlder, boolean isFirst) {

        if (posts != null && !posts.isEmpty()) {
            Realm realm = getRealm();
            if (!realm.isInTransaction()) {
                realm.beginTransaction();
            }
            // Pruning and the upsert share this transaction, so readers see either the old cache
            // or the new page, never a half-pruned state.
            removeDeletedPosts(posts, isOlder, isFirst);
            realm.copyToRealmOrUpdate(posts);
            realm.commitTransaction();
            realm.close();
        }
    }

    public void persistOrUpdate(Post post) {
        Realm realm = getRealm();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(post);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Expects the page ordered newest first: element 0 has the highest integerId and the last
     * element the lowest. Element 0's fanPost flag picks which kind of post is pruned. The Realm
     * it gets shares the caller's open transaction.
     */
    private void removeDeletedPosts(List<Post> posts, boolean isOlder, boolean isFirst) {
        Realm realm = getRealm();
        RealmResults<Post> postsToBeDeleted;
        RealmResults<Post> otherPosts;
        boolean isFanPost = posts.get(0).fanPost;
        String[] postIdsToRetain = new String[posts.size()];

        for (int i = 0; i < posts.size(); i++) {
            postIdsToRetain[i] = posts.get(i).getId();
        }

        // First page with ids 50 down to 41: a cached 45 missing from the page is deleted and 52
        // is kept. Everything below 41 is dropped, so older pages must be loaded again.
        if (isFirst) {
            postsToBeDeleted = realm.where(Post.class).equalTo(FAN_POST_COLUMN_NAME, isFanPost).not().in(Post.getPrimaryKey(), postIdsToRetain).lessThanOrEqualTo("integerId", posts.get(0).getIntegerId()).findAll();
            otherPosts = realm.where(Post.class).equalTo(FAN_POST_COLUMN_NAME, isFanPost).lessThan("integerId", posts.get(posts.size() - 1).getIntegerId()).findAll();

            if (otherPosts != null && !otherPosts.isEmpty()) {
                otherPosts.deleteAllFromRealm();
            }

        } else if (isOlder) {
            // Older page with ids 40 down to 31: every cached post of this kind at 31 or above
            // that is not in the page is deleted, including all posts newer than 40.
            postsToBeDeleted = realm.where(Post.class).equalTo(FAN_POST_COLUMN_NAME, isFanPost).not().in(Post.getPrimaryKey(), postIdsToRetain).greaterThanOrEqualTo("integerId", posts.get(posts.size() - 1).getIntegerId()).findAll();
            otherPosts = realm.where(Post.class).equalTo(FAN_POST_COLUMN_NAME, isFanPost).greaterThan("integerId", posts.get(0).getIntegerId()).findAll();

            if (otherPosts != null && !otherPosts.isEmpty()) {
                otherPosts.deleteAllFromRealm();
            }
        } else {
            // Any other refresh deletes only missing posts whose integerId lies between the page's
            // lowest and highest ids, inclusive.
            postsToBeDeleted = realm.where(Post.class).equalTo(FAN_POST_COLUMN_NAME, isFanPost).not().in(Post.getPrimaryKey(), postIdsToRetain).between("integerId", posts.get(posts.size() - 1).getIntegerId(), posts.get(0).getIntegerId()).findAll();
        }

        if (postsToBeDeleted != null && !postsToBeDeleted.isEmpty()) {
            TalnoTecLogger.d(TAG, "posts to delete size is " + postsToBeDeleted.size());
            postsToBeDeleted.deleteAllFromRealm();
        }

        // Realm instances are reference counted per thread, so this close only drops this method's
        // reference and leaves the caller's transaction open.
        realm.close();

    }

    public void deletePost(String postId) {
        Realm realm = getRealm();
        realm.beginTransaction();
        Post post = realm.where(Post.class).equalTo(Post.getPrimaryKey(), postId).findFirst();
        if (post != null) {
            post.deleteFromRealm();
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Deletes only the first object whose keyName field equals keyValue as a string. When nothing
     * matches, an empty transaction is still committed.
     */
    public <T extends RealmObject> void delete(Class<T> object, String keyName, String keyValue) {
        Realm realm = getRealm();
        realm.beginTransaction();
        T model = realm.where(object).equalTo(keyName, keyValue).findFirst();
        if (model != null) {
            model.deleteFromRealm();
        }
        realm.commitTransaction();
        realm.close();
    }

    public <T extends RealmObject> void updateObject(RealmObject realmObject) {
        Realm realm = getRealm();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(realmObject);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Ids with no cached post are skipped. getPost reads through the same thread's Realm, so the
     * owner flag changes are written by this transaction.
     */
    public void updatePostOwnerStatus(List<String> postIds, boolean isBlocked) {
        Realm realm = getRealm();
        realm.beginTransaction();

        for (String id : postIds) {
            Post post = getPost(id);
            if (post != null) {
                post.getOwner().setIsBlocked(isBlocked);
            }
        }

        realm.commitTransaction();
        realm.close();
    }

    public void updatePostCommentsNumber(String postId, long comments) {
        Realm realm = getRealm();
        realm.beginTransaction();
        Post post = getPost(postId);
        if (post != null) {
            post.setComments(comments);
        }
        realm.commitTransaction();
        realm.close();
    }

    public void setUserLikedInDB(String postId, boolean isLiked) {
        Realm realm = getRealm();
        realm.beginTransaction();
        Post post = getPost(postId);
        if (post != null) {
            post.setLiked(isLiked);
        }
        realm.commitTransaction();
        realm.close();
    }

    public void setLikesInDB(String postId, long likes) {
        Realm realm = getRealm();
        realm.beginTransaction();
        Post post = getPost(postId);
        if (post != null) {
            post.setLikes(likes);
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Only ever sets the expanded flag to true; nothing here collapses it again.
     */
    public void setBlockedPostExpanded(String postId) {
        Realm realm = getRealm();
        realm.beginTransaction();
        Post post = getPost(postId);
        if (post != null) {
            post.setBlockedContentExpanded(true);
        }
        realm.commitTransaction();
        realm.close();
    }

    // Keeps only the newest fromEnd posts and deletes the rest
    public void removePosts(final int fromEnd) {
        Realm realm = getRealm();
        realm.beginTransaction();
        RealmResults<Post> allPosts = realm.where(Post.class).findAll().sort("integerId", Sort.DESCENDING);
        // With 120 cached posts and fromEnd 100, the 20 with the lowest integerId are deleted.
        // With 100 or fewer, nothing is deleted. Fan and artist posts are counted together.
        if (allPosts.size() > fromEnd) {
            List<Post> postsToKeep = allPosts.subList(0, fromEnd);
            String[] postIdsToRetain = new String[postsToKeep.size()];
            for (int i = 0; i < postsToKeep.size(); i++) {
                postIdsToRetain[i] = postsToKeep.get(i).getId();
            }

            RealmResults<Post> tooOldPosts = realm.where(Post.class).not().in(Post.getPrimaryKey(), postIdsToRetain).findAll();

            if (tooOldPosts != null) {
                tooOldPosts.deleteAllFromRealm();
            }
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Deletes every cached post whose fanPost equals the argument and leaves the other kind
     * intact.
     */
    public void clearPostCache(Boolean isFanWallPost) {
        Realm realm = getRealm();
        realm.beginTransaction();
        realm.where(Post.class).equalTo(FAN_POST_COLUMN_NAME, isFanWallPost).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();
    }
}
