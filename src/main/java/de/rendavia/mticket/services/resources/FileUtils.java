package de.rendavia.mticket.services.resources;

import java.io.File;

/**
 * Where downloaded resources lie: each under its content's SHA-1 hash in the resource folder.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The path of the file holding the content of that SHA-1 hash below the folder.
     */
    public static String getPathForSha1(String folder, String sha1) {
        return new File(folder, sha1).getPath();
    }
}
