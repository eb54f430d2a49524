package de.talnolor.data.request.connection.groups;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups connection searches are split into, in display order; read from the group
 * configuration ({"groups": [{"id": ..., "autoShow": ...}, ...]}).
 */
public class ConnectionGroupConfigurations
{
	public List<ConnectionGroupConfiguration> groups = new ArrayList<>();

	@NonNull
	public List<ConnectionGroupConfiguration> getGroups()
	{
		return groups;
	}

	public boolean containsGroup(String id)
	{
		for (ConnectionGroupConfiguration group : groups)
		{
			if (group.getId().equals(id))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Makes sure a group is shown at first: when no group is marked auto-show, the first group
	 * becomes so.
	 */
	public void setupDefaultSelectionGroups()
	{
		for (ConnectionGroupConfiguration group : groups)
		{
			if (group.isAutoShow())
			{
				return;
			}
		}
		if (!groups.isEmpty())
		{
			groups.get(0).autoShow = true;
		}
	}
}
