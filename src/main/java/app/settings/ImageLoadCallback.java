package app.settings;

import android.view.View;

import app.connection.display.ViewUtils;
import de.talnolor.ui.view.JourneyDetailsImageView;

/**
 * Once the trip's image has loaded, shows it (or keeps it hidden when loading failed) and hands
 * the loaded trip to the stop list.
 */
public class ImageLoadCallback implements JourneyDetailsImageView.ImageLoadingCallback {

    public final JourneyDetailsScreen screen;

    public ImageLoadCallback(JourneyDetailsScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onImageLoaded(boolean success) {
        ViewUtils.setVisibilityOrDefault(screen.imageView, success, View.GONE);
        screen.content.setTrip(screen.journey);
    }
}
