/*
 * Stand-in for the AltBeacon library (org.altbeacon:android-beacon-library), which no registry
 * reachable here serves. Only the members the marketing SDK uses are here.
 */
package org.altbeacon.beacon;

/**
 * One part of a beacon's identity: a UUID string, or a number such as major and minor.
 */
public class Identifier {

    private final String value;

    public Identifier(String value) {
        this.value = value;
    }

    public static Identifier parse(String value) {
        return new Identifier(value);
    }

    public static Identifier fromInt(int value) {
        return new Identifier(String.valueOf(value));
    }

    /**
     * The number this identifier stands for; a hexadecimal value ("0x…") is read as such.
     */
    public int toInt() {
        if (value.startsWith("0x")) {
            return Integer.parseInt(value.substring(2), 16);
        }
        return Integer.parseInt(value);
    }

    @Override
    public String toString() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Identifier && ((Identifier) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
