package app.hci.task;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Builds the JSON mapper from the app's JSON configuration once; AppUtils reads the connection
 * option handlers with it.
 */
public class JsonMapperFactory {

    @NonNull
    public final Gson mapper;

    public JsonMapperFactory(@NonNull GsonBuilder config) {
        this.mapper = config.create();
    }
}
