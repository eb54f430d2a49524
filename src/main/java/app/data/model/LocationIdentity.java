/*
 * Base for location identities that compare and hash by their key and place alone, with null
 * allowed in both. Subclasses supply the origin and the key, and may override the place and the
 * stop, which default to null. equals and hashCode are final, so every subclass compares the same
 * way.
 */
package app.data.model;

public abstract class LocationIdentity
{
	public DateTime getPlace()
	{
		return null;
	}

	public abstract Origin getOrigin();

	public abstract String getKey();

	public Stop2 getStop()
	{
		return null;
	}

	/**
	 * Objects of different concrete classes are never equal, even when their key and place match.
	 */
	@Override
	public final boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		LocationIdentity that = (LocationIdentity) o;

		String key = getKey();
		String thatKey = that.getKey();

		if (key != null ? !key.equals(thatKey) : thatKey != null) return false;

		DateTime place = getPlace();
		DateTime thatPlace = that.getPlace();

		return place != null ? place.equals(thatPlace) : thatPlace == null;
	}

	@Override
	public final int hashCode()
	{
		String key = getKey();
		int result = key != null ? key.hashCode() : 0;
		DateTime place = getPlace();
		// Must agree with equals: equal places must give equal hash codes.
		result = 31 * result + (place != null ? place.hashCode() : 0);
		return result;
	}

	@Override
	public String toString()
	{
		return getKey();
	}

	public enum Origin
	{
		HCI, KERNEL, UNKNOWN
	}
}
