package app.data.model;

/**
 * One level of an indoor map: its id, the name shown in the floor chooser and the URL of its
 * tiles (null when it has none).
 */
public class Floor
{
	public final String id;
	public final String name;
	public final String url;

	public Floor(String id, String name, String url)
	{
		this.id = id;
		this.name = name;
		this.url = url;
	}

	public String getId()
	{
		return id;
	}
}
