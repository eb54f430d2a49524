/*
 * Builds the info screen in code rather than from a layout: a scroll view wrapping a vertical
 * list. The list's lines and buttons are rebuilt on every resume, so a login, logout or backend
 * change made elsewhere shows when the screen returns. The list reference is dropped when the view
 * is destroyed, and showInfo does nothing while it is absent.
 */
package de.rendavia.mticket.options;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.rendavia.mticket.TickeosFragment;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.session.MobileShopSession;
import de.tickeos.mobile.android.R;

/**
 * Information about the shop connection: the backend, the customer logged in, and a logout.
 * With more than one backend, another can be chosen.
 */
public class InfoOptionFragment extends TickeosFragment {

    public LinearLayout content;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        final ScrollView scrollView = new ScrollView(inflater.getContext());
        content = new LinearLayout(inflater.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels with the screen density; at density 2.0 that is 32 px,
        // truncated by the int cast.
        final int padding = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        scrollView.addView(content);
        return scrollView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getString(R.string.tickeos_title_info));
        showInfo();
    }

    private void showInfo() {
        if (content == null) {
            return;
        }
        // Removing the old views first keeps repeated resumes from stacking duplicate lines and
        // buttons.
        content.removeAllViews();
        final Context context = requireContext();
        addLine(getString(R.string.tickeos_info_backend, BackendManager.getActiveBackend().getName()));
        // Counts as logged in only when a session exists and it uses credentials. With a null
        // username the line still reads as not logged in, yet the logout button below appears
        // because it depends on loggedIn alone.
        final boolean loggedIn = MobileShopSession.isLoggedIn(context) && MobileShopSession.usesCredentials(context);
        final String username = MobileShopSession.getUsername(context);
        addLine(loggedIn && username != null
                ? getString(R.string.tickeos_info_user, username)
                : getString(R.string.tickeos_info_not_logged_in));
        if (loggedIn) {
            final Button logout = new Button(context);
            logout.setText(R.string.tickeos_btn_logout);
            logout.setOnClickListener(v -> {
                // Disabling the button makes further taps do nothing until the next resume
                // rebuilds the list.
                MobileShopSession.requestLogout(v.getContext().getApplicationContext());
                v.setEnabled(false);
            });
            content.addView(logout);
        }
        // The backend choice is offered only when more than one backend exists.
        if (BackendManager.getBackendCount() > 1) {
            final Button backend = new Button(context);
            backend.setText(R.string.tickeos_backend_selection_title);
            backend.setOnClickListener(v -> BackendManager.createSelectionDialog(v.getContext(), true).show());
            content.addView(backend);
        }
    }

    private void addLine(CharSequence text) {
        final TextView view = new TextView(content.getContext());
        view.setText(text);
        view.setPadding(0, 0, 0, (int) (8 * getResources().getDisplayMetrics().density));
        content.addView(view);
    }

    @Override
    public void onDestroyView() {
        content = null;
        super.onDestroyView();
    }
}
