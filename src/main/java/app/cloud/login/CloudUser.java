package app.cloud.login;

/**
 * The user signed in to the cloud account. This build has no sign-in service, so there never is
 * one (see CloudAuth).
 */
public class CloudUser {
}
