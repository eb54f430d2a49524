package app.connection.display;

/**
 * The auth block of an HCI request, read from the settings HCI_AUTH_TYPE, HCI_AUTH_AID,
 * HCI_AUTH_PW and HCI_AUTH_USER. Only the type is required; the others may stay null.
 */
public class AuthConfig {
    public String type;
    public String aid;
    public String password;
    public String user;
}
