package app.data.json;

import com.google.gson.Gson;

/**
 * The one Gson instance that reads and writes the locally stored JSON of connections, sections,
 * stopovers and products. Gson instances are thread-safe, so all stored objects share it.
 */
public final class ParserProvider {

    private static Gson parser;

    private ParserProvider() {
    }

    public static synchronized Gson getParser() {
        if (parser == null) {
            parser = new Gson();
        }
        return parser;
    }
}
