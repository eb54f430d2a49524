package de.talnolor.data;

/**
 * The platform or track of a stop.
 */
public class Platform
{
	public String name;

	/**
	 * The kind of platform; a stored platform without a kind is not used.
	 */
	public String platformType;

	public Platform(String name)
	{
		this.name = name;
	}
}
