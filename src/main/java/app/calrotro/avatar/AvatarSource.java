package app.calrotro.avatar;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

/**
 * The avatar drawable as live data, read from the model.
 */
public class AvatarSource extends MutableLiveData<Drawable> {

    @NonNull
    public final AvatarModel model;

    public AvatarSource(@NonNull AvatarModel model) {
        this.model = model;
        reload();
    }

    public void reload() {
        setValue(model.getDrawable());
    }
}
