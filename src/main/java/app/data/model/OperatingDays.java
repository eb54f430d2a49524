package app.data.model;

import androidx.annotation.Nullable;

/**
 * The days a connection runs on, as stored with the connection under "opDays": a period from
 * start to end, one character per day of it that can be selected, and a text describing them.
 */
public class OperatingDays
{
	@Nullable
	public String selectableDays;

	@Nullable
	public DateTime start;

	@Nullable
	public DateTime end;

	@Nullable
	public String description;

	/**
	 * @return One character per day from start to end; '1' where the connection runs.
	 */
	@Nullable
	public String getSelectableDays()
	{
		return selectableDays;
	}

	@Nullable
	public DateTime getStart()
	{
		return start;
	}

	@Nullable
	public DateTime getEnd()
	{
		return end;
	}

	/**
	 * @return A readable text of the days, for example "Mon - Fri".
	 */
	@Nullable
	public String getDescription()
	{
		return description;
	}
}
