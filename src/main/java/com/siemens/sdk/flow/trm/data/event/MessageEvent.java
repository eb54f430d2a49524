package com.siemens.sdk.flow.trm.data.event;

/**
 * An event posted on the event bus: message names what happened (e.g. "CONTENT_CACHE",
 * "updateConList"), messageType carries an optional value with it, such as a new push token.
 */
public class MessageEvent {

    public final String message;
    public String messageType;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageType() {
        return messageType;
    }

    public MessageEvent setMessageType(String messageType) {
        this.messageType = messageType;
        return this;
    }
}
