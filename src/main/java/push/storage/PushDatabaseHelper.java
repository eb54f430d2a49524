/*
 * Opens the SQLite database push.db at version 1 and creates its single channels table on first
 * use.
 */
package push.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteDB Support Class
 */
public class PushDatabaseHelper extends SQLiteOpenHelper {

    public static PushDatabaseHelper instance;

    public PushDatabaseHelper(Context context) {
        super(context, "push.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Name, type and subscription types are required; every column is stored as text except
        // active, an integer.
        db.execSQL("CREATE TABLE channels (id TEXT PRIMARY KEY,name TEXT NOT NULL,address TEXT,active INTEGER,type TEXT NOT NULL,subscription_types TEXT NOT NULL,language TEXT,options TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
