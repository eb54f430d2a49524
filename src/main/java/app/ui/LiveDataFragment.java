/*
 * Connects LiveData to views through observers tied to this fragment's lifecycle, so they are
 * removed once it is destroyed. Each method wraps the view in its binding class and does nothing
 * for a null view. Every call adds a new observer, so binding one view twice registers two
 * observers.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import app.main.ScreenHost;
import app.ui.live.ContentDescriptionBinding;
import app.ui.live.ResourceTextBinding;
import app.ui.live.StringResource;
import app.ui.live.VisibilityBinding;

public class LiveDataFragment extends BaseFragment {

    public LiveDataFragment() {
        super();
    }

    @Deprecated
    public LiveDataFragment(ScreenHost screenHost) {
        super(screenHost);
    }

    public final void bindStringLiveData(View view, @NonNull final LiveData<String> liveData) {
        if (view != null) {
            liveData.observe(this, new ContentDescriptionBinding<>(view));
        }
    }

    public final void bindTextLiveData(TextView textView, @NonNull final LiveData<StringResource> liveData) {
        if (textView != null) {
            liveData.observe(this, new ResourceTextBinding<>(textView));
        }
    }

    public final void bindBooleanLiveData(View view, @NonNull final LiveData<Boolean> liveData) {
        if (view != null) {
            liveData.observe(this, new VisibilityBinding<>(view));
        }
    }
}
