package de.talnolor.data.request.options.model;

import androidx.annotation.Nullable;

/**
 * An option a search request can have, known by its key, with the value it has while the request
 * sets none.
 */
public abstract class RequestOption
{
	public String key;

	public String getKey()
	{
		return key;
	}

	@Nullable
	public abstract Object getDefaultValue();
}
