package com.talnotec.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talnotec.app.data.models.response.homefeed.Post;
import com.talnotec.app.network.PostsDeserializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The wall cache as the walls use it: the posts come through PostsDeserializer as the API client reads them */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * Posts are parsed through PostsDeserializer as the API client parses them, so the cache sees
     * the same fields.
     */
    private final Gson gson = new GsonBuilder().registerTypeAdapter(Post.class, new PostsDeserializer()).create();
    private final DatabaseHelper database = DatabaseHelper.getInstance();

    private List<Post> posts(boolean fanPost, int... ids) {
        List<Post> posts = new ArrayList<>();
        for (int id : ids) {
            // The id is sent as a JSON string, as in "id":"9".
            posts.add(gson.fromJson("{\"id\":\"" + id + "\",\"msg\":\"post " + id + "\",\"fanPost\":" + fanPost
                    + ",\"likes\":3,\"liked\":false}", Post.class));
        }
        return posts;
    }

    private static List<String> ids(List<Post> posts) {
        List<String> ids = new ArrayList<>();
        posts.forEach(post -> ids.add(post.getId()));
        return ids;
    }

    @Test
    public void artistAndFanPostsAreKeptApartNewestFirst() {
        // The posts are inserted as 9, 11, 10 and read back newest first by numeric id: 11, 10, 9.
        database.persistOrUpdatePosts(posts(false, 9, 11, 10), true, false);
        database.persistOrUpdatePosts(posts(true, 30, 31), true, false);

        assertEquals(List.of("11", "10", "9"), ids(database.getArtistPosts()));
        assertEquals(List.of("31", "30"), ids(database.getFanPosts()));
        assertEquals(11, database.getPost("11").getIntegerId());
    }

    @Test
    public void theFirstPagePrunesNewerAndDeletedPostsAndTheBottomEdgePrunesOlderOnes() {
        database.persistOrUpdatePosts(posts(false, 20, 19, 18, 17, 16, 15), true, false);

        // the first page again (as WallBaseFragment calls it: firstRequest): 20 was deleted on the server, 19 is gone too
        database.persistOrUpdatePosts(posts(false, 18, 17, 16), true, false);
        assertEquals(List.of("18", "17", "16", "15"), ids(database.getArtistPosts()));

        // the bottom edge: nothing older than its last post exists any more
        database.persistOrUpdatePosts(posts(false, 17, 16), false, true);
        assertEquals(List.of("18", "17", "16"), ids(database.getArtistPosts()));
    }

    @Test
    public void aPageInTheMiddlePrunesThePostsDeletedWithinItsRange() {
        database.persistOrUpdatePosts(posts(false, 20, 19, 18, 17, 16, 15), true, false);

        // a later page (neither the first nor the bottom edge), newest first: 17 was deleted on the server
        database.persistOrUpdatePosts(posts(false, 18, 16), false, false);
        assertEquals(List.of("20", "19", "18", "16", "15"), ids(database.getArtistPosts()));
    }

    @Test
    public void likesAndTheUsersLikeAreUpdatedInPlace() {
        database.persistOrUpdatePosts(posts(false, 5), true, false);
        // The post read here is the object the updates below change, so a shown post sees the like
        // without a re-read.
        Post shown = database.getArtistPosts().get(0);

        database.setUserLikedInDB("5", true);
        // 3 likes from the seed JSON plus one gives 4.
        database.setLikesInDB("5", shown.getLikes() + 1);

        assertTrue(shown.getLiked());
        assertEquals(4, database.getPost("5").getLikes());
    }
}
