/*
 * Describes one broadcast file and moves it between the server JSON, the files content provider
 * and a Parcel. Its static text helper is also the null-tolerant reader the other beans use. Local
 * paths are not taken from input but derived on demand from the remote and thumbnail URLs through
 * CommonUtils.getLocalPath. The read flag is kept as a boolean but stored and parsed as
 * "true"/"false" text.
 */
package com.application.beans;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.application.utils.ApplicationLoader;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import unnamed.CommonUtils;
import unnamed.FileProviderContract;

/**
 * One file of a broadcast: where it is on the server, where its local copy goes, and its thumbnail.
 */
public class FileInfo implements Parcelable {

    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };

    public String mFileID, mBroadcastID, mModuleID, mFileType, mFileName, mRemoteURL, mThumbnailURL, mSize, mDuration, mLanguage;
    public boolean read;

    public FileInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes, ten strings and then the read byte, so the two
     * must change together.
     */
    public FileInfo(Parcel in) {
        mFileID = in.readString();
        mBroadcastID = in.readString();
        mModuleID = in.readString();
        mFileType = in.readString();
        mFileName = in.readString();
        mRemoteURL = in.readString();
        mThumbnailURL = in.readString();
        mSize = in.readString();
        mDuration = in.readString();
        mLanguage = in.readString();
        read = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFileID);
        dest.writeString(mBroadcastID);
        dest.writeString(mModuleID);
        dest.writeString(mFileType);
        dest.writeString(mFileName);
        dest.writeString(mRemoteURL);
        dest.writeString(mThumbnailURL);
        dest.writeString(mSize);
        dest.writeString(mDuration);
        dest.writeString(mLanguage);
        dest.writeByte((byte) (read ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns null for a missing key or a JSON null, and the value's text otherwise; for example,
     * 3 gives "3" and false gives "false". The value is expected to be a primitive.
     */
    public static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /**
     * The owning broadcast's ids come from the caller, not from the file object. read is true only
     * for "true" in any case, so "1" or a missing value gives false.
     */
    public void dataSetter(JsonObject file, String broadcastID, String moduleID) {
        mFileID = text(file, "FileID");
        mBroadcastID = broadcastID;
        mModuleID = moduleID;
        mFileType = text(file, "FileType");
        mFileName = text(file, "FileName");
        mRemoteURL = text(file, "FileURL");
        mThumbnailURL = text(file, "ThumbnailURL");
        mSize = text(file, "FileSize");
        mDuration = text(file, "Duration");
        mLanguage = text(file, "Language");
        read = "true".equalsIgnoreCase(text(file, "IsRead"));
    }

    /**
     * The stored files of a broadcast, in the order they were stored.
     */
    public static ArrayList<FileInfo> retrieveFromDatabase(String moduleId, String broadcastId) {
        ArrayList<FileInfo> files = new ArrayList<>();
        // try-with-resources closes the cursor even if reading a row throws; a null cursor from
        // the resolver just yields an empty list.
        try (Cursor cursor = ApplicationLoader.getAppContext().getContentResolver().query(FileProviderContract.CONTENT_URI, null,
                "_moduleid=? AND _broadcastid=?", new String[]{moduleId, broadcastId}, "_id ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                FileInfo file = new FileInfo();
                file.mFileID = cursor.getString(cursor.getColumnIndex("_fileid"));
                // The ids are taken from the arguments, which the query has already matched.
                file.mBroadcastID = broadcastId;
                file.mModuleID = moduleId;
                file.mFileType = cursor.getString(cursor.getColumnIndex("_filetype"));
                file.mFileName = cursor.getString(cursor.getColumnIndex("_filename"));
                file.mRemoteURL = cursor.getString(cursor.getColumnIndex("_remoteurl"));
                file.mThumbnailURL = cursor.getString(cursor.getColumnIndex("_thumbnailurl"));
                file.mSize = cursor.getString(cursor.getColumnIndex("_size"));
                file.mDuration = cursor.getString(cursor.getColumnIndex("_duration"));
                file.read = "true".equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("_isread")));
                files.add(file);
            }
        }
        return files;
    }

    public ContentValues insertIntoDatabase() {
        ContentValues values = new ContentValues();
        values.put("_fileid", mFileID);
        values.put("_broadcastid", mBroadcastID);
        values.put("_moduleid", mModuleID);
        values.put("_filetype", mFileType);
        values.put("_filename", mFileName);
        values.put("_remoteurl", mRemoteURL);
        // The local path is computed from the remote URL at write time, so it is null when
        // mRemoteURL is null.
        values.put("_localpath", getRemoteURLPath());
        values.put("_thumbnailurl", mThumbnailURL);
        values.put("_size", mSize);
        values.put("_duration", mDuration);
        // Stored as "true" or "false", the text that retrieveFromDatabase and setIsRead compare
        // case-insensitively.
        values.put("_isread", String.valueOf(read));
        return values;
    }

    public String getRemoteURL() {
        return mRemoteURL;
    }

    /**
     * Where the downloaded file is kept.
     */
    public String getRemoteURLPath() {
        // A null URL gives null without calling CommonUtils; getThumbnailURLPath follows the same
        // rule.
        return mRemoteURL == null ? null : CommonUtils.getLocalPath(mRemoteURL);
    }

    public String getThumbnailURL() {
        return mThumbnailURL;
    }

    public String getThumbnailURLPath() {
        return mThumbnailURL == null ? null : CommonUtils.getLocalPath(mThumbnailURL);
    }

    public String getSize() {
        return mSize;
    }

    public void setIsRead(String isRead) {
        // Any value other than "true" in some case, including null, clears the flag.
        read = "true".equalsIgnoreCase(isRead);
    }

    public String getLanguage() {
        return mLanguage;
    }
}
