package com.siemens.sdk.flow.trm.data.json.campaign;

/**
 * A user's answer to a feedback element of an infotainment.
 */
public class FeedbackEvent {
    public int infotainmentRef;
    public int feedbackElementRef;

    public int getInfotainmentRef() {
        return infotainmentRef;
    }

    public int getFeedbackElementRef() {
        return feedbackElementRef;
    }
}
