package platform.location;

/**
 * The mobile services platform an app build runs on.
 */
public enum PlatformInfo {
    GOOGLE
}
