/*
 * Represents an award broadcast: the base broadcast fields plus receiver name and employee id,
 * award date, wish count and two string-backed flags. Data arrives through dataSetter from a Gson
 * or org.json object, and the object moves between components as a Parcelable, with the base class
 * handling its own part first. insertIntoDatabase flattens base and award fields into
 * ContentValues, and saveValuesIntoDatabase writes each attached FileInfo row and then the award
 * row through ContentHelper. equals identifies awards by broadcast id together with module id.
 */
package com.application.beans;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.application.utils.ApplicationLoader;

import java.util.ArrayList;

import org.json.JSONObject;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import unnamed.AwardProvider;
import unnamed.ContentHelper;
import unnamed.FileProviderContract;
import unnamed.Logger;

public class Award extends BaseBroadcast implements Parcelable {

    /**
     * Tag passed to Logger when building database values fails.
     */
    private static final String TAG = Award.class.getSimpleName();
    public static final Creator<Award> CREATOR = new Creator<Award>() {
        @Override
        public Award createFromParcel(Parcel in) {
            return new Award(in);
        }

        @Override
        public Award[] newArray(int size) {
            return new Award[size];
        }
    };
    /**
     * All award fields are strings; the two flags are turned into booleans only in their getters.
     */
    private String AwardReceiverName;
    private String AwardReceiverEmployeeID;
    private String AwardDate;
    private String WishCount;
    private String IsCongratulated;
    private String IsMessaged;

    /**
     * Empty strings instead of null let getIsCongratulated and getIsMessaged call equalsIgnoreCase
     * without a null check.
     */
    public Award() {
        AwardReceiverName = "";
        AwardReceiverEmployeeID = "";
        AwardDate = "";
        WishCount = "";
        IsCongratulated = "";
        IsMessaged = "";
    }

