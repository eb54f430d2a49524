package com.siemens.sdk.flow.utils;

/**
 * The two spherical helpers that Utils' polygon test calls.
 */
final class MathUtil {

    private MathUtil() {
    }

    /**
     * Wraps n into [min, max): n itself when it lies there, else n shifted by a multiple of the
     * range's width.
     */
    static double wrap(double n, double min, double max) {
        if (n >= min && n < max) {
            return n;
        }
        double width = max - min;
        return ((n - min) % width + width) % width + min;
    }

    /**
     * The Mercator y of a latitude given in radians.
     */
    static double mercator(double lat) {
        return Math.log(Math.tan(lat * 0.5 + Math.PI / 4));
    }
}
