package app.push.subscribe;

import android.os.Handler;
import android.os.Looper;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import app.main.ScreenHost;
import app.ui.BaseFragment;

/**
 * A screen shown as a tab of the alarm centre: it knows the screen it was opened from
 * (previousScreen), whether it is resumed, and a handler for the UI thread.
 */
public abstract class SubscriptionsTabScreen extends BaseFragment {

    @Nullable
    public final BaseFragment previousScreen;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean resumed;

    public SubscriptionsTabScreen(@NonNull ScreenHost appContext, @Nullable BaseFragment previousScreen) {
        super(appContext);
        this.previousScreen = previousScreen;
    }

    @Override
    public void applyResumedState() {
        super.applyResumedState();
        resumed = true;
    }

    /**
     * Keeps the button checked as the live data says, while this screen's view lives.
     */
    public void observeChecked(@Nullable CompoundButton button, @NonNull LiveData<Boolean> data) {
        if (button != null) {
            data.observe(getViewLifecycleOwner(), checked -> button.setChecked(Boolean.TRUE.equals(checked)));
        }
    }
}
