package de.rendavia.mticket.sharedprefs;

/**
 * Told when the session's stored flags change.
 */
public interface SharedPrefsListener {

    void onDynamicContentChanged(boolean isRequired);
}
