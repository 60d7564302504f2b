/*
 * Holds one quiz question of a broadcast together with the user's chosen answer, as id and value
 * text.
 */
package com.application.beans;

/**
 * A question of an announcement quiz with the user's answer.
 */
public class QuizQuestion {
    /**
     * The answer is kept both as an id and as its displayed value.
     */
    public String broadcastID, questionID, element, userAnswerValue, userAnswerId, moduleID;

    public String getBroadcastID() {
        return broadcastID;
    }

    public String getQuestionID() {
        return questionID;
    }

    public String getElement() {
        return element;
    }

    public String getUserAnswerValue() {
        return userAnswerValue;
    }

    public String getUserAnswerId() {
        return userAnswerId;
    }

    public String getModuleID() {
        return moduleID;
    }
}
