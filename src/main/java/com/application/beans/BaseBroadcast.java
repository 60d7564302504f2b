/*
 * Holds a broadcast as a JSON object of its plain values plus a list of FileInfo. Data comes in
 * through dataSetter from a server object, goes to and from the broadcast table through
 * insertIntoDatabase and readFromCursor, and crosses a Parcel as JSON text. All getters read
 * through get, so a value set by any of these paths is seen by all of them. FIELDS is the only
 * place that links server keys to column names, and both table methods walk it in the same order.
 */
package com.application.beans;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Map;

/**
 * The fields every broadcast carries, kept under the server's key names, with its files. FIELDS
 * pairs each key with its column in the broadcast table.
 */
public class BaseBroadcast implements Parcelable {

    /**
     * Key and column names don't always match by lowercasing (IsLiked goes to "_islike",
     * ActionName to "_actionsettings"), so each field is added here as a pair. A key left out is
     * neither written to nor read from the table.
     */
    public static final String[][] FIELDS = {
            {"ModuleID", "_moduleid"}, {"BroadcastID", "_broadcastid"}, {"Title", "_title"},
            {"Description", "_description"}, {"By", "_by"}, {"Priority", "_priority"}, {"GroupType", "_grouptype"},
            {"GroupID", "_groupid"}, {"TagID", "_tagid"}, {"SubTagID", "_subtagid"}, {"ViewCount", "_viewcount"},
            {"LikeCount", "_likecount"}, {"CongratulatedCount", "_congratulatedcount"}, {"SentOn", "_senton"},
            {"SentDate", "_sentdate"}, {"SentTime", "_senttime"}, {"Type", "_type"}, {"IsRead", "_isread"},
            {"IsLiked", "_islike"}, {"IsSharingEnabled", "_issharingenabled"}, {"IsCommentEnabled", "_iscommentenabled"},
            {"IsDownloadable", "_isdownloadable"}, {"Link", "_link"}, {"ThumbPath", "_thumbpath"},
            {"ThumbLink", "_thumblink"}, {"IsExpiryDateSet", "_isexpirydateset"}, {"ExpiryDate", "_expirydate"},
            {"ExpiryTime", "_expirytime"}, {"ShowExpiry", "_showexpiry"}, {"UnixTimestamp", "_unixtimestamp"},
            {"ContentExpiry", "_contentexpiry"}, {"Sharing", "_sharing"}, {"ShareCount", "_sharecount"},
            {"Points", "_points"}, {"Tags", "_tags"}, {"ActionName", "_actionsettings"},
            {"LiveStreamSettings", "_livestreamsettings"}, {"ChooseSection", "_choosesection"},
            {"LimitedSeats", "_limitedseats"}, {"CommentsSettings", "_commentssettings"},
            {"URLSettings", "_urlsettings"}, {"ActionURL", "_actionurl"}, {"LinkedBroadcast", "_linkedbroadcast"},
            {"IsArchived", "_isarchived"}, {"ArchiveDate", "_archivedate"}, {"ArchiveTagID", "_archivetagid"},
            {"HideStatsView", "_hidestatsview"}, {"AttemptCount", "_attemptcount"}, {"AttemptLimit", "_attemptlimit"}};

    public static final Creator<BaseBroadcast> CREATOR = new Creator<BaseBroadcast>() {
        @Override
        public BaseBroadcast createFromParcel(Parcel in) {
            return new BaseBroadcast(in);
        }

        @Override
        public BaseBroadcast[] newArray(int size) {
            return new BaseBroadcast[size];
        }
    };

    /**
     * Values stay JsonElements as received, while set stores strings. So a count the server sent
     * as 5 comes back from the table as "5", and get returns "5" either way.
     */
    public JsonObject fields = new JsonObject();
    public ArrayList<FileInfo> mArrayListFileInfo = new ArrayList<>();

    public BaseBroadcast() {
    }

