package app.data.json;

import androidx.annotation.NonNull;

import app.data.model.Attribute;
import app.data.model.impl.AttributeData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

/**
 * The one JSON mapper the stored connections, sections and stops are read and written with.
 * Attributes, stored by their fields, are read back as {@link AttributeData}.
 */
public final class ParserProvider
{
	private static Gson parser;

	private ParserProvider()
	{
	}

	@NonNull
	public static synchronized Gson getParser()
	{
		if (parser == null) {
			parser = new GsonBuilder()
					.registerTypeAdapter(Attribute.class, (JsonDeserializer<Attribute>) (json, type, context) -> context.deserialize(json, AttributeData.class))
					.create();
		}
		return parser;
	}
}