    /**
     * The base class reads its fields first, so the award fields must come after them and in the
     * same order writeToParcel writes them.
     */
    public Award(Parcel in) {
        super(in);
        AwardReceiverName = in.readString();
        AwardReceiverEmployeeID = in.readString();
        AwardDate = in.readString();
        WishCount = in.readString();
        IsCongratulated = in.readString();
        IsMessaged = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written after the base fields, mirroring the Parcel constructor; changing either order
        // breaks the other.
        super.writeToParcel(dest, flags);
        dest.writeString(AwardReceiverName);
        dest.writeString(AwardReceiverEmployeeID);
        dest.writeString(AwardDate);
        dest.writeString(WishCount);
        dest.writeString(IsCongratulated);
        dest.writeString(IsMessaged);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each award key is copied only when present and not JSON null, so missing keys keep the
     * constructor defaults.
     */
    @Override
    public void dataSetter(JsonObject mainJsonObject) {
        try {
            // Base fields are filled first; if the base call throws, no award field is set,
            // because the catch below skips the rest.
            super.dataSetter(mainJsonObject);

            if (mainJsonObject.has("AwardReceiverName") && !mainJsonObject.get("AwardReceiverName").isJsonNull())
                AwardReceiverName = mainJsonObject.get("AwardReceiverName").getAsString();
            if (mainJsonObject.has("AwardReceiverEmployeeID") && !mainJsonObject.get("AwardReceiverEmployeeID").isJsonNull())
                AwardReceiverEmployeeID = mainJsonObject.get("AwardReceiverEmployeeID").getAsString();
            if (mainJsonObject.has("AwardDate") && !mainJsonObject.get("AwardDate").isJsonNull())
                AwardDate = mainJsonObject.get("AwardDate").getAsString();
            if (mainJsonObject.has("WishCount") && !mainJsonObject.get("WishCount").isJsonNull())
                WishCount = mainJsonObject.get("WishCount").getAsString();
            if (mainJsonObject.has("IsCongratulated") && !mainJsonObject.get("IsCongratulated").isJsonNull())
                IsCongratulated = mainJsonObject.get("IsCongratulated").getAsString();
            if (mainJsonObject.has("IsMessaged") && !mainJsonObject.get("IsMessaged").isJsonNull())
                IsMessaged = mainJsonObject.get("IsMessaged").getAsString();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts an org.json object into a Gson tree by serialising it to text and parsing it back,
     * then reuses the Gson overload.
     */
    public void dataSetter(JSONObject mainJsonObject) {
        dataSetter(JsonParser.parseString(mainJsonObject.toString()).getAsJsonObject());
    }

    @Override
    public boolean equals(Object object) {
        // Non-Award objects, including null, fall through and compare as not equal.
        boolean sameSame = false;

        if (object instanceof Award) {
            Award award = (Award) object;
            String otherID = award.getBroadcastID();
            String otherModuleID = award.getModuleID();
            // Two awards match only when their broadcast ids are equal and this award's module id
            // is non-null and equal to the other's.
            sameSame = getBroadcastID().equals(otherID) && getModuleID() != null && getModuleID().equals(otherModuleID);
        }

        return sameSame;
    }

    public String getAwardDate() {
        return AwardDate;
    }

    public String getAwardReceiverEmployeeID() {
        return AwardReceiverEmployeeID;
    }

    public String getAwardReceiverName() {
        return AwardReceiverName;
    }

    /**
     * Accepts "true" or "1" ignoring case; for example "TRUE" gives true, while "0", "yes" or ""
     * give false.
     */
    public boolean getIsCongratulated() {
        return IsCongratulated.equalsIgnoreCase("true") || IsCongratulated.equalsIgnoreCase("1");
    }

    public boolean getIsMessaged() {
        return IsMessaged.equalsIgnoreCase("true") || IsMessaged.equalsIgnoreCase("1");
    }

    public String getWishCount() {
        return WishCount;
    }

    /**
     * Column keys are fixed strings that must match the award table; booleans from the flag
     * getters are stored as boolean values.
     */
    public ContentValues insertIntoDatabase() {
        ContentValues values = new ContentValues();
        try {
            values.put("_moduleid", getModuleID());
            values.put("_broadcastid", getBroadcastID());
            values.put("_title", getTitle());
            values.put("_description", getDescription());
            values.put("_awardreceivername", getAwardReceiverName());
            values.put("_awardreceiveremployeeid", getAwardReceiverEmployeeID());
            values.put("_awarddate", getAwardDate());
            values.put("_by", getBy());
            values.put("_priority", getPriority());
            values.put("_grouptype", getGroupType());
            values.put("_groupid", getGroupID());
            values.put("_tagid", getTagID());
            values.put("_subtagid", getSubTagID());
            values.put("_viewcount", getViewCount());
            values.put("_likecount", getLikeCount());
            values.put("_wishcount", getWishCount());
            values.put("_congratulatedcount", getCongratulatedCount());
            values.put("_senton", getSentOn());
            values.put("_sentdate", getSentDate());
            values.put("_senttime", getSentTime());
            values.put("_type", getType());
            values.put("_isread", getIsRead());
            values.put("_islike", getIsLike());
            values.put("_issharingenabled", getIsSharingEnabled());
            values.put("_iscommentenabled", getIsCommentEnabled());
            values.put("_isdownloadable", getIsDownloadable());
            values.put("_iscongratulated", getIsCongratulated());
            values.put("_ismessaged", getIsMessaged());
            values.put("_link", getLink());
            values.put("_thumbpath", getThumbPath());
            values.put("_thumblink", getThumbLink());
            values.put("_isexpirydateset", getIsExpiryDateSet());
            values.put("_expirydate", getExpiryDate());
            values.put("_expirytime", getExpiryTime());
            values.put("_showexpiry", getShowExpiry());
            values.put("_unixtimestamp", getUnixTimestamp());
            values.put("_contentexpiry", getContentExpiry());
            values.put("_sharing", getSharing());
            values.put("_sharecount", getShareCount());
            values.put("_points", getPoints());
            values.put("_tags", getTags());
            values.put("_actionsettings", getActionName());
            values.put("_livestreamsettings", getLiveStreamSettings());
            values.put("_choosesection", getChooseSection());
            values.put("_limitedseats", getLimitedSeats());
            values.put("_commentssettings", getCommentsSettings());
            values.put("_urlsettings", getURLSettings());
            values.put("_actionurl", getActionURL());
            values.put("_linkedbroadcast", getLinkedBroadcast());
            values.put("_isarchived", getIsArchived());
            values.put("_archivedate", getArchiveDate());
            values.put("_archivetagid", getArchiveTagID());
            values.put("_hidestatsview", getHideStatsView());
        } catch (Exception e) {
            // On any exception the values put so far are still returned, so the row may be partial
            // rather than absent.
            Logger.log(TAG, e);
        }
        return values;

    }

    /**
     * Inserts every attached FileInfo row first with no listener, then the award row, so
     * completionListener is passed only with the award insert.
     */
    public void saveValuesIntoDatabase(ContentResolver resolver, CompletionListener completionListener) {
        ArrayList<FileInfo> fileInfos = getmArrayListFileInfo();
        for (int i = 0; i < fileInfos.size(); i++) {
            ContentValues fileValues = fileInfos.get(i).insertIntoDatabase();
            ContentHelper.getInstance().insert(ApplicationLoader.getAppContext(), resolver, FileProviderContract.CONTENT_URI, fileValues, false, "", null);
        }
        ContentValues values = insertIntoDatabase();
        ContentHelper.getInstance().insert(ApplicationLoader.getAppContext(), resolver, AwardProvider.CONTENT_URI, values, false, "", completionListener);
    }

    public void setAwardDate(String awardDate) {
        AwardDate = awardDate;
    }

    public void setAwardReceiverEmployeeID(String awardReceiverEmployeeID) {
        AwardReceiverEmployeeID = awardReceiverEmployeeID;
    }

    public void setAwardReceiverName(String awardReceiverName) {
        AwardReceiverName = awardReceiverName;
    }

    private void setIsCongratulated(String isCongratulated) {
        IsCongratulated = isCongratulated;
    }

    /**
     * Stores "true" or "false" via String.valueOf, which getIsCongratulated reads back as the same
     * boolean.
     */
    public void setIsCongratulated(boolean b) {
        setIsCongratulated(String.valueOf(b));
    }

    private void setIsMessaged(String isMessaged) {
        IsMessaged = isMessaged;
    }

    /**
     * Same string encoding as setIsCongratulated, so getIsMessaged returns the value passed here.
     */
    public void setIsMessaged(boolean b) {
        setIsMessaged(String.valueOf(b));
    }

    public void setWishCount(String wishCount) {
        WishCount = wishCount;
    }
}