    public BaseBroadcast(Parcel in) {
        // Reads in the exact order writeToParcel writes: first the fields' JSON text, then the
        // typed file list using FileInfo.CREATOR.
        fields = JsonParser.parseString(in.readString()).getAsJsonObject();
        in.readTypedList(mArrayListFileInfo, FileInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are ignored; the whole fields object travels as one JSON string.
        dest.writeString(fields.toString());
        dest.writeTypedList(mArrayListFileInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keeps the broadcast's plain values (texts, numbers, flags) and its "Files".
     */
    public void dataSetter(JsonObject object) {
        // Only primitives are copied here; nested objects and arrays, including "Files", are
        // skipped. A key already present is overwritten, and keys that object lacks keep their old
        // value.
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            if (entry.getValue().isJsonPrimitive()) fields.add(entry.getKey(), entry.getValue());
        }
        // Runs after the copy above so that get("BroadcastID") and get("ModuleID") already hold
        // this object's ids, which every FileInfo takes as its own. The list is replaced only when
        // a "Files" array is present; otherwise the earlier files stay. Each element must be a
        // JSON object.
        if (object.has("Files") && object.get("Files").isJsonArray()) {
            JsonArray files = object.getAsJsonArray("Files");
            mArrayListFileInfo = new ArrayList<>();
            for (JsonElement file : files) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.dataSetter(file.getAsJsonObject(), get("BroadcastID"), get("ModuleID"));
                mArrayListFileInfo.add(fileInfo);
            }
        }
    }

    public final String get(String key) {
        // Returns null for a missing key or a JSON null, and the value's text otherwise; for
        // example, true becomes "true".
        return FileInfo.text(fields, key);
    }

    /**
     * A yes/no field: yes for "true" (any case) or "1".
     */
    public final boolean flag(String key) {
        // "TRUE" and "1" give true; "yes", "0" and a missing key (null) give false.
        return "true".equalsIgnoreCase(get(key)) || "1".equals(get(key));
    }

    public final void set(String key, String value) {
        fields.addProperty(key, value);
    }

    /**
     * One broadcast-table row of the fields, by FIELDS.
     */
    public ContentValues insertIntoDatabase() {
        ContentValues values = new ContentValues();
        for (String[] field : FIELDS) {
            // A key missing from fields puts null in its column.
            values.put(field[1], get(field[0]));
        }
        return values;
    }

    /**
     * Fills the fields from the cursor's current broadcast-table row.
     */
    public void readFromCursor(Cursor cursor) {
        for (String[] field : FIELDS) {
            int index = cursor.getColumnIndex(field[1]);
            // A column that the cursor lacks (index -1) or that holds SQL NULL is skipped, so the
            // field keeps whatever it held before. Other values are stored as text.
            if (index != -1 && !cursor.isNull(index)) set(field[0], cursor.getString(index));
        }
    }

    public String getModuleID() {
        return get("ModuleID");
    }

    public String getBroadcastID() {
        return get("BroadcastID");
    }

    public String getTitle() {
        return get("Title");
    }

    public String getDescription() {
        return get("Description");
    }

    public String getBy() {
        return get("By");
    }

    public String getPriority() {
        return get("Priority");
    }

    public String getGroupType() {
        return get("GroupType");
    }

    public String getGroupID() {
        return get("GroupID");
    }

    public String getTagID() {
        return get("TagID");
    }

    public String getSubTagID() {
        return get("SubTagID");
    }

    public String getViewCount() {
        return get("ViewCount");
    }

    public String getLikeCount() {
        return get("LikeCount");
    }

    public String getCongratulatedCount() {
        return get("CongratulatedCount");
    }

    public String getSentOn() {
        return get("SentOn");
    }

    public String getSentDate() {
        return get("SentDate");
    }

    public String getSentTime() {
        return get("SentTime");
    }

    public String getType() {
        return get("Type");
    }

    public boolean getIsRead() {
        return flag("IsRead");
    }

    public boolean getIsLike() {
        return flag("IsLiked");
    }

    /**
     * Returns the raw text, unlike the boolean getters that go through flag, so callers get
     * whatever the server or table held.
     */
    public String getIsSharingEnabled() {
        return get("IsSharingEnabled");
    }

    public boolean getIsCommentEnabled() {
        return flag("IsCommentEnabled");
    }

    public String getIsDownloadable() {
        return get("IsDownloadable");
    }

    public String getLink() {
        return get("Link");
    }

    public String getThumbPath() {
        return get("ThumbPath");
    }

    public String getThumbLink() {
        return get("ThumbLink");
    }

    public String getIsExpiryDateSet() {
        return get("IsExpiryDateSet");
    }

    public String getExpiryDate() {
        return get("ExpiryDate");
    }

    public String getExpiryTime() {
        return get("ExpiryTime");
    }

    public String getShowExpiry() {
        return get("ShowExpiry");
    }

    public String getUnixTimestamp() {
        return get("UnixTimestamp");
    }

    public String getContentExpiry() {
        return get("ContentExpiry");
    }

    public String getSharing() {
        return get("Sharing");
    }

    public String getShareCount() {
        return get("ShareCount");
    }

    public String getPoints() {
        return get("Points");
    }

    public String getTags() {
        return get("Tags");
    }

    public String getActionName() {
        return get("ActionName");
    }

    public String getLiveStreamSettings() {
        return get("LiveStreamSettings");
    }

    public String getChooseSection() {
        return get("ChooseSection");
    }

    public String getLimitedSeats() {
        return get("LimitedSeats");
    }

    public String getCommentsSettings() {
        return get("CommentsSettings");
    }

    public String getURLSettings() {
        return get("URLSettings");
    }

    public String getActionURL() {
        return get("ActionURL");
    }

    public String getLinkedBroadcast() {
        return get("LinkedBroadcast");
    }

    public boolean getIsArchived() {
        return flag("IsArchived");
    }

    public String getArchiveDate() {
        return get("ArchiveDate");
    }

    public String getArchiveTagID() {
        return get("ArchiveTagID");
    }

    public boolean getHideStatsView() {
        return flag("HideStatsView");
    }

    /**
     * Returns the live list, so changes made through it change what writeToParcel sends.
     */
    public ArrayList<FileInfo> getmArrayListFileInfo() {
        return mArrayListFileInfo;
    }
}
