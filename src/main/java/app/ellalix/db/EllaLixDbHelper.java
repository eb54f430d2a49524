package app.ellalix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import com.app.smartreview.SmartReviewListener;

/**
 * An {@link SQLiteOpenHelper}-implementation to store trigger events and feedback prompts.
 */
public class EllaLixDbHelper extends SQLiteOpenHelper {

  /**
   * Null means no one is notified when the database opens.
   */
  @Nullable public final SmartReviewListener listener;

  /**
   * Creates a new instance of {@link SQLiteOpenHelper}
   *
   * @param context  A {@link Context}
   * @param listener A {@link SmartReviewListener} which is notified when a writable database is opened
   */
  public EllaLixDbHelper(Context context, @Nullable SmartReviewListener listener) {
    // Schema version 1. Raising it sends existing databases through onUpgrade, which changes
    // nothing, so they keep this schema.
    super(context, "ellalix.db", null, 1);
    this.listener = listener;
  }

  /**
   * Database creation code.
   */
  @Override
  public void onCreate(SQLiteDatabase db) {

    final String createSql = "CREATE TABLE triggerevents (" +
        "_id INTEGER PRIMARY KEY," +
        "timestamp INTEGER," +
        "eventtype INTEGER," +
        "appversion INTEGER" +
        " )";
    db.execSQL(createSql);

    // Keyed by timestamp, so two prompts logged with the same timestamp collide on the primary
    // key.
    final String createSql2 = "CREATE TABLE FeedbackPromptLog (" +
        "timestamp INTEGER PRIMARY KEY," +
        "appversion INTEGER" +
        " )";
    db.execSQL(createSql2);
  }

  /**
   * Application upgrade code.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // no schema updates
  }

  /**
   * Notify listener.
   */
  @Override
  public void onOpen(SQLiteDatabase db) {
    super.onOpen(db);
    // Only writable opens reach the listener; read-only opens are never reported.
    if (!db.isReadOnly() && null != listener) {
      listener.onDatabaseOpened(db);
    }
  }
}
