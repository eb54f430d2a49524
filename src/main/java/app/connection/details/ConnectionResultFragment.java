package app.connection.details;

import android.view.View;

import androidx.annotation.Nullable;

import app.ui.BaseFragment;

import de.talnolor.common.R;

/**
 * A page that holds the trip overview together with a button that shows its connections on the
 * map. The overview tells it whether its time matrix is shown; the matrix covers the list, so the
 * map button is hidden meanwhile.
 */
public class ConnectionResultFragment extends BaseFragment {
    public boolean matrixShown;

    public void updateMapButton(@Nullable View root) {
        if (root == null) {
            return;
        }
        View button = root.findViewById(R.id.button_result_map);
        if (button != null) {
            button.setVisibility(matrixShown ? View.GONE : View.VISIBLE);
        }
    }
}
