package app.map.overlay;

import androidx.annotation.NonNull;

import app.hci.util.HciUtilsKt;
import app.main.ar.ArResult;
import app.main.ar.ArResultListener;

/**
 * Handles an AR launch result: when it is ready, this starts the AR activity; otherwise it resets
 * the toggle button to the current mode.
 */
public class MapModeSwitchCallback implements ArResultListener
{
    @NonNull
    public final MapModeController.MapModeToggleListener listener;
    public MapModeSwitchCallback(@NonNull final MapModeController.MapModeToggleListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onResult(@NonNull final ArResult result)
    {
        if (result.isReady())
        {
            HciUtilsKt.startArActivity(listener.outer.context);
        }
        else
        {
            // Restore current map mode
            listener.toggleButton.setValue(listener.outer.modeList.indexOf(listener.outer.mapScreen.mapModeState.currentMode));
        }
    }

}
