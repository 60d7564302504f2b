/*
 * A mutable option holder: answerID identifies the answer, title is what is shown, and checked
 * records the user's choice, changed through setChecked.
 */
package com.application.beans;

/**
 * One option of a choice question, and whether it is chosen.
 */
public class CheckBoxOption {
    public String answerID, title;
    public boolean checked;

    public String getAnswerID() {
        return answerID;
    }

    public void setAnswerID(String answerID) {
        this.answerID = answerID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
