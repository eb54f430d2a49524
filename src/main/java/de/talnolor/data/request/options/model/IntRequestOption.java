package de.talnolor.data.request.options.model;

import androidx.annotation.Nullable;

/**
 * An option with a whole number as value, optionally bounded and stepped.
 */
public class IntRequestOption extends RequestOption
{
	public int defaultValue;
	public Integer minValue;
	public Integer maxValue;
	public Integer step;

	@Override
	public Integer getDefaultValue()
	{
		return defaultValue;
	}

	@Nullable
	public Integer getMinValue()
	{
		return minValue;
	}

	@Nullable
	public Integer getMaxValue()
	{
		return maxValue;
	}

	@Nullable
	public Integer getStep()
	{
		return step;
	}
}
