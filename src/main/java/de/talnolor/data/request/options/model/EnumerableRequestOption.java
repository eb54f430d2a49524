package de.talnolor.data.request.options.model;

/**
 * An option whose value is one of a list of texts.
 */
public class EnumerableRequestOption extends RequestOption
{
	public String[] values = new String[0];
	public String defaultValue;

	public String[] getValues()
	{
		return values;
	}

	@Override
	public String getDefaultValue()
	{
		return defaultValue;
	}

	/**
	 * @return The index of the value in {@link #getValues()}, or -1 if it is not one of them.
	 */
	public int getValueOrdinal(Object value)
	{
		for (int i = 0; i < values.length; i++)
		{
			if (values[i].equals(value))
			{
				return i;
			}
		}
		return -1;
	}
}
