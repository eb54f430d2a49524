/*
 * Base of a form field. The constructor registers the field in its FieldHost and adds a required
 * check. bind stores the layout field, lets the subclass build the view holder, and sets the
 * starting value. Values go through setDisplayText into displayText and the holder. They come out
 * through writeToJson into the form's JSON, nested under the request block when one is set.
 * Screens and activities are started through the host's fragment, which must be set first.
 */
package de.rendavia.mticket.view.field;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.model.favorites.BaseLayoutField;
import de.rendavia.mticket.view.FieldHost;
import de.rendavia.mticket.view.holder.FieldViewHolder;
import de.rendavia.mticket.view.validator.MessageValidator;
import de.rendavia.mticket.view.validator.ValidatorList;
import de.tickeos.mobile.android.R;

/**
 * One field of a shop form, of the type its layout field names: its views, its value, its checks,
 * and the screens it opens. It lives in the form's {@link FieldHost}.
 */
public abstract class ViewType {

    public final FieldHost rootView;
    public final ValidatorList validators = new ValidatorList();
    public BaseLayoutField layoutField;
    public FieldViewHolder viewHolder;
    public String displayText;
    public String fieldKey;

    public ViewType(@NonNull FieldHost rootView) {
        this.rootView = rootView;
        // The key is the field's position at creation, so the third field gets "2". It goes into
        // buildKey and fragment tags, so fields must be created in the same order each time.
        fieldKey = String.valueOf(rootView.fields.size());
        rootView.fields.add(this);
        // Added first, so the required check runs before any check a subclass adds.
        validators.add(new MessageValidator(this, rootView.getContext().getString(R.string.validator_required)));
    }

    /** Shows the layout field: its views are made and the field's value is set. */
    public View bind(@NonNull LayoutInflater inflater, @NonNull BaseLayoutField layoutField) {
        this.layoutField = layoutField;
        viewHolder = createViewHolder(inflater, layoutField);
        // Values that are not strings are not set here.
        if (layoutField.value instanceof String) {
            setValueString((String) layoutField.value);
        }
        // Read-only fields get no click listener, so their picking screen can't be opened.
        if (!isReadOnly()) {
            viewHolder.getView().setOnClickListener(v -> openLocationFragment(viewHolder));
        }
        return viewHolder.getView();
    }

    @NonNull
    public abstract FieldViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull BaseLayoutField layoutField);

    /** Opens the screen that picks the field's value; fields picked elsewhere have none. */
    public void openLocationFragment(@NonNull FieldViewHolder fieldViewHolder) {
    }

    public ValidatorList getValidators() {
        return validators;
    }

    public Context getContext() {
        return rootView.getContext();
    }

    public BaseLayoutField getLayoutField() {
        return layoutField;
    }

    public String getLayoutType() {
        return layoutField.getType() != null ? layoutField.getType() : "";
    }

    public FieldHost getRootView() {
        return rootView;
    }

    public FieldHost getFieldCallback() {
        return rootView;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    /** Only fields whose content says "readonly" can't be changed. */
    public boolean isReadOnly() {
        // Only a JSON primitive that reads true makes a field read-only. Missing content, a
        // missing key, JSON null, an object or an array all leave it editable.
        final JsonElement readOnly = layoutField != null ? layoutField.getContent() != null ? layoutField.getContent().get("readonly") : null : null;
        return readOnly instanceof JsonPrimitive && readOnly.getAsBoolean();
    }

    /** A field is required unless its content says "required": false. */
    public boolean isRequired() {
        final JsonElement required = layoutField != null && layoutField.getContent() != null ? layoutField.getContent().get("required") : null;
        // Required unless the key holds a primitive that reads false; a text "false" also counts,
        // because getAsBoolean parses strings.
        return !(required instanceof JsonPrimitive) || required.getAsBoolean();
    }

    public boolean hasValue() {
        // Optional fields always count as having a value; required ones need non-empty text.
        return !isRequired() || (displayText != null && !displayText.isEmpty());
    }

    public String buildKey(Class<?> type, String name) {
        // For example, Bundle.class, key "2" and name "state" give "android.os.Bundle.2.state".
        return type.getName() + "." + getFieldKey() + "." + name;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        // The host's fragment receives the result; FieldHost.dispatchActivityResult then hands it
        // to every field.
        rootView.getHostContainer().startActivityForResult(intent, requestCode);
    }

    /** Shows the field's screen in the library activity, under a tag naming the field. */
    public void showFragment(Fragment fragment, String tag) {
        final TickeosActivity activity = rootView.getHostContainer().getTickeosActivity();
        // Example: key "2", block "customer", name "city" and tag "map" give
        // "field:2/customer/city/map"; a null block is written as "null".
        activity.getEosFragmentManager().showFragment(fragment, "field:" + getFieldKey() + "/"
                + layoutField.getRequestBlock() + "/" + layoutField.getName() + "/" + tag);
    }

    public void setValueString(String value) {
        setDisplayText(value);
    }

    public void setValue(@NonNull JsonElement jsonElement) {
        // JSON null clears the text.
        setDisplayText(jsonElement.isJsonNull() ? null : jsonElement.getAsString());
    }

    public void setDisplayText(String text) {
        displayText = text;
        if (viewHolder != null) {
            viewHolder.setValue(text);
        }
    }

    public void setInfoText(CharSequence text) {
        if (viewHolder != null) {
            viewHolder.setInfo(text);
        }
    }

    /** Writes the field's value into the form's JSON, under its request block when it has one. */
    public void writeToJson(JsonObject jsonForm, boolean includeNull, boolean hideEmpty) {
        // hideEmpty drops only an empty string; a null value still goes on to the includeNull
        // check.
        if (hideEmpty && displayText != null && displayText.isEmpty()) {
            return;
        }
        // With includeNull, a missing value is written as JSON null.
        if (displayText != null || includeNull) {
            addValue(jsonForm, displayText == null ? null : new JsonPrimitive(displayText));
        }
    }

    public void addValue(JsonObject jsonForm, JsonElement value) {
        JsonObject target = jsonForm;
        // Example: block "customer" and name "city" put the value at jsonForm.customer.city.
        if (layoutField.getRequestBlock() != null) {
            if (!jsonForm.has(layoutField.getRequestBlock())) {
                // The first field of a block creates its object; later fields of the same block
                // add to it.
                jsonForm.add(layoutField.getRequestBlock(), new JsonObject());
            }
            target = jsonForm.getAsJsonObject(layoutField.getRequestBlock());
        }
        target.add(layoutField.getName(), value);
    }

    /** Runs the field's checks; the first that fails shows its message. */
    public boolean validate(boolean quick) {
        // The checks run in the order they were added, and the first failure stops the loop.
        for (int i = 0; i < validators.size(); i++) {
            if (!validators.get(i).validate(this, quick)) {
                if (viewHolder != null) {
                    viewHolder.setError(validators.get(i).getMessage());
                }
                return false;
            }
        }
        if (viewHolder != null) {
            // The error shown by an earlier failed check is cleared once all checks pass.
            viewHolder.setError(null);
        }
        return true;
    }

    /**
     * Empty hooks; subclasses with running work or saved state override them.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
