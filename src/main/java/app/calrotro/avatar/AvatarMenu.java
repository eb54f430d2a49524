/*
 * Handles the avatar menu's item clicks. The camera item starts a CameraPicker with the emoji
 * mask, and the gallery item starts a GalleryPicker masked the same way. Both pickers report to
 * the shared presenter. Each listener holds the fragment the camera picker needs, while the host
 * and the presenter come from the enclosing menu.
 */
package app.calrotro.avatar;

import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.connection.display.CameraPicker;
import app.connection.display.GalleryPicker;
import app.main.ScreenHost;
import app.ui.BaseFragment;

import de.talnolor.android.R;

/**
 * The avatar picture menu: take a photo or pick one from the gallery, cut to the emoji mask.
 */
public class AvatarMenu {

    @NonNull
    public final ScreenHost host;
    @NonNull
    public final AvatarPresenter presenter;

    public AvatarMenu(@NonNull ScreenHost host, @NonNull AvatarPresenter presenter) {
        this.host = host;
        this.presenter = presenter;
    }

    public class MenuClickListener implements MenuItem.OnMenuItemClickListener {
        @NonNull
        public final BaseFragment fragment;

        public MenuClickListener(@NonNull BaseFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The camera picker gets the mask as a drawable, while the gallery picker takes its
            // resource id through setMask, which must be called before pick.
            if (item.getItemId() == de.talnolor.common.R.id.calrotro_action_camera) {
                new CameraPicker(host.getContext(), fragment, fragment, presenter,
                        ContextCompat.getDrawable(host.getContext(), R.drawable.haf_emoji_mask)).takePicture();
                return true;
            } else if (item.getItemId() == de.talnolor.common.R.id.calrotro_action_gallery) {
                GalleryPicker picker = new GalleryPicker(host.getActivity(), host.getMapCallbacks(), host.getPageHost(), presenter);
                picker.setMask(R.drawable.haf_emoji_mask);
                picker.pick();
                return true;
            }
            // False leaves any other menu item to the remaining handlers.
            return false;
        }
    }
}
