package app.profile;

import androidx.annotation.NonNull;

import app.core.data.request.connection.ConnectionRequest;

/**
 * A named set of request options the user saved, with its id and creation time (ms). Profiles sort
 * by name, ignoring case.
 */
public class Profile implements Comparable<Profile> {
    public final String id;
    public final String name;
    public final ConnectionRequest request;
    public final long createTime;

    public Profile(String id, String name, ConnectionRequest request, long createTime) {
        this.id = id;
        this.name = name;
        this.request = request;
        this.createTime = createTime;
    }

    @Override
    public int compareTo(@NonNull Profile other) {
        return String.CASE_INSENSITIVE_ORDER.compare(name, other.name);
    }
}
