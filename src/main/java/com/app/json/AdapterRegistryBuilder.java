package com.app.json;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the adapters for a {@link ConfigParser}.
 */
public class AdapterRegistryBuilder
{
	private final Map<Class<?>, ConfigParser.Adapter<?>> adapters = new HashMap<>();

	/**
	 * Makes the parser read values of the given type with the adapter; a later registration for
	 * the same type replaces an earlier one.
	 */
	public <T> AdapterRegistryBuilder registerAdapter(@NonNull Class<T> type, @NonNull ConfigParser.Adapter<? extends T> adapter)
	{
		adapters.put(type, adapter);
		return this;
	}

	@NonNull
	public ConfigParser build()
	{
		return new ConfigParser(new HashMap<>(adapters));
	}
}
