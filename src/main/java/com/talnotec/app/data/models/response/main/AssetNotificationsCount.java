/*
 * Holds five integer counters for posts, comments, photos, videos and gigs, each read by its own
 * getter and zero when never set.
 */
package com.talnotec.app.data.models.response.main;

public class AssetNotificationsCount {

    private int post;
    private int comment;
    private int photo;
    private int video;
    private int gig;

    public int getPost() {
        return post;
    }

    public int getComment() {
        return comment;
    }

    public int getPhoto() {
        return photo;
    }

    public int getVideo() {
        return video;
    }

    public int getGig() {
        return gig;
    }
}
