package app.data.model;

import androidx.annotation.NonNull;

/**
 * One connection as an entry of a section of a connection group. The connection can be swapped
 * for the instance a result list holds, so group and list share one object.
 */
public class ConnectionEntry
{
	@NonNull
	public Connection connection;

	public ConnectionEntry(@NonNull Connection connection)
	{
		this.connection = connection;
	}
}
