package app.data.model;

import androidx.annotation.NonNull;

import app.data.PushSubscription;

import java.util.List;

/**
 * The push alerts the push service answered with, in the order it sent them.
 */
public class SubscriptionResult {

    @NonNull
    public final List<PushSubscription> items;

    public SubscriptionResult(@NonNull List<PushSubscription> items) {
        this.items = items;
    }
}
