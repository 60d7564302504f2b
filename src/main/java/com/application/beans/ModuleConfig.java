/*
 * Describes one cell of the home grid, which is either a single module or a group of modules, with
 * its display name, colour, priority, icon, unread count and tag/filter switches. Every value
 * except the unread count and the group flag is stored as the server's text. Only getIsHidden
 * interprets its text, turning it into a boolean. setLanguages is the one setter that also fills a
 * second field, and printDetails writes a short summary to the log.
 */
package com.application.beans;

import unnamed.Logger;

/**
 * One cell of the home grid: a module, or a group of modules (id "G-<group id>").
 */
public class ModuleConfig {
    /**
     * Priority is kept as text, so ordering cells by it needs parsing; sorting the strings as they
     * are would put "10" before "9".
     */
    public String mModuleID, mName, mClientName, mColor, mPriority, mIconURL, mIconPath, mIconName;
    public String mGroupId, mGroupType, mUiType, mLanguages;
    /**
     * These switch values stay as raw strings; only isHidden has an interpreting getter, and the
     * other getters return the text unchanged.
     */
    public String tagTemplateType, isTagListEnabled, isFilterEnabled, isHidden, broadcastTags;
    /**
     * A plain int that defaults to 0 until setmUnread is called.
     */
    public int mUnread;
    /**
     * Defaults to false and is set only through setGroup, independently of mGroupId.
     */
    public boolean group;

    public String getmModuleID() {
        return mModuleID;
    }

    public void setmModuleID(String mModuleID) {
        this.mModuleID = mModuleID;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmClientName() {
        return mClientName;
    }

    public void setmClientName(String mClientName) {
        this.mClientName = mClientName;
    }

    public String getmColor() {
        return mColor;
    }

    public void setmColor(String mColor) {
        this.mColor = mColor;
    }

    public String getmPriority() {
        return mPriority;
    }

    public void setmPriority(String mPriority) {
        this.mPriority = mPriority;
    }

    public String getmIconURL() {
        return mIconURL;
    }

    public void setmIconURL(String mIconURL) {
        this.mIconURL = mIconURL;
    }

    public String getmIconPath() {
        return mIconPath;
    }

    public void setmIconPath(String mIconPath) {
        this.mIconPath = mIconPath;
    }

    public String getmIconName() {
        return mIconName;
    }

    public void setmIconName(String mIconName) {
        this.mIconName = mIconName;
    }

    public String getmGroupId() {
        return mGroupId;
    }

    public void setmGroupId(String mGroupId) {
        this.mGroupId = mGroupId;
    }

    public String getmGroupType() {
        return mGroupType;
    }

    public void setmGroupType(String mGroupType) {
        this.mGroupType = mGroupType;
    }

    public void setmUiType(String mUiType) {
        this.mUiType = mUiType;
    }

    public int getmUnread() {
        return mUnread;
    }

    public void setmUnread(int mUnread) {
        this.mUnread = mUnread;
    }

    public String getTagTemplateType() {
        return tagTemplateType;
    }

    public void setTagTemplateType(String tagTemplateType) {
        this.tagTemplateType = tagTemplateType;
    }

    public String getIsTagListEnabled() {
        return isTagListEnabled;
    }

    public void setIsTagListEnabled(String isTagListEnabled) {
        this.isTagListEnabled = isTagListEnabled;
    }

    public String getIsFilterEnabled() {
        return isFilterEnabled;
    }

    public void setIsFilterEnabled(String isFilterEnabled) {
        this.isFilterEnabled = isFilterEnabled;
    }

    /**
     * Hidden for "1" or "true", ignoring case.
     */
    public boolean getIsHidden() {
        // Example: "1", "true" and "TRUE" count as hidden, while "0", "yes", "" and null do not.
        // Putting the literal first means a null isHidden never throws.
        return "1".equals(isHidden) || "true".equalsIgnoreCase(isHidden);
    }

    public void setIsHidden(String isHidden) {
        this.isHidden = isHidden;
    }

    public String getBroadcastTags() {
        return broadcastTags;
    }

    public void setBroadcastTags(String broadcastTags) {
        this.broadcastTags = broadcastTags;
    }

    /**
     * The module's languages as the server's JSON array; the client name is what the module shows
     * when none matches.
     */
    public void setLanguages(String languages, String clientName) {
        this.mLanguages = languages;
        // Fills the client name only when none is set yet, so an earlier setmClientName or
        // setLanguages value wins and later calls leave it unchanged.
        if (mClientName == null) mClientName = clientName;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public void printDetails(String tag) {
        // Logs the raw isHidden text rather than the getIsHidden result, so a null field shows up
        // as "hidden null".
        Logger.log(tag, mModuleID + " " + mName + " group " + mGroupId + " priority " + mPriority + " hidden " + isHidden);
    }
}
