/*
 * A Realm-persisted, Parcelable feed post keyed by its string id, holding an owner, a message,
 * like and comment counts, a rate string, a report count, and Realm lists of photos and videos. It
 * can be built empty for Realm, from a PostItemFromComments, or from a Parcel, and the Parcel
 * constructor must read fields in exactly the order writeToParcel writes them. The media helpers
 * look at photos before videos: previews use the last item, while the deleted and premium checks
 * look only at the first item.
 */
package com.talnotec.app.data.models.response.homefeed;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnotec.app.main.comments.data.PostItemFromComments;
import com.talnotec.app.main.photos.PhotoUtils;
import com.talnotec.app.utility.CollectionUtils;
import com.talnotec.app.utility.VideoUtils;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.List;

public class Post extends RealmObject implements Parcelable {
    /**
     * Matches the integerId field name, so Realm queries by that column break if the field is
     * renamed without updating this string.
     */
    public static final String COLUMN_INTEGER_ID = "integerId";

    /**
     * This is the Realm primary key; getPrimaryKey returns its field name "id".
     */
    @PrimaryKey
    public String id;
    public int integerId;
    public User owner;
    public long ts;
    public String msg;
    public RealmList<Photo> photos;
    public RealmList<Video> videos;
    public boolean liked;
    public long likes;
    public String rate;
    public int reports;

    public long comments;
    public boolean fanPost;
    /**
     * Holds the expanded state of blocked content; it is copied from PostItemFromComments and
     * carried through the Parcel, but toString leaves it out.
     */
    private boolean isBlockedContentExpanded;

    /**
     * Realm requires this public no-argument constructor; the photo and video lists stay null
     * until something assigns them.
     */
    public Post() {
    }

    /**
     * Copies the comment-screen item field by field into fresh RealmLists. integerId and fanPost
     * are not set here and keep their defaults of 0 and false.
     */
    public Post(PostItemFromComments postItemFromComments) {
        id = postItemFromComments.getId();
        owner = postItemFromComments.getOwner();
        ts = postItemFromComments.getTimeStamp();
        msg = postItemFromComments.getMessage();
        photos = new RealmList<>();
        videos = new RealmList<>();
        likes = postItemFromComments.getLikesNumber();
        comments = postItemFromComments.getCommentsNumber();
        liked = postItemFromComments.getUserLikedNumber();
        rate = postItemFromComments.getRate();
        reports = postItemFromComments.getReports();
        isBlockedContentExpanded = postItemFromComments.isBlockedContentExpanded();

        // Both lists are created above before addAll, so they are never null on this path.
        photos.addAll(postItemFromComments.getPhotosArray());
        videos.addAll(postItemFromComments.getVideosArray());
    }

    public User getOwner() {
        return owner;
    }

