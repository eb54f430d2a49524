package de.talnolor.data.request.options.model;

import java.util.LinkedHashMap;

/**
 * The options of search requests by key. A variant merged in with putAll can drop an option by
 * mapping its key to null; {@link #optimize()} then removes it.
 */
public class RequestOptionMap extends LinkedHashMap<String, RequestOption>
{
	/**
	 * Removes the keys that map to null.
	 */
	public void optimize()
	{
		values().removeIf(option -> option == null);
	}
}
