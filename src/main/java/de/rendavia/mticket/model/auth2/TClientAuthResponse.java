/*
 * Response holding only an access token, read through getAccessToken. toString prints the token
 * value itself.
 */
package de.rendavia.mticket.model.auth2;

public class TClientAuthResponse {
    public String access_token;

    public final String getAccessToken() {
        return access_token;
    }

    @Override
    public String toString() {
        return "TClientAuthResponse{" +
                "access_token='" + access_token + '\'' +
                '}';
    }
}
