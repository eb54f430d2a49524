package app.data.model.adapter;

import app.data.model.LineStyle;
import app.data.model.Zone;

/**
 * A line style that stands for the given zone.
 */
public class ZoneAdapter implements LineStyle
{
	public final Zone zone;

	public ZoneAdapter(Zone zone)
	{
		this.zone = zone;
	}
}
