/*
 * Builds a post from a server JSON object, carries it through a Parcel in fixed field order, and
 * tracks like and read state as "true"/"false" text with boolean accessors over it. setLiked keeps
 * likeCount in step with isLiked. Equality by broadcast id lets lists and sets treat a refetched
 * post as the same one.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A discussion forum post. Two posts are equal when they have the same broadcast id.
 */
public class DiscussionForumItem implements Parcelable {

    public static final Creator<DiscussionForumItem> CREATOR = new Creator<DiscussionForumItem>() {
        @Override
        public DiscussionForumItem createFromParcel(Parcel in) {
            return new DiscussionForumItem(in);
        }

        @Override
        public DiscussionForumItem[] newArray(int size) {
            return new DiscussionForumItem[size];
        }
    };

    public String broadcastID, moduleID, title, description, by, sentDate, likeCount, isLiked, isRead;

    public DiscussionForumItem(JSONObject post) {
        broadcastID = post.optString("BroadcastID");
        moduleID = post.optString("ModuleID");
        title = post.optString("Title");
        description = post.optString("Description");
        by = post.optString("By");
        sentDate = post.optString("SentDate");
        // With these optString defaults a missing count becomes "0" and missing flags become
        // "false", so setLiked can parse the count and the flags read false. Other missing fields
        // become empty strings.
        likeCount = post.optString("LikeCount", "0");
        isLiked = post.optString("IsLiked", "false");
        isRead = post.optString("IsRead", "false");
    }

    /**
     * Reads in the same order writeToParcel writes; both sides must change together.
     */
    public DiscussionForumItem(Parcel in) {
        broadcastID = in.readString();
        moduleID = in.readString();
        title = in.readString();
        description = in.readString();
        by = in.readString();
        sentDate = in.readString();
        likeCount = in.readString();
        isLiked = in.readString();
        isRead = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(broadcastID);
        dest.writeString(moduleID);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(by);
        dest.writeString(sentDate);
        dest.writeString(likeCount);
        dest.writeString(isLiked);
        dest.writeString(isRead);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object object) {
        // Only broadcastID is compared, so two copies with different like counts are still equal.
        // hashCode uses the same id, which keeps hash-based collections consistent with equals.
        return object instanceof DiscussionForumItem && broadcastID.equals(((DiscussionForumItem) object).broadcastID);
    }

    @Override
    public int hashCode() {
        return broadcastID.hashCode();
    }

    public String getBroadcastID() {
        return broadcastID;
    }

    public String getModuleID() {
        return moduleID;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getBy() {
        return by;
    }

    public String getSentDate() {
        return sentDate;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public boolean isLiked() {
        return "true".equalsIgnoreCase(isLiked);
    }

    public void setLiked(boolean liked) {
        // The count moves only when the state changes. For example, with "4" and not liked,
        // setLiked(true) gives "5", and a second setLiked(true) leaves "5". likeCount must hold a
        // plain integer for the parse.
        int count = Integer.parseInt(likeCount) + (liked == isLiked() ? 0 : liked ? 1 : -1);
        likeCount = String.valueOf(count);
        isLiked = String.valueOf(liked);
    }

    public boolean isRead() {
        return "true".equalsIgnoreCase(isRead);
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }
}
