/*
 * Checked exception carrying a numeric network error code, a message and the failed URL, plus a
 * byte payload field that callers may set.
 */
package app.main;

import de.talnolor.data.TalnolorDataTypes;

public final class NetworkStatusException extends Exception {
    public static final long serialVersionUID = -2984400438190360330L;

    public NetworkStatusException(TalnolorDataTypes.NetworkStatuscodes netStatus, String message, String failedURL) {
        this(netStatus.value(), message, failedURL);
    }

    public NetworkStatusException(int errorCode, String message, String failedURL) {
        super(message);
        this.errorCode = errorCode;
        this.message = message;

        // The query string is cut at the first '?', so /path?a=1 becomes /path. A '?' at index 0,
        // or no '?' at all, leaves the URL unchanged.
        int i = failedURL.indexOf(63); // '?'


        if (i > 0) {
            failedURL = failedURL.substring(0, i);
        }
        this.failedURL = failedURL;
    }
    public String message;
    public String failedURL;
    public int errorCode;
    public byte[] payload;
}
