/*
 * Checked exception that wraps a TaskResult; its message shows status, then message in
 * parentheses, then description, for example "DEVICE_OFFLINE (msg): null".
 */
package app.request.task;

import androidx.annotation.NonNull;

public class TaskException extends Exception {

    public final TaskResult result;

    public TaskException(@NonNull TaskResult result) {
        super(String.format("%s (%s): %s", result.status, result.message, result.description));
        this.result = result;
    }
}
