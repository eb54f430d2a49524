package app.push.list;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.PushSubscription;

/**
 * One row of the alert list: a stored push alert and what a tap on it does.
 */
public class SubscriptionItem {

    public final PushSubscription subscription;
    @Nullable
    public final Runnable onClick;

    public SubscriptionItem(@NonNull PushSubscription subscription, @Nullable Runnable onClick) {
        this.subscription = subscription;
        this.onClick = onClick;
    }
}
