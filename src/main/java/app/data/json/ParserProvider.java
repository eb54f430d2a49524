package app.data.json;

import app.data.model.Attribute;
import app.data.model.Icon2;
import app.data.model.LineStyle;
import app.data.model.adapter.ZoneAdapter;
import app.data.model.impl.AttributeData;
import app.data.model.style.IconStyle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * The one Gson instance that reads and writes the locally stored JSON of connections, sections,
 * stopovers and products. Gson instances are thread-safe, so all stored objects share it.
 * Attributes, icons and line styles are stored by their fields and read back as
 * {@link AttributeData}, {@link IconStyle} and {@link ZoneAdapter}.
 */
public final class ParserProvider {

    private static Gson parser;

    private ParserProvider() {
    }

    public static synchronized Gson getParser() {
        if (parser == null) {
            parser = new GsonBuilder()
                    .registerTypeAdapter(Attribute.class, (JsonDeserializer<Attribute>) (json, type, context) -> context.deserialize(json, AttributeData.class))
                    .registerTypeAdapter(Icon2.class, new IconAdapter())
                    .registerTypeAdapter(LineStyle.class, new LineStyleAdapter())
                    .create();
        }
        return parser;
    }

    /**
     * An icon is stored as an {@link IconStyle} copy of it.
     */
    private static final class IconAdapter implements JsonSerializer<Icon2>, JsonDeserializer<Icon2> {
        @Override
        public JsonElement serialize(Icon2 icon, Type type, JsonSerializationContext context) {
            return context.serialize(new IconStyle(icon), IconStyle.class);
        }

        @Override
        public Icon2 deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            return context.deserialize(json, IconStyle.class);
        }
    }

    /**
     * A line style is stored as a {@link ZoneAdapter} copy of it (icon, colour and width).
     */
    private static final class LineStyleAdapter implements JsonSerializer<LineStyle>, JsonDeserializer<LineStyle> {
        @Override
        public JsonElement serialize(LineStyle style, Type type, JsonSerializationContext context) {
            return context.serialize(new ZoneAdapter(style), ZoneAdapter.class);
        }

        @Override
        public LineStyle deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            return context.deserialize(json, ZoneAdapter.class);
        }
    }
}
