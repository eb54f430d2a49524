/*
 * Opens the library's single SQLite file and defines its schema. getInstance creates one shared
 * helper from the application context on the first call. DAOs given this instance share its
 * writable connection, so a transaction opened by one DAO also covers writes made by another.
 * onCreate builds all tables when the file does not exist yet.
 */
package de.rendavia.mticket.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The ticket library's one SQLite database ("mticket.db") and the tables it holds.
 */
public final class DatabaseProvider extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "mticket.db";
    public static final int DATABASE_VERSION = 1;

    /**
     * Held for the life of the process; the synchronized getInstance keeps two threads from
     * creating two helpers.
     */
    private static DatabaseProvider instance;

    public static synchronized DatabaseProvider getInstance(Context context) {
        if (instance == null) {
            // The application context is kept instead of the caller's, so a short-lived Activity
            // passed in is not held by the static instance.
            instance = new DatabaseProvider(context.getApplicationContext());
        }
        return instance;
    }

    private DatabaseProvider(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The return-trip bounds default to -1 instead of NULL, so rows without a return trip
        // still read as a number.
        db.execSQL("CREATE TABLE ticket_meta (meta_id TEXT PRIMARY KEY, purchase_id TEXT, backend_key TEXT,"
                + " title TEXT, description TEXT, anonymous INTEGER NOT NULL DEFAULT 0, customer_code TEXT,"
                + " vu_name TEXT, vu_role TEXT, validity_begin INTEGER, validity_end INTEGER,"
                + " display_valid_end INTEGER, display_ticket_template_end INTEGER, valid_datetime_string TEXT,"
                + " has_template INTEGER NOT NULL DEFAULT 0, purchase_datetime INTEGER, distribution_method TEXT,"
                + " aztec_content TEXT, parameters TEXT, next_actions TEXT, master_type TEXT, price TEXT, vat TEXT,"
                + " currency TEXT, device_identifier TEXT, activation TEXT,"
                + " return_trip_validity_begin INTEGER NOT NULL DEFAULT -1,"
                + " return_trip_validity_end INTEGER NOT NULL DEFAULT -1)");
        db.execSQL("CREATE TABLE ticket (ticket_id TEXT PRIMARY KEY, purchase_id TEXT, backend_key TEXT,"
                + " meta TEXT, meta_signature TEXT, template TEXT, template_signature TEXT, certificate TEXT,"
                + " aztec_content TEXT)");
        // server_id is UNIQUE, so a second row with the same server_id conflicts with the first.
        db.execSQL("CREATE TABLE tconnect_server (_ID INTEGER PRIMARY KEY AUTOINCREMENT, backend TEXT,"
                + " server_id TEXT UNIQUE, label TEXT, auth_uri TEXT, done_uri TEXT, request_code_param TEXT,"
                + " request_error_param TEXT, request_error_desc_param TEXT, logo_ident TEXT)");
        // The composite keys here, in backend_data and in product scope each name per backend, so
        // the same identifier may occur once for each backend.
        db.execSQL("CREATE TABLE resource (identifier TEXT NOT NULL, backend TEXT NOT NULL, hash TEXT,"
                + " mimetype TEXT, size INTEGER, url TEXT, PRIMARY KEY (identifier, backend))");
        db.execSQL("CREATE TABLE resource_hash (backend TEXT PRIMARY KEY, hash TEXT)");
        db.execSQL("CREATE TABLE ticketuser (_ID INTEGER PRIMARY KEY AUTOINCREMENT, backend_key TEXT,"
                + " first_name TEXT, last_name TEXT, birthday TEXT, data TEXT, icon TEXT)");
        db.execSQL("CREATE TABLE rebuy_cart (personal_top_seller_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " backend_key TEXT, customer_code TEXT, product_identifier TEXT, name TEXT, ticket_description TEXT,"
                + " parameters TEXT, parameters_hash TEXT, weight TEXT)");
        db.execSQL("CREATE TABLE backend_data (backend TEXT NOT NULL, name TEXT NOT NULL, value TEXT,"
                + " PRIMARY KEY (backend, name))");
        db.execSQL("CREATE TABLE debug_log (_ID INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, category INTEGER,"
                + " method TEXT, params TEXT, result TEXT, error TEXT)");
        db.execSQL("CREATE TABLE product (backend_key TEXT NOT NULL, product_id TEXT NOT NULL,"
                + " source TEXT NOT NULL, data TEXT, PRIMARY KEY (backend_key, product_id, source))");
        db.execSQL("CREATE TABLE favorite (favorite_id INTEGER PRIMARY KEY AUTOINCREMENT, backend_key TEXT,"
                + " name TEXT, data TEXT)");
        // attribution_id and favorite_id are AUTOINCREMENT, so an insert that leaves them out gets
        // a fresh id that is not reused after deletion; the DAOs leave the column out for new
        // items.
        db.execSQL("CREATE TABLE credit (attribution_id INTEGER PRIMARY KEY AUTOINCREMENT, backend TEXT,"
                + " identifier TEXT, name TEXT, description TEXT, credit TEXT)");
        // location's id is TEXT and there is no backend column, so one row per id is shared by all
        // backends.
        db.execSQL("CREATE TABLE location (id TEXT PRIMARY KEY, type INTEGER, name TEXT, region TEXT,"
                + " complete_name TEXT, lat REAL, lon REAL, query TEXT, timestamp INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