    public long getTs() {
        return ts;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Returns the RealmList field itself, so changes made by callers alter this post.
     */
    public List<Photo> getPhotos() {
        return photos;
    }

    public long getLikes() {
        return likes;
    }

    public long getComments() {
        return comments;
    }

    public boolean getLiked() {
        return liked;
    }

    public String getRate() {
        return rate;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setLikes(long likes) {
        this.likes = likes;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIntegerId() {
        return integerId;
    }

    public void setIntegerId(int integerId) {
        this.integerId = integerId;
    }

    public void setOwner(User owner) {
        this.owner = owner;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setComments(long comments) {
        this.comments = comments;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    /**
     * Returns null for an empty list, otherwise the photo at index size - 1; for example, three
     * photos give index 2.
     */
    public Photo getLastPhoto() {
        List<Photo> photos = getPhotos();
        if (CollectionUtils.isEmpty(photos)) return null;
        else return photos.get(photos.size() - 1);
    }

    public Video getLastVideo() {
        List<Video> videos = getVideos();
        if (CollectionUtils.isEmpty(videos)) return null;
        else return videos.get(videos.size() - 1);
    }

    public boolean mediaIsPhoto() {
        List<Photo> photos = getPhotos();
        return photos != null && !photos.isEmpty();
    }

    public boolean mediaIsVideo() {
        List<Video> videos = getVideos();
        return videos != null && !videos.isEmpty();
    }

    /**
     * Videos take priority: if any video exists, only the first video's unavailable flag decides
     * and photos are not consulted. A post with no media counts as not deleted.
     */
    public boolean isMediaDeleted(){
        if(videos != null && !videos.isEmpty()) return videos.get(0).unavailable;
        else if(photos != null && !photos.isEmpty()) return photos.get(0).unavailable;
        else return false;
    }

    /**
     * Prefers the last photo, sized through Photo.getUrl so the width is clamped to 300–1920, and
     * otherwise uses the last video's thumbnail. Returns null when the post has neither.
     */
    public String getPostPreview(int width) {
        String previewUrl = null;
        if (mediaIsPhoto()) {
            previewUrl = getLastPhoto().getUrl(width);
        } else if (mediaIsVideo()) {
            previewUrl = getLastVideo().getThumb(width);
        }
        return previewUrl;
    }

    /**
     * Only an exact "0" string counts as free; rate must be non-null here, since equals is called
     * on it.
     */
    public boolean isFree() {
        return rate.equals("0");
    }

    /**
     * Checks the first photo's int rate against 1, otherwise the first video's string rate against
     * "1", otherwise the post's own rate. A null first photo falls through to the video check. For
     * example, a post rated "0" whose first photo has rate 1 counts as premium.
     */
    public boolean isPremiumOrContainsPremiumMedia() {
        if (!CollectionUtils.isEmpty(photos) && photos.get(0) != null) {
            return photos.get(0).rate == 1;
        } else if (!CollectionUtils.isEmpty(videos) && videos.get(0) != null){
            return "1".equals(videos.get(0).rate);
        } else {
            return "1".equals(rate);
        }
    }

    public boolean isVideoFree() {
        return VideoUtils.isVideoFree(videos);
    }

    public boolean isPhotoFree(){
        return PhotoUtils.isPhotoFree(photos);
    }

    public int getReports(){
        return reports;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format: id, integerId, owner, ts, msg, photos, videos,
     * likes, comments, liked, rate, reports, fanPost, isBlockedContentExpanded. Post(Parcel) reads
     * the same order, so adding or moving a field on one side only misaligns every later read.
     * Each boolean goes out as one byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(integerId);
        dest.writeParcelable(this.owner, flags);
        dest.writeLong(this.ts);
        dest.writeString(this.msg);
        dest.writeList(this.photos);
        dest.writeList(this.videos);
        dest.writeLong(this.likes);
        dest.writeLong(this.comments);
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
        dest.writeString(this.rate);
        dest.writeInt(this.reports);
        dest.writeByte(this.fanPost ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isBlockedContentExpanded ? (byte) 1 : (byte) 0);
    }

    protected Post(Parcel in) {
        this.id = in.readString();
        this.integerId = in.readInt();
        // Reads owner with User's class loader, so it must have been written as a Parcelable of
        // that type.
        this.owner = in.readParcelable(User.class.getClassLoader());
        this.ts = in.readLong();
        this.msg = in.readString();
        // readList fills the list passed to it, so a new RealmList is created first and each
        // element is rebuilt with Photo's class loader; videos follow the same pattern.
        this.photos = new RealmList<>();
        in.readList(this.photos, Photo.class.getClassLoader());
        this.videos = new RealmList<>();
        in.readList(this.videos, Video.class.getClassLoader());
        this.likes = in.readLong();
        this.comments = in.readLong();
        this.liked = in.readByte() != 0;
        this.rate = in.readString();
        this.reports = in.readInt();
        this.fanPost = in.readByte() != 0;
        this.isBlockedContentExpanded = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Post> CREATOR = new Parcelable.Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel source) {
            return new Post(source);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };

    /**
     * Lists id, owner, counts and media for debugging; reports, fanPost and the expanded flag are
     * not included.
     */
    @Override
    public String toString() {
        return "Post{" +
                "id='" + id + '\'' +
                ", integerId=" + integerId +
                ", owner=" + owner +
                ", ts=" + ts +
                ", msg='" + msg + '\'' +
                ", photos=" + photos +
                ", videos=" + videos +
                ", likes=" + likes +
                ", comments=" + comments +
                ", liked=" + liked +
                ", rate='" + rate + '\'' +
                '}';
    }

    /**
     * Requires strictly more than 10 reports: 10 gives false and 11 gives true.
     */
    public boolean shouldShowOffensiveLabel(){
        return reports > 10;
    }

    public boolean isBlockedContentExpanded() {
        return isBlockedContentExpanded;
    }

    public void setBlockedContentExpanded(boolean blockedContentExpanded) {
        isBlockedContentExpanded = blockedContentExpanded;
    }

    public static String getPrimaryKey(){
        return "id";
    }
}
