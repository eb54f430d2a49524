package com.app.main.config;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations;
import de.talnolor.data.request.events.EventGroupConfiguration;

/**
 * Holds what the server info request reported: the event categories and the connection groups.
 * Setting the cache to null asks for a reload.
 */
public class EventCategoryProvider {

    private static EventCategoryProvider instance;

    @Nullable
    public EventGroupConfiguration cache;
    @Nullable
    public ConnectionGroupConfigurations connectionGroups;
    public final MutableLiveData<EventGroupConfiguration> categories = new MutableLiveData<>();

    public static synchronized EventCategoryProvider getInstance() {
        if (instance == null) {
            instance = new EventCategoryProvider();
        }
        return instance;
    }

    public LiveData<EventGroupConfiguration> getCategories(Context context) {
        return categories;
    }

    /**
     * Stores the categories the server reported and tells the observers.
     */
    public void setCategories(@Nullable EventGroupConfiguration configuration) {
        cache = configuration;
        categories.postValue(configuration);
    }
}
