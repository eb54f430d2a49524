/*
 * Response carrying an access token plus the user's email, first name and last name, each with a
 * plain getter. toString shows only the token and leaves out the three personal fields.
 */
package de.rendavia.mticket.model.auth2;

public class TConnectAuthResponse {
    public String access_token;
    public String email;
    public String first_name;
    public String last_name;

    public final String getAccessToken() {
        return access_token;
    }

    public final String getEmail() {
        return email;
    }

    public final String getFirstName() {
        return first_name;
    }

    public final String getLastName() {
        return last_name;
    }

    @Override
    public String toString() {
        return "TConnectAuthResponse{" +
                "access_token='" + access_token + '\'' +
                '}';
    }
}
