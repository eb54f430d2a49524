package app.connection.display;

import android.graphics.Point;

/**
 * The client: the client block sent with each HCI request (id, name, language, device, app
 * version, screen size), and the version state the server answered for this client, stored after
 * each response and shown by VersionStateDialog.
 */
public class ClientInfo {

    /**
     * The server's verdict on this client version, in rising order of urgency.
     */
    public enum VersionState {
        /** the version is current */
        OK,
        /** the server has a message for this version */
        ANNOTATED,
        /** the server no longer serves this version */
        DENIED
    }

    public String clientId;
    public String clientName;
    public String clientLanguage;
    public String deviceId;
    public String appVersion;
    public Point screenSize;

    public VersionState versionState = VersionState.OK;
    public String message;
    public String url;
}
