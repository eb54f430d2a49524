/*
 * Pairs a content string with its kind from HCIContentType; both stay null until their setters
 * run.
 */
package de.talnolor.hci.model;

/** Typed content. */
public class HCIContent {
    private HCIContentType type;
    private String content;

    public HCIContentType getType() {
        return type;
    }

    public void setType(HCIContentType type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
