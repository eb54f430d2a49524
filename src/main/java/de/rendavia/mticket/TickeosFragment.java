package de.rendavia.mticket;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Base of the library's screens shown in {@link TickeosActivity}.
 */
public class TickeosFragment extends Fragment {

    /** The screen's arguments, created (empty) when it has none yet. */
    public Bundle initArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
            setArguments(arguments);
        }
        return arguments;
    }

    /** The hosting library activity, or null when not attached to one. */
    public TickeosActivity getTickeosActivity() {
        return getActivity() instanceof TickeosActivity ? (TickeosActivity) getActivity() : null;
    }

    /** The screen manager of the hosting library activity. */
    public EosFragmentManager getEosFragmentManager() {
        return ((TickeosActivity) requireActivity()).getEosFragmentManager();
    }

    /** Sets the activity's title to the screen's title. */
    public void setTitle(CharSequence title) {
        if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    /** Whether the screen is for a logged-in user only; screens open to everyone say false. */
    public boolean isAuthenticationRequired() {
        return true;
    }
}
