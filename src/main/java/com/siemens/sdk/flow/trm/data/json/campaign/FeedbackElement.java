/*
 * Mutable holder for one feedback element whose natural ordering is by orderNumber, so a list of
 * them can be sorted with Collections.sort; Infotainment.getFeedbackElements relies on this
 * ordering. All other fields are plain public values with pass-through accessors.
 */
package com.siemens.sdk.flow.trm.data.json.campaign;

import androidx.annotation.NonNull;

/**
 * FeedbackElement data
 */
public class FeedbackElement implements Comparable<FeedbackElement>{
    public String correctAnswers;
    public int feedbackType;
    public Integer id;
    public int infotainmentRef;
    public Integer layoutType;
    /**
     * Must be non-null on every element that takes part in sorting, because compareTo unboxes it
     * on both sides.
     */
    public Integer orderNumber;
    public Integer ratingUnits;
    public String text;
    public String userAttributeType;
    public String userAttributeValue;
    public String votingOptions;

    public String getCorrectAnswers() {
        return correctAnswers;
    }

    public int getFeedbackType() {
        return feedbackType;
    }

    public Integer getId() {
        return id;
    }

    public int getInfotainmentRef() {
        return infotainmentRef;
    }

    public Integer getLayoutType() {
        return layoutType;
    }

    public Integer getOrderNumber() {
        return orderNumber;
    }

    public Integer getRatingUnits() {
        return ratingUnits;
    }

    public String getText() {
        return text;
    }

    public String getUserAttributeType() {
        return userAttributeType;
    }

    public String getUserAttributeValue() {
        return userAttributeValue;
    }

    public String getVotingOptions() {
        return votingOptions;
    }

    // Setter Methods

    public void setCorrectAnswers(String correctAnswers) {
        this.correctAnswers = correctAnswers;
    }

    public void setFeedbackType(int feedbackType) {
        this.feedbackType = feedbackType;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setInfotainmentRef(int infotainmentRef) {
        this.infotainmentRef = infotainmentRef;
    }

    public void setLayoutType(Integer layoutType) {
        this.layoutType = layoutType;
    }

    public void setOrderNumber(Integer orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setRatingUnits(Integer ratingUnits) {
        this.ratingUnits = ratingUnits;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUserAttributeType(String userAttributeType) {
        this.userAttributeType = userAttributeType;
    }

    public void setUserAttributeValue(String userAttributeValue) {
        this.userAttributeValue = userAttributeValue;
    }

    public void setVotingOptions(String votingOptions) {
        this.votingOptions = votingOptions;
    }

    /**
     * Sorts ascending by orderNumber: an element with 2 compared to one with 5 returns a negative
     * value and sorts first, and equal numbers return 0. A null orderNumber on either side throws
     * NullPointerException. id plays no part, so two different elements with the same orderNumber
     * compare as equal.
     */
    @Override
    public int compareTo(@NonNull FeedbackElement feedbackElement) {
        return this.orderNumber.compareTo(feedbackElement.orderNumber);
    }
}
