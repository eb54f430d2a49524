package app.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of a connection group (such as one score range), with its connection entries in
 * order.
 */
public class SectionGroup implements Option
{
	public final List<ConnectionEntry> entries = new ArrayList<>();

	public List<ConnectionEntry> getEntries()
	{
		return entries;
	}
}
