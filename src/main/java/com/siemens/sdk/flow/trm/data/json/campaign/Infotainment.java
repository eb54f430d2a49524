/*
 * Mutable holder for one infotainment item, the type passed to the MediaStatusListener callbacks.
 * Most members are pass-through accessors. Two playback flags can be toggled through setTtsPlaying
 * and setAudioPlaying. The feedback list getter sorts the stored list by
 * FeedbackElement.orderNumber before returning it.
 */
package com.siemens.sdk.flow.trm.data.json.campaign;

import java.util.Collections;
import java.util.List;

/**
 * Infotainment data
 */
public class Infotainment {

    public String audioRef;
    public Integer correctAnswer;
    public int elementType;
    /**
     * Shared by reference: the setter stores the caller's list as is, and the getter sorts that
     * same list in place, so the caller's own list is reordered as well.
     */
    public List<FeedbackElement> feedbackElements;
    public int groupRef;
    public int id;
    public String imageRef;
    public Integer infotainmentType;
    public String language;
    /**
     * Kept as a single raw string; nothing here splits or parses it.
     */
    public String latlng;
    public boolean showInList;
    public boolean showOnMap;
    /**
     * quizTimer, correctAnswer, infotainmentType and rewardAmount are boxed and can be null;
     * unboxing any of them into a primitive throws NullPointerException.
     */
    public Integer quizTimer;
    public int ratingUnits;
    public Float rewardAmount;
    public String rewardLabel;
    public int rewardRef;
    public int storeRef;
    public String text;
    public String title;
    public String votingOptions;
    public String webRef;
    public String youtubeRef;
    /**
     * Both flags default to false. Their getters are isTtsPlaying and isAudioPlaying, and their
     * setters drop the prefix as setTtsPlaying and setAudioPlaying.
     */
    public boolean isTtsPlaying;
    public boolean isAudioPlaying;

    public String getAudioRef() {
        return audioRef;
    }

    public Integer getCorrectAnswer() {
        return correctAnswer;
    }

    public int getElementType() {
        return elementType;
    }

    public List<FeedbackElement> getFeedbackElements() {
        // Sorts on every call rather than once when the list is set, so elements added to the list
        // later still come back in order; a null list is returned as null without sorting.
        if (feedbackElements != null) {
            // Stable ascending sort in place. Every element needs a non-null orderNumber and the
            // list must be modifiable, or this throws. Example: orderNumbers 3, 1, 2 come back as
            // 1, 2, 3, and elements with equal numbers keep their relative order.
            Collections.sort(feedbackElements);
        }
        return feedbackElements;
    }

    public int getGroupRef() {
        return groupRef;
    }

    public int getId() {
        return id;
    }

    public String getImageRef() {
        return imageRef;
    }

    public Integer getInfotainmentType() {
        return infotainmentType;
    }

    public String getLanguage() {
        return language;
    }

    public String getLatlng() {
        return latlng;
    }

    public Integer getQuizTimer() {
        return quizTimer;
    }

    public int getRatingUnits() {
        return ratingUnits;
    }

    public Float getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardLabel() {
        return rewardLabel;
    }

    public int getRewardRef() {
        return rewardRef;
    }

    public int getStoreRef() {
        return storeRef;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getVotingOptions() {
        return votingOptions;
    }

    public String getWebRef() {
        return webRef;
    }

    public String getYoutubeRef() {
        return youtubeRef;
    }

    public boolean isShowInList() {
        return showInList;
    }

    public boolean isShowOnMap() {
        return showOnMap;
    }

    public boolean isTtsPlaying() {
        return isTtsPlaying;
    }

    public boolean isAudioPlaying() {
        return isAudioPlaying;
    }

    // Setter Methods

    public void setAudioRef(String audioRef) {
        this.audioRef = audioRef;
    }

    public void setCorrectAnswer(Integer correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public void setElementType(int elementType) {
        this.elementType = elementType;
    }

    public void setFeedbackElements(List<FeedbackElement> feedbackElements) {
        this.feedbackElements = feedbackElements;
    }

    public void setGroupRef(int groupRef) {
        this.groupRef = groupRef;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageRef(String imageRef) {
        this.imageRef = imageRef;
    }

    public void setInfotainmentType(Integer infotainmentType) {
        this.infotainmentType = infotainmentType;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLatlng(String latlng) {
        this.latlng = latlng;
    }

    public void setShowInList(boolean showInList) {
        this.showInList = showInList;
    }

    public void setShowOnMap(boolean showOnMap) {
        this.showOnMap = showOnMap;
    }

    public void setQuizTimer(Integer quizTimer) {
        this.quizTimer = quizTimer;
    }

    public void setRatingUnits(int ratingUnits) {
        this.ratingUnits = ratingUnits;
    }

    public void setRewardAmount(Float rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public void setRewardLabel(String rewardLabel) {
        this.rewardLabel = rewardLabel;
    }

    public void setRewardRef(int rewardRef) {
        this.rewardRef = rewardRef;
    }

    public void setStoreRef(int storeRef) {
        this.storeRef = storeRef;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVotingOptions(String votingOptions) {
        this.votingOptions = votingOptions;
    }

    public void setWebRef(String webRef) {
        this.webRef = webRef;
    }

    public void setYoutubeRef(String youtubeRef) {
        this.youtubeRef = youtubeRef;
    }

    public void setTtsPlaying(boolean ttsPlaying) {
        isTtsPlaying = ttsPlaying;
    }

    public void setAudioPlaying(boolean audioPlaying) {
        isAudioPlaying = audioPlaying;
    }
}
