/*
 * dataSetter fills the text fields from a push message's data object, and the boolean flags mark
 * what kind of content the message carried. The flags start false and change only through their
 * setters, which this class never calls itself. Each flag is independent, so nothing here stops
 * several from being true at once.
 */
package com.application.beans;

import com.google.gson.JsonObject;

/**
 * One push message's data: the broadcast it announces, its texts, an inline payload or remote
 * commands, and the kind of content it turned out to be.
 */
public class FcmTuple {
    /**
     * Each value is text or null. ExtraPayload and Commands are kept as text and not parsed here.
     */
    public String mBroadcastID, mModuleID, mModuleName, mTitle, mMessage, mPreviewImage, mBadgeText, mExtraPayload, mCommands;
    /**
     * All false on a new instance. dataSetter doesn't touch them, so calling it again on a reused
     * object keeps the earlier flags.
     */
    public boolean mobcast, recruitment, training, assessment, event, conference, feedback, target, award, todo, customTodo, customTodoApproval, customLeaderboard, remoteWipeContent;

    public void dataSetter(JsonObject data) {
        // Each key must hold a primitive or null; a number such as 42 is kept as "42".
        mBroadcastID = FileInfo.text(data, "BroadcastID");
        mModuleID = FileInfo.text(data, "ModuleID");
        mModuleName = FileInfo.text(data, "ModuleName");
        mTitle = FileInfo.text(data, "Title");
        mMessage = FileInfo.text(data, "Message");
        mPreviewImage = FileInfo.text(data, "PreviewImage");
        mBadgeText = FileInfo.text(data, "BadgeText");
        mExtraPayload = FileInfo.text(data, "ExtraPayload");
        mCommands = FileInfo.text(data, "Commands");
    }

    public String getBroadcastID() {
        return mBroadcastID;
    }

    public String getModuleID() {
        return mModuleID;
    }

    public String getModuleName() {
        return mModuleName;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getPreviewImage() {
        return mPreviewImage;
    }

    public String getBadgeText() {
        return mBadgeText;
    }

    public String getExtraPayload() {
        return mExtraPayload;
    }

    public String getCommands() {
        return mCommands;
    }

    /**
     * Each is/set pair below only reads or writes its own flag, with no other effect.
     */
    public boolean isMobcast() {
        return mobcast;
    }

    public void setMobcast(boolean mobcast) {
        this.mobcast = mobcast;
    }

    public boolean isRecruitment() {
        return recruitment;
    }

    public void setRecruitment(boolean recruitment) {
        this.recruitment = recruitment;
    }

    public boolean isTraining() {
        return training;
    }

    public void setTraining(boolean training) {
        this.training = training;
    }

    public boolean isAssessment() {
        return assessment;
    }

    public void setAssessment(boolean assessment) {
        this.assessment = assessment;
    }

    public boolean isEvent() {
        return event;
    }

    public void setEvent(boolean event) {
        this.event = event;
    }

    public boolean isConference() {
        return conference;
    }

    public void setConference(boolean conference) {
        this.conference = conference;
    }

    public boolean isFeedback() {
        return feedback;
    }

    public void setFeedback(boolean feedback) {
        this.feedback = feedback;
    }

    public boolean isTarget() {
        return target;
    }

    public void setTarget(boolean target) {
        this.target = target;
    }

    public boolean isAward() {
        return award;
    }

    public void setAward(boolean award) {
        this.award = award;
    }

    public boolean isTodo() {
        return todo;
    }

    public void setTodo(boolean todo) {
        this.todo = todo;
    }

    public boolean isCustomTodo() {
        return customTodo;
    }

    public void setCustomTodo(boolean customTodo) {
        this.customTodo = customTodo;
    }

    public boolean isCustomTodoApproval() {
        return customTodoApproval;
    }

    public void setCustomTodoApproval(boolean customTodoApproval) {
        this.customTodoApproval = customTodoApproval;
    }

    public boolean isCustomLeaderboard() {
        return customLeaderboard;
    }

    public void setCustomLeaderboard(boolean customLeaderboard) {
        this.customLeaderboard = customLeaderboard;
    }

    public boolean isRemoteWipeContent() {
        return remoteWipeContent;
    }

    public void setRemoteWipeContent(boolean remoteWipeContent) {
        this.remoteWipeContent = remoteWipeContent;
    }
}
