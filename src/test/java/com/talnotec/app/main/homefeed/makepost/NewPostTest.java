/*
 * Robolectric test of NewPost alone. A fresh post is invalid, while a description or a media Uri
 * on its own makes it valid, and setFileType maps each format constant to the type string
 * getFileType returns.
 */
package com.talnotec.app.main.homefeed.makepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewPostTest {

    @Test
    public void aPostIsValidWithTextOrAnyMediaAndGoesUnderItsFileType() {
        NewPost post = new NewPost();
        assertFalse(post.currentPostIsValid());

        post.setDescription("Tonight in Lisbon");
        assertTrue(post.currentPostIsValid());

        // The description is cleared, so validity here comes from the media Uri alone.
        post.setDescription("");
        post.setMediaUri(Uri.parse("content://media/external/images/1"));
        assertTrue(post.currentPostIsValid());

        post.setFileType(NewPost.BITMAP_FORMAT);
        assertEquals(NewPost.PHOTOS_TYPE, post.getFileType());
        post.setFileType(NewPost.VIDEO_FORMAT);
        assertEquals(NewPost.VIDEOS_TYPE, post.getFileType());
        post.setFileType(NewPost.NO_FORMAT);
        // NO_FORMAT maps to an empty string, not to null.
        assertEquals("", post.getFileType());
    }
}
