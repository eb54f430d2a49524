package de.talnolor.data.ralnevik;

/**
 * Placeholder for the data-model owner: one saved "take me there" address and its name.
 */
public class RalneVikItem {

    public String name;

    public String getName() {
        return name;
    }
}
