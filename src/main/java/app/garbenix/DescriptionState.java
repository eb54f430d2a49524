/*
 * Derives the description from the request LiveData, and the visibility from the description, so
 * both follow each newly published request. Entries appear in the iteration order of the request's
 * option map.
 */
package app.garbenix;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import app.main.AppConfig;
import app.util.HafasUtils;
import c.a.r.stationtable.StationTableRequest;

import de.talnolor.data.request.options.model.RequestOption;

import java.util.Map;

/**
 * The one-line description of a station board request's options (every option set to something
 * other than its default, by its label haf_option_&lt;key&gt; and value), and whether it is shown:
 * only with REQUEST_OPTIONS_DESCRIPTION_SHOW and a non-empty description.
 */
public class DescriptionState {

    @NonNull
    public final Context context;
    @NonNull
    public final LiveData<String> description;
    @NonNull
    public final LiveData<Boolean> visible;

    public DescriptionState(@NonNull Context context, @NonNull LiveData<StationTableRequest> request) {
        this.context = context;
        // Transformations.map runs describe only while the result is observed; the screen observes
        // it for as long as its view lives.
        this.description = Transformations.map(request, this::describe);
        // An empty description gives false even when the setting is on.
        this.visible = Transformations.map(description, text ->
                AppConfig.sharedInstance.isOptionsDescriptionShown() && text != null && text.length() > 0);
    }

    /**
     * Worked example: options {A=true, B=false, C=5} where C defaults to 3 give "<label A>, <label
     * C>: 5". B is dropped as false, and C is kept because 5 differs from 3.
     */
    @NonNull
    public final String describe(@Nullable StationTableRequest request) {
        StringBuilder text = new StringBuilder();
        if (request == null) {
            // A null request gives "", so the description is hidden.
            return "";
        }
        for (Map.Entry<String, Object> entry : request.options.entrySet()) {
            Object value = entry.getValue();
            // Defaults come from the request's option definitions. A key without a definition is
            // never treated as being at its default.
            RequestOption option = request.getOptions().get(entry.getKey());
            if (value == null || (option != null && value.equals(option.getDefaultValue()))) {
                continue;
            }
            // A false boolean counts as switched off and is left out, even when its default is
            // true.
            if (value instanceof Boolean && !(Boolean) value) {
                continue;
            }
            if (text.length() > 0) {
                text.append(", ");
            }
            // The resource name is the lowercased key, e.g. key "Products" looks up
            // "haf_option_products". When no such string exists, the raw key is shown.
            text.append(HafasUtils.getStringByNameOrDefault(context, "haf_option_" + entry.getKey().toLowerCase(), entry.getKey()));
            // Boolean options show only their label; other values are appended after a colon.
            if (!(value instanceof Boolean)) {
                text.append(": ").append(value);
            }
        }
        return text.toString();
    }
}
