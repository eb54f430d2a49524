/*
 * Builds a vertical form from layout blocks and keeps three insertion-ordered maps keyed by field.
 * The maps tie each field to its input, to its error line and, for stop fields, to the ViewType
 * that renders it. bind clears the maps and rebuilds them, and addField picks the widget by the
 * field's type string. validate rechecks only the zone inputs through their ZoneCheck flags.
 * getValues reads the inputs and then lets each ViewType write into the same JSON, while
 * showErrors routes errors by field name to the error lines; all three see only the form from the
 * last bind.
 */
package de.rendavia.mticket.view.form;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import de.rendavia.mticket.model.error.ValidationError;
import de.rendavia.mticket.model.favorites.BaseLayout;
import de.rendavia.mticket.model.favorites.BaseLayoutField;
import de.rendavia.mticket.view.FieldHost;
import de.rendavia.mticket.view.edittext.zone.ZoneCompoundView;
import de.rendavia.mticket.view.field.LocationViewType;
import de.rendavia.mticket.view.field.ViewType;
import de.tickeos.mobile.android.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A form of the shop's layout blocks: each block's headline and hint, then one input per field
 * (a check box for yes/no fields, a text field otherwise, plain text for info fields). The entered
 * values are read back as JSON, grouped by the fields' request blocks.
 */
public class LayoutFormView extends FieldHost {

    /**
     * Holds the fields that have a value input, each with its own error line in errorViews; info
     * texts and stop fields never go in, so they give no value in getValues' first loop and no
     * target in showErrors.
     */
    private final Map<BaseLayoutField, View> inputs = new LinkedHashMap<>();
    private final Map<BaseLayoutField, TextView> errorViews = new LinkedHashMap<>();
    /**
     * Holds only stop fields, which write their own values in getValues.
     */
    private final Map<BaseLayoutField, ViewType> fieldTypes = new LinkedHashMap<>();

    public LayoutFormView(Context context) {
        this(context, null);
    }

    public LayoutFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Converts dp to pixels by truncating: at density 2.625, dp(12) is 31.5, giving 31.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /** Shows the blocks, replacing any form shown before. */
    public void bind(List<BaseLayout> blocks) {
        // Everything is cleared before the null check, so bind(null) leaves an empty form whose
        // getValues returns an empty object.
        removeAllViews();
        inputs.clear();
        errorViews.clear();
        fieldTypes.clear();
        fields.clear();
        if (blocks == null) {
            return;
        }
        for (BaseLayout block : blocks) {
            if (block.hasHeadline()) {
                final TextView headline = new TextView(getContext());
                headline.setText(block.getHeadline());
                headline.setTypeface(Typeface.DEFAULT_BOLD);
                headline.setPadding(0, dp(12), 0, dp(4));
                addView(headline);
            }
            if (block.hasHintText()) {
                final TextView hint = new TextView(getContext());
                hint.setText(block.getHintText());
                addView(hint);
            }
            // A block may carry only a headline and hint; a null field list adds no inputs.
            if (block.getFields() == null) {
                continue;
            }
            for (BaseLayoutField field : block.getFields()) {
                addField(field);
            }
        }
    }

    private void addField(BaseLayoutField field) {
        // A missing type becomes the empty string, which falls to the default branch and gets a
        // plain text input.
        final String type = field.getType() != null ? field.getType() : "";
        // The preset value is turned into text whatever its kind, so a boolean true becomes
        // "true", which is what checks a box below.
        final String value = field.value != null ? String.valueOf(field.value) : null;
        final View input;
        switch (type) {
            case "checkbox":
            case "boolean":
                final CheckBox checkBox = new CheckBox(getContext());
                checkBox.setText(field.getLabel());
                checkBox.setChecked("true".equals(value));
                input = checkBox;
                break;
            case "info":
            case "label":
            case "text_block":
                final TextView info = new TextView(getContext());
                // Shows the label if present, else the preset value; if both are null the text is
                // empty.
                info.setText(field.getLabel() != null ? field.getLabel() : value);
                addView(info);
                // Returns before the shared tail, so there is no error line and no entry in
                // inputs.
                return;
            case "location":
            case "via":
                // A stop (or the stops of a via) picked in the host app's station finder or the shop's stop search.
                final LocationViewType location = new LocationViewType(this);
                addView(location.bind(LayoutInflater.from(getContext()), field));
                // Kept apart from inputs because this type adds its own views and later writes its
                // own JSON.
                fieldTypes.put(field, location);
                return;
            case "zone":
                // The zones, one input each; its content names how many, how many are required and their length.
                addLabel(field);
                // Without content, every setting below reads as 0 through intOf.
                final JsonObject content = field.getContent() != null ? field.getContent() : new JsonObject();
                final ZoneCompoundView zones = new ZoneCompoundView(getContext());
                // Keys missing from content give 0, and a missing input_kind gives "numeric".
                zones.configure(null, intOf(content, "required"), intOf(content, "count"), intOf(content, "min_length"),
                        intOf(content, "max_length"), content.has("input_kind") ? content.get("input_kind").getAsString() : "numeric");
                input = zones;
                break;
            default:
                if (!TextUtils.isEmpty(field.getLabel())) {
                    final TextView label = new TextView(getContext());
                    label.setText(field.getLabel());
                    label.setPadding(0, dp(8), 0, 0);
                    addView(label);
                }
                final EditText editText = new EditText(getContext());
                editText.setInputType(inputTypeOf(type));
                // Only a preset value is put in, so an empty field keeps showing the description
                // as its hint.
                if (value != null) {
                    editText.setText(value);
                }
                if (!TextUtils.isEmpty(field.getDescription())) {
                    editText.setHint(field.getDescription());
                }
                input = editText;
                break;
        }
        // Every input that reaches here gets an error line right below it, which starts hidden.
        addView(input);
        final TextView error = new TextView(getContext());
        error.setTextColor(0xFFD32F2F);
        error.setVisibility(GONE);
        addView(error);
        inputs.put(field, input);
        errorViews.put(field, error);
        // The zone input reports its state to a ZoneCheck that writes into this field's error
        // line; validate later reads the same object back from the callback field.
        if (input instanceof ZoneCompoundView) {
            ((ZoneCompoundView) input).setCallback(new ZoneCheck(error));
        }
    }

