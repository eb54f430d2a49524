package app.export;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.Connection;

/**
 * Something the server exports for a connection (ExportTask): the connection, the format asked
 * for, and, once exported, the server's key and the exported text, which {@link #export} hands on.
 */
public abstract class ExportItem {

    @NonNull
    public final Connection connection;
    @Nullable
    public String exportKey;
    @Nullable
    public String exportContent;

    protected ExportItem(@NonNull Connection connection) {
        this.connection = connection;
    }

    /**
     * @return the export format the server is asked for
     */
    @NonNull
    public abstract String getRequestType();

    /**
     * Hands the exported text on (after a successful export, on the UI thread).
     */
    public abstract void export(@NonNull Context context);
}
