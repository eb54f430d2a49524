/*
 * Stores the avatar as PNG bytes under "avatar" in the "calrotro" preference store and hands it
 * out as a bitmap or drawable. Passing null to setBitmap removes the key, after which getBitmap
 * returns null and getDrawable falls back to the placeholder.
 */
package app.calrotro.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.storage.PreferenceStore;
import app.storage.StorageFactory;

import de.talnolor.android.R;

import java.io.ByteArrayOutputStream;

/**
 * The child's avatar picture, kept in the "calrotro" storage; a placeholder while none is set.
 */
public class AvatarModel {

    public static final String KEY_AVATAR = "avatar";

    @NonNull
    public final Context context;
    @NonNull
    public final PreferenceStore storage;

    public AvatarModel(@NonNull Context context) {
        this.context = context;
        this.storage = StorageFactory.getStorage("calrotro");
    }

    @Nullable
    public Bitmap getBitmap() {
        byte[] bytes = storage.getBytes(KEY_AVATAR);
        // decodeByteArray returns null for bytes it cannot decode, so a damaged entry also ends up
        // showing the placeholder.
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public void setBitmap(@Nullable Bitmap bitmap) {
        if (bitmap == null) {
            storage.remove(KEY_AVATAR);
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value, so the stored picture keeps every pixel,
        // including the transparency around the mask.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        storage.putBytes(KEY_AVATAR, out.toByteArray());
    }

    @Nullable
    public Drawable getDrawable() {
        Bitmap bitmap = getBitmap();
        return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap)
                : ContextCompat.getDrawable(context, R.drawable.haf_emoji_placeholder);
    }
}
