/*
 * Holds one push channel's fields in public, changeable fields and exposes them through the
 * PushChannel getters and setters. The constructor and the list setters copy incoming lists into
 * new ArrayLists, so later changes to a caller's list do not reach the channel. The getters, by
 * contrast, return the held lists themselves.
 */
package app.data.model;

import androidx.annotation.NonNull;

import app.data.PushChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain holder for one push channel, as read from the channel table.
 */
public class StoredChannel implements PushChannel {

    public String id;
    public String name;
    public String address;
    public boolean active;
    public ChannelType type;
    public List<SubscriptionType> subscriptionTypes;
    public String language;
    public List<ChannelOption> options;

    public StoredChannel(String id, String name, String address, boolean active, ChannelType type, List<SubscriptionType> subscriptionTypes, String language, List<ChannelOption> options) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.active = active;
        this.type = type;
        // Both lists must be non-null, since new ArrayList throws NullPointerException on a null
        // collection.
        this.subscriptionTypes = new ArrayList<>(subscriptionTypes);
        this.language = language;
        this.options = new ArrayList<>(options);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns the held list, so a caller adding to it changes this channel.
     */
    @Override
    public List<SubscriptionType> getSubscriptionTypes() {
        return subscriptionTypes;
    }

    /**
     * Replaces rather than fills the list, so a list taken earlier from getSubscriptionTypes no
     * longer reflects the channel.
     */
    @Override
    public void setSubscriptionTypes(List<SubscriptionType> list) {
        subscriptionTypes = new ArrayList<>(list);
    }

    /**
     * Type has no setter here; only the constructor or the public field sets it.
     */
    @Override
    public ChannelType getType() {
        return type;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public List<ChannelOption> getOptions() {
        return options;
    }

    @Override
    public void setOptions(@NonNull List<ChannelOption> list) {
        options = new ArrayList<>(list);
    }

}
