package app.hci.task;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;

import de.talnolor.hci.handler.options.HciOptionHandler;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * The type of the connection option file, a map from option key to its handler, for the mapper
 * of the given factory.
 */
public class OptionHandlerMapType extends TypeToken<Map<String, HciOptionHandler>> {

    @NonNull
    public final JsonMapperFactory factory;

    @NonNull
    public final Type type;

    public OptionHandlerMapType(@NonNull JsonMapperFactory factory) {
        this.factory = factory;
        this.type = getType();
    }
}
