package app.settings;

import android.widget.TextView;

import app.ui.BaseFragment;

/**
 * Base of the screens that edit a mobility profile: a title and a subtitle view that the
 * profile's live title and subtitle are shown in.
 */
public abstract class ProfileScreen extends BaseFragment {

    public TextView titleView;
    public TextView subtitleView;
}
