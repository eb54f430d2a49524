package app.profile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Turns a profile into text and back.
 */
public interface ProfileSerializer {

    @NonNull
    Profile parse(@NonNull String profile);

    @NonNull
    String serialize(@NonNull Profile profile);

    /**
     * A profile could not be read or written.
     */
    class SerializationException extends RuntimeException {
        public SerializationException(String message, @Nullable Throwable cause) {
            super(message, cause);
        }
    }
}
