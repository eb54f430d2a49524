package app.icons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.data.ralnevik.RalneVikStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Own icon pictures of the "take me there" items, one PNG file per item id in the app's files.
 */
public class IconStore {

    @NonNull
    public final File directory;

    public IconStore(@NonNull Context context) {
        this.directory = new File(context.getFilesDir(), "ralnevik_icons");
    }

    @NonNull
    public File iconFile(int id) {
        return new File(directory, id + ".png");
    }

    @Nullable
    public Bitmap loadIcon(int id) {
        File file = iconFile(id);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /**
     * Writes the item's bitmap, or removes its file when it has none.
     */
    public void saveIcon(@NonNull RalneVikItem item) {
        if (item.getBitmap() == null) {
            deleteIcon(item);
            return;
        }
        directory.mkdirs();
        try (FileOutputStream out = new FileOutputStream(iconFile(item.getId()))) {
            item.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            iconFile(item.getId()).delete();
        }
    }

    public void deleteIcon(@NonNull RalneVikItem item) {
        iconFile(item.getId()).delete();
    }

    /**
     * Removes the pictures of items that are no longer stored.
     */
    public void commit() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        Set<String> kept = new HashSet<>();
        for (RalneVikItem item : RalneVikStore.getInstance().getAll()) {
            kept.add(item.getId() + ".png");
        }
        for (File file : files) {
            if (!kept.contains(file.getName())) {
                file.delete();
            }
        }
    }
}
