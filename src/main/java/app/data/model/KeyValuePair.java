package app.data.model;

import java.io.Serializable;

/**
 * An immutable representation of a key and a value.
 */
public class KeyValuePair implements Serializable
{
	/**
	 * The key component
	 */
	public final String key;

	/**
	 * The value associated with the key.
	 */
	public final String value;

	/**
	 * Neither part is checked, so either may be null; the final fields keep the pair unchanged.
	 */
	public KeyValuePair(String key, String value)
	{
		this.key = key;
		this.value = value;
	}
}
