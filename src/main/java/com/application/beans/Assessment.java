/*
 * Holds one assessment item's text fields, four flags and a list of AssessmentFileInfo
 * attachments, and carries them across Android components as a Parcelable. The Parcel constructor
 * and writeToParcel read and write the same fixed order of fields, so the two must always be
 * changed together. CREATOR is the entry point the platform uses to rebuild an instance from a
 * Parcel. Other code fills instances either through the 21-argument constructor or through the
 * no-argument constructor plus setters. The getters and setters only read and replace fields, with
 * no checks or conversions.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Counts, dates and timestamps are all kept as strings, so any numeric or date parsing happens in
 * the caller.
 */
public class Assessment implements Parcelable {

    private String mId;
    private String mTitle;
    private String mDescription;
    private String mViewCount;
    private String mLikeCount;
    private String mBy;
    private String mDate;
    private String mTime;
    private String mBrand;
    private String mTag;
    private String mSubTag;
    private boolean isLike;
    private boolean isRead;
    private boolean isDownloadable;
    private boolean isSharing;
    private String mExpiryDate;
    private String mExpiryTime;
    private String mFileType;
    private String mLink;
    private String mUnixTimeStamp;
    /**
     * Attachments for the assessment; may be null, and a null list survives a parcel round trip as
     * null.
     */
    private ArrayList<AssessmentFileInfo> mFileInfo;
    /**
     * Always the last field in the parcel layout; it is written after the file list and read after
     * it.
     */
    private String mExpiryTimestamp;


    /**
     * Leaves every string and the list null and every flag false until setters are called.
     */
    public Assessment() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; inserting, removing or
     * reordering a line here without the matching change there shifts every later field.
     */
    public Assessment(Parcel in) {
        mId = in.readString();
        mTitle = in.readString();
        mDescription = in.readString();
        mViewCount = in.readString();
        mLikeCount = in.readString();
        mBy = in.readString();
        mDate = in.readString();
        mTime = in.readString();
        mBrand = in.readString();
        mTag = in.readString();
        mSubTag = in.readString();
        // Flags come back as one byte each, where any non-zero byte means true, matching the 1 or
        // 0 written by writeToParcel.
        isLike = in.readByte() != 0;
        isRead = in.readByte() != 0;
        isDownloadable = in.readByte() != 0;
        isSharing = in.readByte() != 0;
        mExpiryDate = in.readString();
        mExpiryTime = in.readString();
        mFileType = in.readString();
        mLink = in.readString();
        mUnixTimeStamp = in.readString();
        // Rebuilds the list with each element created by AssessmentFileInfo.CREATOR, so that
        // class's own parcel order must also stay consistent.
        mFileInfo = in.createTypedArrayList(AssessmentFileInfo.CREATOR);
        mExpiryTimestamp = in.readString();
    }

    /**
     * Arguments map one-to-one onto fields in declaration order; mExpiryTimestamp has no parameter
     * and stays null until setmExpiryTimestamp is called.
     */
    public Assessment(String id, String title, String description, String viewCount, String likeCount, String by, String date, String time, String brand, String tag, String subTag, boolean like, boolean isread, boolean isdownload, boolean isshare, String expirydate, String expirytime, String filetype, String link, String unixstamp, ArrayList<AssessmentFileInfo> array) {
        mId = id;
        mTitle = title;
        mDescription = description;
        mViewCount = viewCount;
        mLikeCount = likeCount;
        mBy = by;
        mDate = date;
        mTime = time;
        mBrand = brand;
        mTag = tag;
        mSubTag = subTag;
        isLike = like;
        isRead = isread;
        isDownloadable = isdownload;
        isSharing = isshare;
        mExpiryDate = expirydate;
        mExpiryTime = expirytime;
        mFileType = filetype;
        mLink = link;
        mUnixTimeStamp = unixstamp;
        // Keeps the caller's list reference, so later changes to that list are seen through
        // getmFileInfo.
        mFileInfo = array;
    }

    /**
     * Used by Parcel readers and by createTypedArrayList-style calls to build instances and arrays
     * of this type.
     */
    public static final Creator<Assessment> CREATOR = new Creator<Assessment>() {
        @Override
        public Assessment createFromParcel(Parcel in) {
            return new Assessment(in);
        }

        @Override
        public Assessment[] newArray(int size) {
            return new Assessment[size];
        }
    };

