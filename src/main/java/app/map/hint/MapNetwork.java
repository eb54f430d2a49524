package app.map.hint;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

import java.io.File;

import app.data.model.DateTime;
import app.data.model.hint.HintLifecycle;
import app.hci.util.HciUtilsKt;
import app.request.task.TaskResult;

/**
 * One network map (a plan of the lines) as described by its JSON entry: name, title, author,
 * validity, size and the uri of its tiles. A zipped map is installed as "tiles/<name>.zip" in the
 * app's external files; other maps read their tiles from the uri.
 */
public class MapNetwork {
    public final Context context;
    public final JSONObject json;
    /** Percent of the running download of this map, -1 when none runs. */
    public volatile int downloadProgress = -1;

    public MapNetwork(@NonNull Context context, @NonNull JSONObject json) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.json = json;
    }

    public String getName() {
        return json.optString("name");
    }

    /** The id of the map; its name when the entry has none. */
    public String getId() {
        return json.optString("id", getName());
    }

    /** The title of the entry, else the string resource of that name, else the name. */
    public String getTitle(Context context) {
        String title = json.optString("title", null);
        if (title == null || title.isEmpty()) {
            int id = context.getResources().getIdentifier(getName(), "string", context.getPackageName());
            title = id != 0 ? context.getString(id) : getName();
        }
        return title;
    }

    @Nullable
    public String getAuthor() {
        String author = json.optString("author", null);
        return author == null || author.isEmpty() ? null : author;
    }

    /** The first day of the map's validity (yyyyMMdd in the entry), null when not given or unreadable. */
    @Nullable
    public DateTime getValidSince() {
        String text = json.optString("validSince", null);
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return HciUtilsKt.parseDate(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The size of the download in bytes, 0 when unknown. */
    public long getSize() {
        return json.optLong("size", 0);
    }

    public boolean isZipped() {
        return json.optBoolean("zipped", json.optString("uri").endsWith(".zip"));
    }

    /** The uri the zip is downloaded from. */
    @Nullable
    public String getUri() {
        String uri = json.optString("uri", null);
        return uri == null || uri.isEmpty() ? null : uri;
    }

    @Nullable
    public String getPreviewUri() {
        String uri = json.optString("preview", null);
        return uri == null || uri.isEmpty() ? null : uri;
    }

    public String getFilePath() {
        return new File(context.getExternalFilesDir("tiles"), getName() + ".zip").getPath();
    }

    public boolean isDownloaded() {
        return new File(getFilePath()).isFile();
    }

    /** Installed, and not older than the day the map is valid from. */
    public boolean isUpToDate() {
        File file = new File(getFilePath());
        if (!file.isFile()) {
            return false;
        }
        DateTime validSince = getValidSince();
        return validSince == null || file.lastModified() >= validSince.toDate().getTime();
    }

    /** Whether the map is installed on the device. */
    public boolean isActive() {
        return isDownloaded();
    }

    public boolean delete() {
        return new File(getFilePath()).delete();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MapNetwork && getId().equals(((MapNetwork) o).getId());
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    /**
     * Told when a download of this map ended; hands the end on to the given lifecycle.
     */
    public class DownloadCallback implements HintLifecycle {
        @Nullable
        public final HintLifecycle lifecycle;

        public DownloadCallback(@Nullable HintLifecycle lifecycle) {
            this.lifecycle = lifecycle;
        }

        public MapNetwork getMap() {
            return MapNetwork.this;
        }

        @Override
        public void onComplete() {
            downloadProgress = -1;
            if (lifecycle != null) {
                lifecycle.onComplete();
            }
        }

        @Override
        public void onError(TaskResult result) {
            downloadProgress = -1;
            if (lifecycle != null) {
                lifecycle.onError(result);
            }
        }
    }

    /**
     * Told the percent done of a download of this map.
     */
    public class ProgressListener {
        public void onProgress(int percent) {
            downloadProgress = percent;
        }
    }
}
