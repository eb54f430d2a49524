package com.siemens.sdk.flow.trm.data.json.campaign;

/**
 * A property of the content package in one language.
 */
public class TrmProperty {
    public String code;
    public String lang;

    public String getCode() {
        return code;
    }

    public String getLang() {
        return lang;
    }
}
