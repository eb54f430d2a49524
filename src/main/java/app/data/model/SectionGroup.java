package app.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of a connection group (such as one score range), with its connection entries in
 * order.
 */
public class SectionGroup implements Option
{
	/**
	 * The scoring the section ranks its connections by (why the group lists them).
	 */
	public final String type;
	public final List<ConnectionEntry> entries = new ArrayList<>();

	public SectionGroup(String type)
	{
		this.type = type;
	}

	public List<ConnectionEntry> getEntries()
	{
		return entries;
	}
}
