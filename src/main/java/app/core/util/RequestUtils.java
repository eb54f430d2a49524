package app.core.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.main.NetworkStatusException;
import app.request.task.TaskException;
import app.request.task.TaskResult;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helpers for the text form of requests.
 */
public final class RequestUtils
{
	private RequestUtils()
	{
	}

	/**
	 * Reads the "key=value" lines that a request's describe writes. A line is split at its first
	 * '='; lines without one are skipped, and a later line wins over an earlier one with the same
	 * key.
	 *
	 * @param text The text form, or null for none.
	 * @return The values by key, in the order of the text; empty for null.
	 */
	@NonNull
	public static Map<String, String> parseProperties(@Nullable String text)
	{
		Map<String, String> properties = new LinkedHashMap<>();
		if (text == null)
		{
			return properties;
		}
		for (String line : text.split("\n"))
		{
			int split = line.indexOf('=');
			if (split > 0)
			{
				properties.put(line.substring(0, split), line.substring(split + 1));
			}
		}
		return properties;
	}

	/**
	 * The result a failed request reports: the result a TaskException carries, a server connection
	 * error for a NetworkStatusException (with its message), otherwise an unknown error with the
	 * fallback message.
	 */
	@NonNull
	public static TaskResult toRequestErrorWithFallback(@Nullable Exception error, @Nullable String fallbackMessage)
	{
		if (error instanceof TaskException)
			return ((TaskException) error).result;
		if (error instanceof NetworkStatusException)
			return new TaskResult(TaskResult.Status.SERVER_CONNECTION_ERROR, ((NetworkStatusException) error).message);
		return new TaskResult(TaskResult.Status.UNKNOWN, fallbackMessage);
	}
}
