package app.calrotro.avatar;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.calrotro.onboarding.PageState;
import app.connection.display.PhotoCaptureCallback;

/**
 * Shows the avatar and stores a newly taken or picked picture. Picking one is optional, so Next
 * stays enabled.
 */
public class AvatarPresenter implements PageState, PhotoCaptureCallback {

    @NonNull
    public final AvatarSource avatar;
    @NonNull
    public final AvatarModel model;
    @NonNull
    public final MutableLiveData<Boolean> enabled = new MutableLiveData<>(true);

    public AvatarPresenter(@NonNull AvatarSource avatar, @NonNull AvatarModel model) {
        this.avatar = avatar;
        this.model = model;
    }

    @NonNull
    @Override
    public LiveData<Boolean> getEnabled() {
        return enabled;
    }

    /**
     * Shows the stored avatar again.
     */
    public void reset() {
        avatar.reload();
    }

    @Override
    public void onPhotoTaken(Bitmap bitmap) {
        if (bitmap != null) {
            model.setBitmap(bitmap);
            avatar.reload();
        }
    }

    @Override
    public void onError() {
    }
}