    public String getmBrand() {
        return mBrand;
    }

    public String getmBy() {
        return mBy;
    }

    public String getmDate() {
        return mDate;
    }

    public String getmDescription() {
        return mDescription;
    }

    public String getmExpiryDate() {
        return mExpiryDate;
    }

    public String getmExpiryTime() {
        return mExpiryTime;
    }

    public String getmExpiryTimestamp() {
        return mExpiryTimestamp;
    }

    /**
     * Returns the stored list itself, so callers that modify it change this object's attachments.
     */
    public ArrayList<AssessmentFileInfo> getmFileInfo() {
        return mFileInfo;
    }

    public String getmFileType() {
        return mFileType;
    }

    public String getmId() {
        return mId;
    }

    public String getmLikeCount() {
        return mLikeCount;
    }

    public String getmLink() {
        return mLink;
    }

    public String getmSubTag() {
        return mSubTag;
    }

    public String getmTag() {
        return mTag;
    }

    public String getmTime() {
        return mTime;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getmUnixTimeStamp() {
        return mUnixTimeStamp;
    }

    public String getmViewCount() {
        return mViewCount;
    }

    public boolean isDownloadable() {
        return isDownloadable;
    }

    public boolean isLike() {
        return isLike;
    }

    public boolean isRead() {
        return isRead;
    }

    public boolean isSharing() {
        return isSharing;
    }

    public void setDownloadable(boolean downloadable) {
        isDownloadable = downloadable;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setSharing(boolean sharing) {
        isSharing = sharing;
    }

    public void setmBrand(String mBrand) {
        this.mBrand = mBrand;
    }

    public void setmBy(String mBy) {
        this.mBy = mBy;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public void setmDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public void setmExpiryDate(String mExpiryDate) {
        this.mExpiryDate = mExpiryDate;
    }

    public void setmExpiryTime(String mExpiryTime) {
        this.mExpiryTime = mExpiryTime;
    }

    public void setmExpiryTimestamp(String mExpiryTimestamp) {
        this.mExpiryTimestamp = mExpiryTimestamp;
    }

    public void setmFileInfo(ArrayList<AssessmentFileInfo> mFileInfo) {
        this.mFileInfo = mFileInfo;
    }

    public void setmFileType(String mFileType) {
        this.mFileType = mFileType;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public void setmLikeCount(String mLikeCount) {
        this.mLikeCount = mLikeCount;
    }

    public void setmLink(String mLink) {
        this.mLink = mLink;
    }

    public void setmSubTag(String mSubTag) {
        this.mSubTag = mSubTag;
    }

    public void setmTag(String mTag) {
        this.mTag = mTag;
    }

    public void setmTime(String mTime) {
        this.mTime = mTime;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setmUnixTimeStamp(String mUnixTimeStamp) {
        this.mUnixTimeStamp = mUnixTimeStamp;
    }

    public void setmViewCount(String mViewCount) {
        this.mViewCount = mViewCount;
    }

    /**
     * Zero because the parcel carries only strings, bytes and a typed list, with no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eleven strings come first, then four flag bytes, then six more strings with the file
        // list between the last two; the Parcel constructor must read this same sequence.
        dest.writeString(mId);
        dest.writeString(mTitle);
        dest.writeString(mDescription);
        dest.writeString(mViewCount);
        dest.writeString(mLikeCount);
        dest.writeString(mBy);
        dest.writeString(mDate);
        dest.writeString(mTime);
        dest.writeString(mBrand);
        dest.writeString(mTag);
        dest.writeString(mSubTag);
        // Each flag becomes a single byte, for example isLike true writes 1 and false writes 0.
        dest.writeByte((byte) (isLike ? 1 : 0));
        dest.writeByte((byte) (isRead ? 1 : 0));
        dest.writeByte((byte) (isDownloadable ? 1 : 0));
        dest.writeByte((byte) (isSharing ? 1 : 0));
        dest.writeString(mExpiryDate);
        dest.writeString(mExpiryTime);
        dest.writeString(mFileType);
        dest.writeString(mLink);
        dest.writeString(mUnixTimeStamp);
        // Writes the list size followed by each element's own writeToParcel output; a null list is
        // written as a marker that reads back as null.
        dest.writeTypedList(mFileInfo);
        dest.writeString(mExpiryTimestamp);
    }
}
