/*
 * Keeps one static session id and writes each tracked screen or event as a single debug log line
 * tagged "Webbug", starting with that id. Tracking does not need a session: before startSession or
 * after forceEndSession the line reads "session null".
 */
package de.talnolor.tracking;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * The app's usage tracking: screens and events with their parameters, within a session. The
 * tracking server is not part of this app, so what is tracked goes to the log under "Webbug".
 */
public final class Webbug {

    /**
     * One name/value parameter of a tracked screen or event.
     */
    public static class Param {
        public final String name;
        public final String value;

        public Param(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @NonNull
        @Override
        public String toString() {
            return name + "=" + value;
        }
    }

    @Nullable
    public static String sessionId;

    private Webbug() {
    }

    public static void startSession(@NonNull Context context) {
        // The id is the current time in milliseconds in base 36, so sessions started in different
        // milliseconds get different ids; the context is not used.
        sessionId = Long.toString(System.currentTimeMillis(), 36);
        Log.d("Webbug", "session " + sessionId + " started");
    }

    public static void forceEndSession() {
        Log.d("Webbug", "session " + sessionId + " ended");
        sessionId = null;
    }

    /**
     * The activity is not used; only the screen name and the params reach the log.
     */
    public static void trackScreen(@Nullable Activity activity, @NonNull String screen, Param... params) {
        log("screen", screen, params);
    }

    public static void trackEvent(@NonNull String event, Param... params) {
        log("event", event, params);
    }

    public static void trackExternalEvent(@NonNull String source, @NonNull String event, @Nullable Map<String, String> params) {
        Log.d("Webbug", "session " + sessionId + " event " + source + ":" + event + " " + params);
    }

    public static void trackExternalScreen(@Nullable Activity activity, @NonNull String source, @NonNull String screen, @Nullable Map<String, String> params) {
        Log.d("Webbug", "session " + sessionId + " screen " + source + ":" + screen + " " + params);
    }

    /**
     * Each Param is appended through its toString as name=value, separated by spaces. For example,
     * event "search" with Param("from", "A") gives "session <id> event search from=A".
     */
    private static void log(String kind, String name, Param... params) {
        StringBuilder builder = new StringBuilder("session ").append(sessionId).append(' ').append(kind).append(' ').append(name);
        for (Param param : params) {
            builder.append(' ').append(param);
        }
        Log.d("Webbug", builder.toString());
    }
}
