/*
 * Loads a properties stream once into values and reads typed settings from it; each getter falls
 * back to its default when the key is missing or, for numbers, when the text does not parse.
 */
package com.app.main.config;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The app's settings: key/value pairs read once from the settings file that ships with the app
 * (res/raw/haf_settings). Lists are comma-separated values.
 */
public class AppSettings {

    public final Properties values = new Properties();

    public AppSettings(@NonNull InputStream in) throws IOException {

        // Properties.load(InputStream) would read ISO-8859-1, so the stream is wrapped in a UTF-8
        // reader; closing the reader at the end of the try also closes in.
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            values.load(reader);
        }
    }

    public boolean hasSetting(String key) {

        return values.containsKey(key);
    }

    public String getString(String key, String defaultValue) {

        return values.getProperty(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {

        String value = values.getProperty(key);
        // parseBoolean gives true only for "true" in any case, so a present value such as "yes" or
        // "1" yields false, not the default.
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    public int getInt(String key, int defaultValue) {

        String value = values.getProperty(key);
        try {
            // Trimming lets " 42 " parse as 42; text such as "4x" throws, and the catch returns
            // the default, as in getLong and getFloat.
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getLong(String key, long defaultValue) {

        String value = values.getProperty(key);
        try {
            return value == null ? defaultValue : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public float getFloat(String key, float defaultValue) {

        String value = values.getProperty(key);
        try {
            return value == null ? defaultValue : Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The value (or the default) split at commas, each part trimmed; an empty value gives an
     * empty array.
     */
    @NonNull
    public String[] getStringArray(String key, String defaultValue) {

        String value = values.getProperty(key, defaultValue);
        // A missing key with a null default, or a blank value such as "  ", gives an empty array.
        if (value == null || value.trim().isEmpty()) {
            return new String[0];
        }
        // split drops trailing empty parts: "a, b," gives ["a", "b"], while "a,,b" keeps an empty
        // middle part.
        String[] parts = value.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }
}
