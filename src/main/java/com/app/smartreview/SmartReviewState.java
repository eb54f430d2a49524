package com.app.smartreview;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import app.ellalix.db.EllaLixDbHelper;
import de.talnolor.android.BuildConfig;

/**
 * The review prompt's state: the trigger events the app registers (1 startup, 2 connection
 * search, 3 connection details, 4 feedback asked for) and the prompts shown, in the review
 * database. The prompt is due once enough events have come since the last prompt of this version.
 */
public class SmartReviewState implements SmartReviewListener {

    /**
     * How many trigger events since the last prompt make a prompt due.
     */
    public static final int EVENTS_PER_PROMPT = 5;

    @SuppressLint("StaticFieldLeak")
    public static SmartReviewState instance;

    public SQLiteDatabase database;
    public int step;
    public final PromptDecider promptDecider = new PromptDecider();

    /**
     * Decides whether the prompt is due.
     */
    public static class PromptDecider {

        public boolean shouldPrompt(@NonNull SQLiteDatabase db, @NonNull SmartReviewState state) {
            String version = String.valueOf(BuildConfig.VERSION_CODE);
            try (Cursor prompts = db.rawQuery("SELECT COUNT(*) FROM FeedbackPromptLog WHERE appversion = ?", new String[]{version})) {
                prompts.moveToFirst();
                if (prompts.getLong(0) > 0) {
                    return false;
                }
            }
            try (Cursor events = db.rawQuery("SELECT COUNT(*) FROM triggerevents WHERE timestamp > (SELECT IFNULL(MAX(timestamp), 0) FROM FeedbackPromptLog)", null)) {
                events.moveToFirst();
                return state.step >= 1 && events.getLong(0) >= EVENTS_PER_PROMPT;
            }
        }
    }

    public static synchronized SmartReviewState getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new SmartReviewState();
            new EllaLixDbHelper(context.getApplicationContext(), instance).getWritableDatabase();
        }
        return instance;
    }

    /**
     * The user asked to give feedback: the prompt is due at the next start.
     */
    public static void requestReview(@NonNull Context context) {
        SmartReviewState state = getInstance(context);
        for (int i = 0; i < EVENTS_PER_PROMPT; i++) {
            state.registerEvent(4);
        }
    }

    @Override
    public void onDatabaseOpened(SQLiteDatabase db) {
        database = db;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void registerEvent(int eventType) {
        ContentValues values = new ContentValues();
        values.put("timestamp", System.currentTimeMillis());
        values.put("eventtype", eventType);
        values.put("appversion", BuildConfig.VERSION_CODE);
        database.insert("triggerevents", null, values);
    }

    /**
     * Logs a shown prompt, so the prompt is not due again for this version.
     */
    public void logPrompt() {
        ContentValues values = new ContentValues();
        values.put("timestamp", System.currentTimeMillis());
        values.put("appversion", BuildConfig.VERSION_CODE);
        database.insertWithOnConflict("FeedbackPromptLog", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
