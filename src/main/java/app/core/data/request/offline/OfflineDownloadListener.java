package app.core.data.request.offline;

import android.content.Context;

import androidx.annotation.Nullable;

import app.connection.display.ViewUtils;
import app.hci.task.AppUtils;
import app.request.task.TaskResult;
import app.util.HafasUtils;

/**
 * Told how a download of connections for offline use ends. An error is shown as a long toast;
 * completion and cancellation do nothing here.
 */
public class OfflineDownloadListener
{
	@Nullable
	public final Context context;

	public OfflineDownloadListener(@Nullable Context context)
	{
		this.context = context;
	}

	public void onError(TaskResult result)
	{
		if (context != null) {
			CharSequence text = HafasUtils.getErrorText(context, result);
			AppUtils.runOnUiThread(() -> ViewUtils.showToast(context, text, true));
		}
	}

	public void onComplete()
	{
	}

	public void onCancel()
	{
	}
}
