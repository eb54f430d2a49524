package com.app.main.workspace;

/**
 * The host that screens open connections, details and permission requests in; the main activity.
 */
public interface Workspace {
}
