package de.rendavia.mticket.dao;

/**
 * SQL text helpers.
 */
public final class SqlUtils {

    private SqlUtils() {
    }

    /**
     * Appends count comma-separated placeholders, e.g. 3 gives "?,?,?".
     */
    public static StringBuilder appendPlaceholders(StringBuilder sb, int count) {
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        return sb;
    }
}
