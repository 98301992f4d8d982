/*
 * Holds a post shown above its comments as one CommentItemObject: owner, counters, attached photos
 * and videos, rate, report count and a view flag for expanded blocked content. The media helpers
 * read the last photo or video in a list, and ask PhotoUtils or VideoUtils whether that media is
 * free. isFree checks the post's own rate instead.
 */
package com.talnotec.app.main.comments.data;

import com.talnotec.app.data.models.response.homefeed.CommentItemObject;
import com.talnotec.app.data.models.response.homefeed.Photo;
import com.talnotec.app.data.models.response.homefeed.User;
import com.talnotec.app.data.models.response.homefeed.Video;
import com.talnotec.app.main.photos.PhotoUtils;
import com.talnotec.app.utility.VideoUtils;

import java.util.List;

public class PostItemFromComments implements CommentItemObject {

    private String id;
    private User owner;
    private long likesNumber;
    private boolean userLikedNumber;
    private List<Video> videosArray;
    private List<Photo> photosArray;
    private String message;
    private long commentsNumber;
    private long timeStamp;
    /**
     * Static, so every instance shares this type code, and setTYPE changes it for all posts at
     * once.
     */
    private static int TYPE = 1;
    private String rate;
    public boolean isFanPost;
    private int reports;
    /**
     * Starts false on every new instance and changes only through setBlockedContentExpanded.
     */
    private boolean isBlockedContentExpanded;

    /**
     * The lists are stored as given, so later changes the caller makes to them show up here. The
     * constructor never sets isFanPost, which stays false.
     */
    public PostItemFromComments(String id, User owner, long likesNumber, String message, List<Photo> photosArray, List<Video> videosArray,
                                long timeStamp, long commentsNumber, boolean userLikedNumber, String rate, int reports) {
        this.id = id;
        this.owner = owner;
        this.likesNumber = likesNumber;
        this.message = message;
        this.photosArray = photosArray;
        this.timeStamp = timeStamp;
        this.commentsNumber = commentsNumber;
        this.userLikedNumber = userLikedNumber;
        this.videosArray = videosArray;
        this.rate = rate;
        this.reports = reports;
        this.isBlockedContentExpanded = false;
    }

    public static int getTYPE() {
        return TYPE;
    }

    public static void setTYPE(int TYPE) {
        PostItemFromComments.TYPE = TYPE;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public User getOwner() {
        return owner;
    }

    public void setOwner(User owner) {
        this.owner = owner;
    }

    public long getLikesNumber() {
        return likesNumber;
    }

    public boolean getUserLikedNumber(){
        return userLikedNumber;
    }

    public void setUserLikedNumber(boolean userLikedNumber) {
        this.userLikedNumber = userLikedNumber;
    }

    public long getCommentsNumber() {
        return commentsNumber;
    }

    public void setCommentsNumber(long commentsNumber) {
        this.commentsNumber = commentsNumber;
    }

    public void setLikesNumber(long likesNumber) {
        this.likesNumber = likesNumber;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Photo> getPhotosArray() {
        return photosArray;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public List<Video> getVideosArray() {
        return videosArray;
    }

    public String getRate() {
        return rate;
    }

    public void setVideosArray(List<Video> videosArray) {
        this.videosArray = videosArray;
    }

    /**
     * Needs a non-empty list: with no photos, size() - 1 is -1 and get throws, so check
     * mediaIsPhoto first.
     */
    public Photo getLastPhoto(){
        return photosArray.get(photosArray.size() - 1);
    }

    /**
     * Has the same precondition as getLastPhoto, checked with mediaIsVideo.
     */
    public Video getLastVideo(){
        return videosArray.get(videosArray.size() - 1);
    }

    /**
     * Both this and mediaIsVideo can be true for one post, and a null list throws here rather than
     * returning false.
     */
    public boolean mediaIsPhoto(){
        return !photosArray.isEmpty();
    }

    public boolean mediaIsVideo(){
        return !videosArray.isEmpty();
    }

    /**
     * Free only when the rate is exactly "0": "0.00" counts as not free, and a null rate throws.
     */
    public boolean isFree() {
        return this.rate.equals("0");
    }

    /**
     * Delegates to VideoUtils over the whole video list, separately from the post-level rate that
     * isFree checks.
     */
    public boolean isVideoFree() {
        return VideoUtils.isVideoFree(videosArray);
    }

    public boolean isPhotoFree() { return PhotoUtils.isPhotoFree(photosArray); }

    public int getReports() {
        return reports;
    }

    public boolean isBlockedContentExpanded() {
        return this.isBlockedContentExpanded;
    }

    public void setBlockedContentExpanded(boolean blockedContentExpanded) {
        this.isBlockedContentExpanded = blockedContentExpanded;
    }
}
