package app.data.model;

import androidx.annotation.Nullable;

import de.talnolor.data.Location;

/**
 * An event at a location: when it takes place, its web page and the group it belongs to.
 */
public interface Event2 extends Identifiable
{
	String getName();

	Location getLocation();

	DateTime getDateTime();

	/**
	 * @return The event's web page, or null.
	 */
	@Nullable
	String getUrl();

	/**
	 * @return How the web page is to be shown.
	 */
	String getWebview();

	/**
	 * @return The event group, or null when the event belongs to none.
	 */
	@Nullable
	String getGroupId();

	/**
	 * @return The event's icon resource name, or null.
	 */
	@Nullable
	String getIcon();
}
