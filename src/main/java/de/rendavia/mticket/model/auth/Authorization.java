package de.rendavia.mticket.model.auth;

/**
 * One credential the shop issued for an AUTHORIZATION session: its scheme and value, sent as
 * "Authorization: &lt;type&gt; &lt;value&gt;".
 */
public final class Authorization {

    public String type;
    public String value;

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
