package com.app.smartreview;

import android.database.sqlite.SQLiteDatabase;

/**
 * Told when the review database has been opened for writing.
 */
public interface SmartReviewListener {

    void onDatabaseOpened(SQLiteDatabase db);
}
