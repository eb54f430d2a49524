package de.talnolor.hci.model;

/** An exported connection: the key the server keeps it under and the exported text. */
public class HCIServiceResult_Export extends HCIServiceResult {
    private String key;
    private String content;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
