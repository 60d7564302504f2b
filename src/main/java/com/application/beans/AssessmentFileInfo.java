/*
 * Describes one file attached to an assessment: attempt and scoring figures, language choices,
 * file and thumbnail locations, name, size, a default marker and an id, all held as strings.
 * Instances travel inside an Assessment's typed list through Parcelable. The Parcel constructor
 * and writeToParcel use one fixed order of sixteen strings, and CREATOR is how Assessment rebuilds
 * each element. The getters and setters do no validation or conversion.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel order here is also the order the 16-argument constructor takes its arguments, which makes
 * the three easy to keep aligned.
 */
public class AssessmentFileInfo implements Parcelable {
    private String mTimeTaken;
    private String mAttempts;
    private String mScore;
    private String mDuration;
    private String mPages;
    private String mQuestions;
    private String mFileLanguages;
    private String mSelectedLanguage;
    private String mFilePath;
    private String mFileLink;
    private String mThumbnailLink;
    private String mThumbnailPath;
    private String mFileName;
    private String mFileSize;
    /**
     * Kept as a string rather than a boolean, so whatever form the value arrives in is passed
     * through unchanged.
     */
    private String mFileIsDefault;
    private String mFileId;

    /**
     * Reads the sixteen strings in the same order writeToParcel writes them; a mismatch would
     * shift every later value into the wrong field, or desynchronise an enclosing Assessment
     * parcel.
     */
    public AssessmentFileInfo(Parcel in) {
        mTimeTaken = in.readString();
        mAttempts = in.readString();
        mScore = in.readString();
        mDuration = in.readString();
        mPages = in.readString();
        mQuestions = in.readString();
        mFileLanguages = in.readString();
        mSelectedLanguage = in.readString();
        mFilePath = in.readString();
        mFileLink = in.readString();
        mThumbnailLink = in.readString();
        mThumbnailPath = in.readString();
        mFileName = in.readString();
        mFileSize = in.readString();
        mFileIsDefault = in.readString();
        mFileId = in.readString();

    }

    /**
     * Leaves every field null until setters are used.
     */
    public AssessmentFileInfo() {

    }

    /**
     * Each argument is stored in the field of the same position, with no trimming or defaulting,
     * so null arguments stay null.
     */
    public AssessmentFileInfo(String timetaken, String attempts, String score, String duration, String pages, String questions, String flang, String selectedlang, String filepath, String filelink, String thumblink, String thumbpath,
                              String filename, String filesize, String isdefault, String fileid) {
        mTimeTaken = timetaken;
        mAttempts = attempts;
        mScore = score;
        mDuration = duration;
        mPages = pages;
        mQuestions = questions;
        mFileLanguages = flang;
        mSelectedLanguage = selectedlang;
        mFilePath = filepath;
        mFileLink = filelink;
        mThumbnailLink = thumblink;
        mThumbnailPath = thumbpath;
        mFileName = filename;
        mFileSize = filesize;
        mFileIsDefault = isdefault;
        mFileId = fileid;
    }

    /**
     * Assessment passes this to createTypedArrayList, so it must build a complete element from
     * exactly the bytes one writeToParcel call produced.
     */
    public static final Creator<AssessmentFileInfo> CREATOR = new Creator<AssessmentFileInfo>() {
        @Override
        public AssessmentFileInfo createFromParcel(Parcel in) {
            return new AssessmentFileInfo(in);
        }

        @Override
        public AssessmentFileInfo[] newArray(int size) {
            return new AssessmentFileInfo[size];
        }
    };

    public String getmAttempts() {
        return mAttempts;
    }

    public String getmDuration() {
        return mDuration;
    }

    public String getmFileId() {
        return mFileId;
    }

    public String getmFileIsDefault() {
        return mFileIsDefault;
    }

    public String getmFileLanguages() {
        return mFileLanguages;
    }

    public String getmFileLink() {
        return mFileLink;
    }

    public String getmFileName() {
        return mFileName;
    }

    public String getmFilePath() {
        return mFilePath;
    }

    public String getmFileSize() {
        return mFileSize;
    }

    public String getmPages() {
        return mPages;
    }

    public String getmQuestions() {
        return mQuestions;
    }

    public String getmScore() {
        return mScore;
    }

    public String getmSelectedLanguage() {
        return mSelectedLanguage;
    }

    public String getmThumbnailLink() {
        return mThumbnailLink;
    }

    public String getmThumbnailPath() {
        return mThumbnailPath;
    }

    public String getmTimeTaken() {
        return mTimeTaken;
    }

    public void setmAttempts(String mAttempts) {
        this.mAttempts = mAttempts;
    }

    public void setmDuration(String mDuration) {
        this.mDuration = mDuration;
    }

    public void setmFileId(String mFileId) {
        this.mFileId = mFileId;
    }

    public void setmFileIsDefault(String mFileIsDefault) {
        this.mFileIsDefault = mFileIsDefault;
    }

    public void setmFileLanguages(String mFileLanguages) {
        this.mFileLanguages = mFileLanguages;
    }

    public void setmFileLink(String mFileLink) {
        this.mFileLink = mFileLink;
    }

    public void setmFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    public void setmFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    public void setmFileSize(String mFileSize) {
        this.mFileSize = mFileSize;
    }

    public void setmPages(String mPages) {
        this.mPages = mPages;
    }

    public void setmQuestions(String mQuestions) {
        this.mQuestions = mQuestions;
    }

    public void setmScore(String mScore) {
        this.mScore = mScore;
    }

    public void setmSelectedLanguage(String mSelectedLanguage) {
        this.mSelectedLanguage = mSelectedLanguage;
    }

    public void setmThumbnailLink(String mThumbnailLink) {
        this.mThumbnailLink = mThumbnailLink;
    }

    public void setmThumbnailPath(String mThumbnailPath) {
        this.mThumbnailPath = mThumbnailPath;
    }

    public void setmTimeTaken(String mTimeTaken) {
        this.mTimeTaken = mTimeTaken;
    }

    /**
     * Zero because only strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: time taken, attempts, score, duration, pages,
        // questions, languages, selected language, file path and link, thumbnail link and path,
        // name, size, default marker, id.
        dest.writeString(mTimeTaken);
        dest.writeString(mAttempts);
        dest.writeString(mScore);
        dest.writeString(mDuration);
        dest.writeString(mPages);
        dest.writeString(mQuestions);
        dest.writeString(mFileLanguages);
        dest.writeString(mSelectedLanguage);
        dest.writeString(mFilePath);
        dest.writeString(mFileLink);
        dest.writeString(mThumbnailLink);
        dest.writeString(mThumbnailPath);
        dest.writeString(mFileName);
        dest.writeString(mFileSize);
        dest.writeString(mFileIsDefault);
        // Last string of this element; in an Assessment parcel the next bytes belong to the
        // following list element or to mExpiryTimestamp.
        dest.writeString(mFileId);
    }
}
