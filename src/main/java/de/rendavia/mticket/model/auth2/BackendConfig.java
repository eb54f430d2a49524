/*
 * Holds one backend's sign-in settings: the URIs that start and finish an authorization flow, the
 * names of the query parameters that carry the code or an error, and a label and logo identifier
 * for display. Instances are built from a database row by fromCursor, or passed between components
 * through the Parcelable pair of writeToParcel and the Parcel constructor. Those two must read and
 * write fields in the same order.
 */
package de.rendavia.mticket.model.auth2;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.rendavia.mticket.model.BaseModel;

public final class BackendConfig extends BaseModel implements Parcelable {

    public static final Creator<BackendConfig> CREATOR = new Creator<BackendConfig>() {
        @Override
        public BackendConfig createFromParcel(Parcel in) {
            return new BackendConfig(in);
        }

        @Override
        public BackendConfig[] newArray(int size) {
            return new BackendConfig[size];
        }
    };
    /**
     * Marked transient, so Java serialization and Gson's default settings skip rowId and backend.
     * The parcel methods still carry both.
     */
    public transient long rowId;
    public transient String backend;
    public String id;
    public String auth_uri;
    public String done_uri;
    public String request_code_parameter;
    public String request_error_parameter;
    public String request_error_description_parameter;
    public String label;
    public String logo_resource_identifier;

    /**
     * Leaves every field at its default of 0 or null; fromCursor starts from this and then fills
     * each field.
     */
    public BackendConfig() {

    }

    public final String getBackend() {
        return this.backend;
    }

    public final String getId() {
        return this.id;
    }

    public final String getAuthUri() {
        return this.auth_uri;
    }

    public final String getDoneUri() {
        return this.done_uri;
    }

    public final String getRequestCodeParameter() {
        return this.request_code_parameter;
    }

    /**
     * May return null, as the annotation marks, so callers must check it before looking the
     * parameter up.
     */
    @Nullable
    public final String getRequestErrorParameter() {
        return this.request_error_parameter;
    }

    @Nullable
    public final String getRequestErrorDescriptionParameter() {
        return this.request_error_description_parameter;
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getLogoResourceIdentifier() {
        return this.logo_resource_identifier;
    }

    /**
     * Returning 0 means the flattened form holds no file descriptors.
     */
    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(@NonNull Parcel parcel, int i) {
        parcel.writeLong(this.rowId);
        parcel.writeString(this.backend);
        parcel.writeString(this.id);
        parcel.writeString(this.auth_uri);
        parcel.writeString(this.done_uri);
        parcel.writeString(this.request_code_parameter);
        parcel.writeString(this.request_error_parameter);
        parcel.writeString(this.request_error_description_parameter);
        parcel.writeString(this.label);
        parcel.writeString(this.logo_resource_identifier);
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them; a string written as null
     * comes back as null.
     */
    public BackendConfig(Parcel parcel) {
        this.rowId = parcel.readLong();
        this.backend = parcel.readString();
        this.id = parcel.readString();
        this.auth_uri = parcel.readString();
        this.done_uri = parcel.readString();
        this.request_code_parameter = parcel.readString();
        this.request_error_parameter = parcel.readString();
        this.request_error_description_parameter = parcel.readString();
        this.label = parcel.readString();
        this.logo_resource_identifier = parcel.readString();
    }

    /**
     * Copies the cursor's current row, so the caller must have moved the cursor onto a row first.
     * Several column names differ from the field names: server_id fills id and logo_ident fills
     * logo_resource_identifier. A schema rename therefore has to be made here as well.
     */
    public static BackendConfig fromCursor(Cursor cursor) {

        BackendConfig backendConfig = new BackendConfig();
        backendConfig.rowId =
                cursor.getLong(cursor.getColumnIndex("_ID"));
        backendConfig.backend =
                cursor.getString(cursor.getColumnIndex("backend"));
        backendConfig.id =
                cursor.getString(cursor.getColumnIndex("server_id"));
        backendConfig.auth_uri =
                cursor.getString(cursor.getColumnIndex("auth_uri"));
        backendConfig.done_uri =
                cursor.getString(cursor.getColumnIndex("done_uri"));
        backendConfig.request_code_parameter =
                cursor.getString(cursor.getColumnIndex("request_code_param"));
        backendConfig.request_error_parameter =
                cursor.getString(cursor.getColumnIndex("request_error_param"));
        backendConfig.request_error_description_parameter =
                cursor.getString(
                        cursor.getColumnIndex("request_error_desc_param")
                );
        backendConfig.label = cursor.getString(cursor.getColumnIndex("label"));
        backendConfig.logo_resource_identifier =
                cursor.getString(cursor.getColumnIndex("logo_ident"));

        return backendConfig;
    }
}
