/*
 * Picks a default icon when the edited item has no drawable yet. It takes the first id from the
 * icon id list that no stored item uses as its icon key, and selects it through the inherited
 * selectIconKey. Stored items that are null or have no icon key are skipped. If every id is taken,
 * nothing is selected.
 */
package app.ralnevik.editor;

import android.content.Context;

import androidx.annotation.NonNull;

import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.data.ralnevik.RalneVikStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DefaultIconEditor extends ItemEditViewModel {

    public DefaultIconEditor(@NonNull Context context, @NonNull RalneVikItem item) {
        super(context, item);

        if (icons.getDrawable(item) == null) {
            // item has no icon, so set the first unused default icon
            RalneVikStore store = RalneVikStore.getInstance();
            // A mutable copy is needed because the list returned by Arrays.asList has a fixed size
            // and rejects remove.
            List<String> unusedIcons = new ArrayList<>(Arrays.asList(icons.iconIds));
            for (int i = 0; i < store.getItemCount(); i++) {
                RalneVikItem current = store.getItem(i);
                if (current != null && current.getIconKey() != null) {
                    unusedIcons.remove(current.getIconKey());
                }
            }
            if (!unusedIcons.isEmpty()) {
                final String defaultIconKey = unusedIcons.get(0);
                selectIconKey(defaultIconKey);
            }
        }
    }
}