    /**
     * Adds the same optional label as the default branch, for zone inputs.
     */
    private void addLabel(BaseLayoutField field) {
        if (!TextUtils.isEmpty(field.getLabel())) {
            final TextView label = new TextView(getContext());
            label.setText(field.getLabel());
            label.setPadding(0, dp(8), 0, 0);
            addView(label);
        }
    }

    /**
     * A missing key gives 0; a present key is read as an int by Gson.
     */
    private static int intOf(JsonObject content, String name) {
        return content.has(name) ? content.get(name).getAsInt() : 0;
    }

    /** Checks the zone inputs again (each shows its message); true when each takes what is entered. */
    public boolean validate() {
        // Only zone inputs are checked, so check boxes, text inputs and stop fields never make
        // this false.
        boolean valid = true;
        for (View input : inputs.values()) {
            if (input instanceof ZoneCompoundView) {
                ((ZoneCompoundView) input).refreshState();
                // Reads the flag kept by the ZoneCheck set in addField. onReject sets it, onAccept
                // clears it and it starts false, so a zone input that has reported neither counts
                // as valid.
                valid &= !((ZoneCheck) ((ZoneCompoundView) input).callback).rejected;
            }
        }
        return valid;
    }

    /** Shows under the zones whether what is entered can be taken. */
    private static final class ZoneCheck implements ZoneCompoundView.Callback {

        private final TextView error;
        /**
         * Shared with validate, which reads it after refreshState.
         */
        private boolean rejected;

        ZoneCheck(TextView error) {
            this.error = error;
        }

        @Override
        public void onReject() {
            rejected = true;
            error.setText(R.string.tickeos_validator_zones);
            error.setVisibility(VISIBLE);
        }

        @Override
        public void onRefresh() {
        }

        @Override
        public void onSubmit() {
        }

        @Override
        public void onAccept() {
            rejected = false;
            error.setVisibility(GONE);
        }

        @Override
        public void moveCursorToEnd() {
        }
    }

    /**
     * Maps the field type to a keyboard kind; any type not listed, including "", gets plain text.
     */
    private static int inputTypeOf(String type) {
        switch (type) {
            case "password":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            case "email":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            case "number":
            case "integer":
                return InputType.TYPE_CLASS_NUMBER;
            case "phone":
                return InputType.TYPE_CLASS_PHONE;
            case "date":
                return InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE;
            default:
                return InputType.TYPE_CLASS_TEXT;
        }
    }

    /** The entered values by field name, inside an object per request block when a field has one. */
    public JsonObject getValues() {
        // Values are written in bind order, so a later field with the same name in the same object
        // replaces the earlier one.
        final JsonObject values = new JsonObject();
        for (Map.Entry<BaseLayoutField, View> entry : inputs.entrySet()) {
            final BaseLayoutField field = entry.getKey();
            // Unnamed fields have no key in the JSON and are skipped.
            if (field.getName() == null) {
                continue;
            }
            JsonObject target = values;
            // A field with request block "b" and name "n" ends up at values.b.n; the first such
            // field creates the block object and later ones reuse it.
            if (!TextUtils.isEmpty(field.getRequestBlock())) {
                if (!values.has(field.getRequestBlock())) {
                    values.add(field.getRequestBlock(), new JsonObject());
                }
                target = values.getAsJsonObject(field.getRequestBlock());
            }
            final View input = entry.getValue();
            if (input instanceof CheckBox) {
                target.addProperty(field.getName(), ((CheckBox) input).isChecked());
            } else if (input instanceof ZoneCompoundView) {
                target.addProperty(field.getName(), ((ZoneCompoundView) input).getValue());
            } else if (input instanceof EditText) {
                target.addProperty(field.getName(), ((EditText) input).getText().toString());
            }
        }
        for (ViewType type : fieldTypes.values()) {
            // Stop fields write into the whole result object themselves, after all the other
            // inputs.
            type.writeToJson(values, false, false);
        }
        return values;
    }

    /** Shows each error under its field; errors of no shown field are returned. */
    public List<ValidationError> showErrors(List<ValidationError> errors) {
        final List<ValidationError> unmatched = new ArrayList<>();
        // All error lines are hidden first so errors from an earlier call do not linger; with null
        // errors this only clears them.
        for (TextView view : errorViews.values()) {
            view.setVisibility(GONE);
        }
        if (errors == null) {
            return unmatched;
        }
        for (ValidationError error : errors) {
            TextView target = null;
            // Searches linearly by name; when names repeat, the first field in bind order gets the
            // error.
            for (Map.Entry<BaseLayoutField, TextView> entry : errorViews.entrySet()) {
                if (entry.getKey().getName() != null && entry.getKey().getName().equals(error.field_name)) {
                    target = entry.getValue();
                    break;
                }
            }
            if (target != null) {
                target.setText(error.error_message);
                target.setVisibility(VISIBLE);
            } else {
                // Errors for stop fields, info texts or unknown names come back here for the
                // caller to show elsewhere.
                unmatched.add(error);
            }
        }
        return unmatched;
    }
}
