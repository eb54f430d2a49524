package app.data.model;

public interface Named
{
	/**
	 * Gives the entity the name its getName then returns (a route fetched later names its
	 * section).
	 */
	void setName(String name);
}
