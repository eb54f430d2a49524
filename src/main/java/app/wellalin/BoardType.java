package app.wellalin;

import java.util.HashMap;
import java.util.Map;

public enum BoardType {
    DEPARTURE("DEPARTURE"),
    ARRIVAL("ARRIVAL"),
    INFO("INFO");

    /**
     * Filled by the static block below and keyed by each constant's value.
     */
    public static Map<String, BoardType> byValue = new HashMap<>();

    public final String value;

    BoardType(String value) {
        this.value = value;
    }

    // this happens when the JVM loads this class into memory
    // so the Map is ready to use immediately
    static {
        for (BoardType boardType : BoardType.values()) {
            byValue.put(boardType.value, boardType);
        }
    }

    /**
     * Returns value, so the text matches the keys of byValue.
     */
    @Override
    public String toString() {
        return value;
    }
}
