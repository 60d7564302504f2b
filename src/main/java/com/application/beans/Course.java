/*
 * A parcelable record of one course's ids, name, file type and read state. It is built field by
 * field and passed between components through a Parcel, and after creation only read changes,
 * through setRead.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One course of a broadcast: for a question-bank assessment, one of its quizzes; for a training,
 * one of its files.
 */
public class Course implements Parcelable {

    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel in) {
            return new Course(in);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };

    public String mBroadcastID, mAssessmentId, mModuleID, mFileID, mName, mFileType;
    public boolean read;

    public Course() {
    }

    /**
     * Reads in the same order writeToParcel writes. A field added on one side must be added at the
     * same place on the other, or every later value shifts.
     */
    public Course(Parcel in) {
        mBroadcastID = in.readString();
        mAssessmentId = in.readString();
        mModuleID = in.readString();
        mFileID = in.readString();
        mName = in.readString();
        mFileType = in.readString();
        read = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mBroadcastID);
        dest.writeString(mAssessmentId);
        dest.writeString(mModuleID);
        dest.writeString(mFileID);
        dest.writeString(mName);
        dest.writeString(mFileType);
        // read travels as one byte, 1 for true and 0 for false; the Parcel constructor treats any
        // non-zero byte as true.
        dest.writeByte((byte) (read ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getmBroadcastID() {
        return mBroadcastID;
    }

    public String getmAssessmentId() {
        return mAssessmentId;
    }

    public String getmModuleID() {
        return mModuleID;
    }

    public String getmFileID() {
        return mFileID;
    }

    public String getmName() {
        return mName;
    }

    public String getmFileType() {
        return mFileType;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
