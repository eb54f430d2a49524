package de.talnolor.data.request.connection.groups;

/**
 * One group of a connection search, whose results are shown together; read from the group
 * configuration.
 */
public class ConnectionGroupConfiguration
{
	public String id;

	/**
	 * Whether the group is shown opened as soon as it is added.
	 */
	public boolean autoShow;

	public String getId()
	{
		return id;
	}

	public boolean isAutoShow()
	{
		return autoShow;
	}
}
