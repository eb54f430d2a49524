/*
 * Gives screens the hosting activity, its context and workspace, and the navigator, map and review
 * helpers that the getters return.
 */
package app.main;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.app.main.workspace.Workspace;

public interface ScreenHost {
	ScreenMarker getScreenState();

	ReviewActivityCallbacks getMapCallbacks();

	AppCompatActivity getActivity();

	Context getContext();

	ConnectionStackNavigator getPageHost();

	MapCallbacks getDialogHost();

	Workspace getWorkspace();

	ScreenState getResultHost();
}
