package app.settings;

/**
 * Marks a screen of the "my train" content: such a screen offers the way back to the trip
 * planner in its menu instead of the way to "my train".
 */
public interface ContentScreen {
}
