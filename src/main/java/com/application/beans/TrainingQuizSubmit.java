/*
 * Holds one answered question for a question-bank submit: the quiz id, the question id and type,
 * and the answer as both an id and a value.
 */
package com.application.beans;

/**
 * One answered question of a question-bank submit.
 */
public class TrainingQuizSubmit {
    /**
     * All five values are strings with public fields and plain get/set pairs, so nothing is
     * checked when they are set.
     */
    public String trainingQuizId, trainingQuizQueId, trainingQuizQueType, trainingQuizAnswer, trainingQuizAnswerValue;

    public String getTrainingQuizId() {
        return trainingQuizId;
    }

    public void setTrainingQuizId(String trainingQuizId) {
        this.trainingQuizId = trainingQuizId;
    }

    public String getTrainingQuizQueId() {
        return trainingQuizQueId;
    }

    public void setTrainingQuizQueId(String trainingQuizQueId) {
        this.trainingQuizQueId = trainingQuizQueId;
    }

    public String getTrainingQuizQueType() {
        return trainingQuizQueType;
    }

    public void setTrainingQuizQueType(String trainingQuizQueType) {
        this.trainingQuizQueType = trainingQuizQueType;
    }

    public String getTrainingQuizAnswer() {
        return trainingQuizAnswer;
    }

    public void setTrainingQuizAnswer(String trainingQuizAnswer) {
        this.trainingQuizAnswer = trainingQuizAnswer;
    }

    public String getTrainingQuizAnswerValue() {
        return trainingQuizAnswerValue;
    }

    public void setTrainingQuizAnswerValue(String trainingQuizAnswerValue) {
        this.trainingQuizAnswerValue = trainingQuizAnswerValue;
    }
}
