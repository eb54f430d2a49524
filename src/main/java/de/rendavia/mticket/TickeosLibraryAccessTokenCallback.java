package de.rendavia.mticket;

/**
 * Receives the access token a client asked for, or why there is none (-2 not logged in, -1 no
 * token in the answer, else the HTTP status).
 */
public interface TickeosLibraryAccessTokenCallback {

    void onAccessTokenAvailable(String accessToken);

    void onAccessTokenRequestFailed(int errorCode);
}
