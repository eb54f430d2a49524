package app.data.model.status;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.Message2;
import app.data.model.Timed;

import java.util.ArrayList;
import java.util.List;

/**
 * A line with its current messages, as the station information lists it and the line screen
 * loads its details for: the line is asked for by its line id or, failing that, its product id.
 */
public class LineStatus
{
	@NonNull
	public final Timed line;
	@Nullable
	public final String lineId;
	@Nullable
	public final String pid;
	public final List<Message2> messages = new ArrayList<>();

	public LineStatus(@NonNull Timed line)
	{
		this.line = line;
		this.lineId = line.getLineId();
		this.pid = line.getId();
		for (int i = 0; i < line.getMessageCount(); i++) {
			messages.add(line.getMessage(i));
		}
	}
}
