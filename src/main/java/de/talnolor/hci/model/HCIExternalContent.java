/*
 * Bundles external content: a main HCIContent, a list of alternative HCIContent entries, two text
 * strings, an Integer icon reference, and provider and providerName strings. Every field is read
 * and written through plain accessors with no checks, and only the alternatives list starts
 * non-null.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** External content: main content, alternatives, texts and provider. */
public class HCIExternalContent {
    private HCIContent content;
    /**
     * Starts empty, so callers can loop over the alternatives without a null check unless
     * setContentAlt was given null; the setter keeps the caller's list.
     */
    private List<HCIContent> contentAlt = new ArrayList<>();
    private String text;
    /**
     * textS is a separate string beside text; neither is derived from the other.
     */
    private String textS;
    /**
     * Boxed, so it stays null when no icon is given.
     */
    private Integer iconX;
    private String provider;
    private String providerName;

    public HCIContent getContent() {
        return content;
    }

    public void setContent(HCIContent content) {
        this.content = content;
    }

    public List<HCIContent> getContentAlt() {
        return contentAlt;
    }

    public void setContentAlt(List<HCIContent> contentAlt) {
        this.contentAlt = contentAlt;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextS() {
        return textS;
    }

    public void setTextS(String textS) {
        this.textS = textS;
    }

    public Integer getIconX() {
        return iconX;
    }

    public void setIconX(Integer iconX) {
        this.iconX = iconX;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }
}
