package com.app.json;

/**
 * A configuration that cannot be read into the requested type.
 */
public class ConfigException extends RuntimeException
{
	public ConfigException(String message)
	{
		super(message);
	}

	public ConfigException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
