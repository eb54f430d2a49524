/*
 * An immutable holder that pairs a result status with optional data and an optional message,
 * created through three factories, one for each status.
 */
package app.data.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A container for an optional {@link #data} object and an associated task
 * {@link #status}.
 *
 */
public class Resource<T>
{
    @NonNull public final ResultStatus status;
    @Nullable public final T data;
    @Nullable public final CharSequence message;

    public Resource(@NonNull ResultStatus status, @Nullable T data, @Nullable CharSequence message)
    {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    /**
     * Success carries the data and never a message.
     */
    public static <T> Resource<T> success(@NonNull T data)
    {
        return new Resource<>(ResultStatus.SUCCESS, data, null);
    }

    /**
     * An error carries the message plus whatever data the caller passes, which may be null.
     */
    public static <T> Resource<T> error(CharSequence msg, @Nullable T data)
    {
        return new Resource<>(ResultStatus.ERROR, data, msg);
    }

    /**
     * Loading carries optional data and never a message.
     */
    public static <T> Resource<T> loading(@Nullable T data)
    {
        return new Resource<>(ResultStatus.LOADING, data, null);
    }
}
