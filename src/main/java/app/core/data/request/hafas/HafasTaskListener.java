package app.core.data.request.hafas;

import app.data.model.Tariff2;
import app.request.task.TaskResult;

/**
 * Hears how a {@link HafasTask} goes, on the main thread: started, the raw answer, then the tariff
 * found or the error (null when none is known), or cancelled.
 */
public interface HafasTaskListener {

    void onError(TaskResult result);

    void onSuccess(Tariff2 result);

    void onDataReceived(byte[] data);

    void onStarted();

    void onCancel();
}
