package app.connection.display.options;

import android.content.Context;

import androidx.annotation.Nullable;

import app.request.task.ConnectionListItem;

import de.talnolor.data.request.options.model.EnumerableRequestOption;
import de.talnolor.data.request.options.model.RequestOption;
import de.talnolor.data.request.options.ui.OptionUiDefinition;

/**
 * Titles of option UI entries and the request options they stand for.
 */
public final class OptionLabels {

    private OptionLabels() {
    }

    /**
     * The string resource named by the entry's name id; the name id itself when there is none.
     */
    public static String getOptionTitle(Context context, OptionUiDefinition definition) {
        String nameId = definition.getNameId();
        if (nameId == null) {
            return "";
        }
        int id = context.getResources().getIdentifier(nameId, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : nameId;
    }

    /**
     * The request's option under that key when it is a choice of values, else null.
     */
    @Nullable
    public static EnumerableRequestOption findEnumerableOption(ConnectionListItem request, String key) {
        RequestOption option = request.getOptions().get(key);
        return option instanceof EnumerableRequestOption ? (EnumerableRequestOption) option : null;
    }
}
