package app.core.request.offline;

import android.content.Context;

import androidx.annotation.Nullable;

import app.connection.display.AppInitializer;

import java.io.File;
import java.util.List;
import java.util.Vector;

/**
 * Stand-in for the offline timetable engine, a native library ("talnolor") with its plan data,
 * which this app does not ship: no library loads, so no plan data is available and every search
 * goes online.
 */
public final class LocationQueries {

    public static boolean isLoaded;
    public static boolean available;
    public static boolean enabled;
    @Nullable
    public static String nativeLibFile;

    private LocationQueries() {
    }

    public static String getPlanDataRoot(Context context) {
        return new File(context.getFilesDir(), "plandata").getPath();
    }

    /**
     * The directories of the installed, the backed-up and the replaced plan data; null without
     * plan data.
     */
    @Nullable
    public static String getPlanDataDir() {
        return null;
    }

    @Nullable
    public static String getBackupDir() {
        return null;
    }

    @Nullable
    public static String getOldPlanDataDir() {
        return null;
    }

    public static void prepareNativeLib(Context context) {
    }

    public static void loadNativeLib(Context context) {
    }

    public static void reloadNativeLib(Context context) {
    }

    /**
     * The stops and places near a location, of the given query type, at most maxResults. Without
     * plan data there are none.
     */
    public static <L> List<L> searchNearby(L location, int queryType, boolean sorted, int maxResults, AppInitializer session) {
        return new Vector<>();
    }

    /**
     * Deletes the file or directory with everything in it; true when nothing is left.
     */
    public static boolean deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        return !file.exists() || file.delete();
    }
}
