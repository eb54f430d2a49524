/*
 * Shows each non-null error message from the connection view model as a short toast on the
 * fragment's context. Null values, which are posted for results that are not errors, are ignored.
 */
package app.connection.kids;

import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

public class ErrorObserver implements Observer {
	public final ConnectionDetailsFragment fragment;

	public ErrorObserver(ConnectionDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onChanged(@Nullable Object o) {
		CharSequence message = (CharSequence) o;
		if (message != null) {
			Toast.makeText(this.fragment.getContext(), message, Toast.LENGTH_SHORT).show();
		}
	}
}
