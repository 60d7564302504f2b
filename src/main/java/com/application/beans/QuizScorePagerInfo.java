/*
 * Holds one wrongly answered quiz question: its number in the quiz and its id, as text.
 */
package com.application.beans;

import java.io.Serializable;

/**
 * A question answered wrongly: its number in the quiz and its id.
 */
public class QuizScorePagerInfo implements Serializable {
    /**
     * The class is Serializable, so these objects can be put into an Intent or Bundle; both fields
     * are Strings, which are serializable too.
     */
    public String mQuestionNo, mQuestionId;

    public String getmQuestionNo() {
        return mQuestionNo;
    }

    public void setmQuestionNo(String mQuestionNo) {
        this.mQuestionNo = mQuestionNo;
    }

    public void setmQuestionId(String mQuestionId) {
        this.mQuestionId = mQuestionId;
    }
}
