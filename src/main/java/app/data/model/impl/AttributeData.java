package app.data.model.impl;

import app.data.model.Attribute;

/**
 * An attribute built from a result: its icon resource as id, its text as code, its priority as
 * rank, and, as values, placeholder/value pairs for the text (e.g. "$DIST", "120").
 */
public class AttributeData implements Attribute
{
	public final String id;
	public final String code;
	public final int rank;
	public final String[] values;

	public AttributeData(String id, String code, int rank, String... values)
	{
		this.id = id;
		this.code = code;
		this.rank = rank;
		this.values = values;
	}

	@Override
	public String getId()
	{
		return id;
	}

	@Override
	public String getCode()
	{
		return code;
	}

	@Override
	public int getRank()
	{
		return rank;
	}

	@Override
	public String[] getValues()
	{
		return values;
	}
}
