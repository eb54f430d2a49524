package com.app.data.request.options;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.json.ConfigException;
import com.app.json.ConfigParser;

import de.talnolor.data.request.options.model.BoolRequestOption;
import de.talnolor.data.request.options.model.EnumerableRequestOption;
import de.talnolor.data.request.options.model.IntRequestOption;
import de.talnolor.data.request.options.model.RequestOption;
import de.talnolor.data.request.options.model.RequestOptionMap;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Reads a {@link RequestOptionMap}: a JSON object that maps each option key to an object with the
 * option's "type" (BOOL, INT or ENUM) and the fields of that option class, or to null to drop an
 * option of a variant merged before (see {@link RequestOptionMap#optimize()}).
 */
public class RequestOptionMapAdapter implements ConfigParser.Adapter<RequestOptionMap>
{
	@Nullable
	private final RequestOptionMap target;

	/**
	 * @param target The map to read the options into, or null to read them into a new map.
	 */
	public RequestOptionMapAdapter(@Nullable RequestOptionMap target)
	{
		this.target = target;
	}

	@Override
	public RequestOptionMap read(@NonNull ConfigParser parser, @NonNull Object json)
	{
		if (!(json instanceof JSONObject))
		{
			throw new ConfigException("request options must be an object");
		}
		JSONObject object = (JSONObject) json;
		RequestOptionMap map = target != null ? target : new RequestOptionMap();
		Iterator<String> keys = object.keys();
		while (keys.hasNext())
		{
			String key = keys.next();
			JSONObject definition = object.optJSONObject(key);
			if (definition == null)
			{
				map.put(key, null);
				continue;
			}
			RequestOption option = (RequestOption) parser.read(definition, optionClass(key, definition.optString("type")));
			option.key = key;
			map.put(key, option);
		}
		return map;
	}

	private static Class<? extends RequestOption> optionClass(String key, String type)
	{
		switch (type)
		{
			case "BOOL":
				return BoolRequestOption.class;
			case "INT":
				return IntRequestOption.class;
			case "ENUM":
				return EnumerableRequestOption.class;
			default:
				throw new ConfigException("unknown type '" + type + "' of request option " + key);
		}
	}
}
