package de.talnolor.data.request.options.model;

/**
 * An option that is on or off.
 */
public class BoolRequestOption extends RequestOption
{
	public boolean defaultValue;

	@Override
	public Boolean getDefaultValue()
	{
		return defaultValue;
	}
}
