package app.map.hint;

/**
 * The state of a map's settings pages, handed to each page before its view is created.
 */
public class SettingsState {
}
