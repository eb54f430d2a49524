/*
 * Lays out a configured number of ZoneInputField fields, collects their entries as a list or a
 * comma-separated string, and reports acceptance to a Callback. configure builds the fields and
 * makes this view the validation listener and editor-action listener of each one. Every text
 * change runs focusNextEmpty and then refreshState, which calls onRefresh and then onAccept or
 * onReject. Programmatic writes go through setValueAt, which silences the listener. normalizeList
 * removes duplicates and sorts according to the backend settings.
 */
package de.rendavia.mticket.view.edittext.zone;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.view.edittext.ValidatedInput;
import de.rendavia.mticket.view.field.FocusHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

public final class ZoneCompoundView extends LinearLayout
    implements TextView.OnEditorActionListener, ValidatedInput.Listener,
    FocusHost.Host {
    /**
     * Receives acceptance changes and submit requests; refreshState does nothing while this is
     * null.
     */
    public Callback callback;

    /**
     * Number of text fields created
     */
    public int count = 0;

    /**
     * Number of required text field inputs
     */
    public int requiredCount = 0;

    /**
     * Min length of the text fields
     */
    public int minLength = 0;

    /**
     * Max length of the text fields
     */
    public int maxLength = 0;

    /**
     * Number of rows when the text fields are split into rows of four
     */
    public int rowCount = 0;

    /**
     * Storage of the text fields
     */
    public final List<ZoneInputField> inputs = new ArrayList<>();

    public ZoneCompoundView(Context paramContext) {
        super(paramContext);

        setWillNotDraw(false);
        setLayoutParams(createLayoutParams());
        setOrientation(HORIZONTAL);
    }

    /**
     * Creates layout parameters that fill the available width and share it by weight
     */
    public static LayoutParams createLayoutParams() {
        LayoutParams localLayoutParams = new LayoutParams(-1, -2);
        localLayoutParams.weight = 1.0F;

        return localLayoutParams;
    }

    private void clearAll() {
        for (int i = 0; i < this.inputs.size(); i++) {
            // Writing null through setValueAt empties each field without triggering the validation
            // listener.
            setValueAt(i, null);
        }
    }

    /**
     * Moves the focus to the first empty text field once the given input has reached the max length
     * @param paramString the input of the text field that changed
     */
    private void focusNextEmpty(String paramString) {
        // The first empty field in list order gets focus, which is not necessarily the field after
        // the changed one; with maxLength 0, an empty text also matches.
        if (paramString.length() == this.maxLength) {
            for (int i = 0; i < this.inputs.size(); i++) {
                if ((this.inputs.get(i)).getText().length() == 0) {
                    (this.inputs.get(i)).requestFocus();

                    return;
                }
            }
        }
    }

    /**
     * Reports to the callback whether the current inputs are acceptable
     */
    public final void refreshState() {
        if (this.callback != null) {
            // With no fields, the input can never be accepted.
            if (this.count <= 0) {
                this.callback.moveCursorToEnd();
                this.callback.onReject();

                return;
            }
            this.callback.onRefresh();

            List nonEmptyList = collectNonEmpty();
            int validLength = 0;
            int invalidLength = 0;
            for (int i = 0; i < nonEmptyList.size(); i++) {
                String text = (String) nonEmptyList.get(i);

                // Counts each non-empty text inside minLength..maxLength as valid and each text
                // outside that range as invalid. With maxLength 0, every non-empty text counts as
                // invalid, but the check below then ignores the counts.
                if ((text.length() > this.maxLength) || (text.length() < this.minLength)) {
                    if (text.length() > 0) {
                        invalidLength++;
                    }
                } else {
                    validLength++;
                }
            }
            // Example: with minLength 2, maxLength 3 and requiredCount 2, the texts "AB" and "C"
            // give one valid and one invalid text, so the input is rejected; "AB" and "CDE" are
            // accepted.
            if ((this.maxLength != 0) && ((validLength < this.requiredCount) || (invalidLength != 0))) {
                this.callback.onReject();
                return;
            }
            this.callback.onAccept();
        }
    }

    /**
     * Notifies the callback when an editor action submits the input
     * @param paramTextView the text view
     * @param paramInt the action taken
     * @param paramKeyEvent the key event triggering the callback
     * @return true if a callback was initiated
     */
    @Override
    public final boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent) {
        // The Done and Next actions, and an Enter key press reported as IME_NULL, all submit;
        // other actions are left to the default handling.
        switch (paramInt) {
        case EditorInfo.IME_NULL:
        case EditorInfo.IME_ACTION_NEXT:
        case EditorInfo.IME_ACTION_DONE:
            LogCat.v("ZoneCompoundView", "onEditorAction actionId " + paramInt);

            this.callback.onSubmit();
            return true;
        default:
            break;
        }

        return false;
    }

    @Override
    public final void onMeasure(int paramInt1, int paramInt2) {
        super.onMeasure(paramInt1, paramInt2);

        // After the normal measure, fields in the last row get the first field's width, so a
        // partial last row is not stretched across the full width.
        if ((this.inputs.size() > 0) && (this.rowCount > 0)) {
            int size = this.inputs.get(0).getWidth();

            // Example: with count 6 and rowCount 2, indices 4 and 5 get the width of field 0.
            for (int i = (this.rowCount - 1) * 4; i < Math.min(this.rowCount * 4, this.count); i++) {
                if ((i >= 0) && (i < this.inputs.size())) {
                    LayoutParams newLayout = createLayoutParams();
                    newLayout.width = size;

                    (this.inputs.get(i)).setLayoutParams(newLayout);
                }
            }
        }
    }

    public final void setCallback(Callback paramCallback) {
        this.callback = paramCallback;
    }

    @Override
    public final void onInvalid(String paramString) {
        focusNextEmpty(paramString);

        refreshState();
    }

    /**
     *
     * @param window - the window whose soft input mode is adjusted when a field gets the focus
     * @param requiredCount - the number of required input text fields
     * @param fieldCount - the number of input text fields to create
     * @param minLength - the min length the input text fields
     * @param maxLength - the max length of the input text fields
     * @param inputKindString - the kind of input field to create
     */
    public final void configure(Window window, int requiredCount, int fieldCount, int minLength, int maxLength, String inputKindString) {
        this.requiredCount = requiredCount;
        this.count = fieldCount;
        this.maxLength = maxLength;
        this.minLength = minLength;

        // This runs before the old fields are removed, so it checks the previous fields' texts
        // against the new limits and count.
        refreshState();

        this.inputs.clear();
        removeAllViews();
        // Up to four fields share one horizontal row equally by weight.
        if (this.count <= 4) { // 4 is the max number of cols in a row
            setOrientation(HORIZONTAL);
            for (int i = 0; i < this.count; i++) {
                ZoneInputField currentInputField = new ZoneInputField(getContext());
                currentInputField.setWindow(window);
                currentInputField.setLayoutParams(createLayoutParams());
                currentInputField.setListener(this);
                currentInputField.getInputView().setOnEditorActionListener(this);
                currentInputField.configure(minLength, maxLength, inputKindString);

                // Fields at or beyond requiredCount show the optional hint.
                if (i >= requiredCount) {
                    currentInputField.setDefaultHint();
                }

                this.inputs.add(i, currentInputField);
                addView(currentInputField, i);
            }
        } else {
            setOrientation(VERTICAL);
            // Example: 6 fields give ceil(6 / 4.0) = 2 rows, holding indices 0 to 3 and 4 to 5.
            this.rowCount = ((int) Math.ceil(this.count / 4.0D));

            for (int i = 0; i < this.count; i++) {
                ZoneInputField currentInputField = new ZoneInputField(getContext());
                currentInputField.setWindow(window);
                currentInputField.setLayoutParams(createLayoutParams());
                currentInputField.setListener(this);
                currentInputField.getInputView().setOnEditorActionListener(this);
                currentInputField.configure(minLength, maxLength, inputKindString);
                currentInputField.setGravity(Gravity.CENTER);

                if (i >= requiredCount) {
                    currentInputField.setDefaultHint();
                }

                this.inputs.add(i, currentInputField);
            }
            // Each row is a centered horizontal layout that wraps its content and holds up to four
            // consecutive fields.
            for (int i = 0; i < this.rowCount; i++) {
                LinearLayout horizontalLinearLayout = new LinearLayout(getContext());
                LayoutParams newLayout = new LayoutParams(-2, -2);
                newLayout.gravity = 1;
                horizontalLinearLayout.setLayoutParams(newLayout);

                for (int j = i * 4; j < Math.min((i + 1) * 4, this.count); j++) {
                    if ((j >= 0) && (j < this.inputs.size())) {
                        horizontalLinearLayout.addView(this.inputs.get(j));
                    }
                }
                addView(horizontalLinearLayout);
            }
        }
    }

    @Override
    public final void onValid(String paramString) {
        focusNextEmpty(paramString);

        refreshState();
    }

    private List<String> collectNonEmpty() {
        ArrayList<String> validList = new ArrayList();
        if (this.inputs.size() > 0) {
            for (ZoneInputField curValidatedInput : this.inputs) {
                if (curValidatedInput.getText().length() > 0) {
                    validList.add(curValidatedInput.getText().toString());
                }
            }
        }
        return validList;
    }

    private void setValueAt(int position, String value) {
        // Positions past the last field are ignored; the listener is removed for the write and
        // restored afterwards, so programmatic text causes no focus jump and no refresh.
        if (this.inputs.size() > position) {
            (this.inputs.get(position)).setListener(null);
            (this.inputs.get(position)).setValueText(value);
            (this.inputs.get(position)).setListener(this);
        }
    }

    public static List<String> normalizeList(List<String> list) {
        if (list == null) {
            return new ArrayList();
        }

        // Unless duplicates are allowed, the LinkedHashSet drops repeats and keeps the first
        // occurrence order, for example [B, A, B] becomes [B, A]; when duplicates are allowed and
        // sorting is on, the given list itself is sorted.
        if (!BackendManager.getSettings().allowDuplicates()) {
            LinkedHashSet<String> set = new LinkedHashSet(list);
            list = new ArrayList(set);
        }

        if (BackendManager.getSettings().isSorted()) {
            Collections.sort(list);
        }

        return list;
    }

    public final void setValues(List<String> values, boolean normalized) {
        clearAll();
        if (!normalized) {
            values = normalizeList(values);
        }
        // With more values than fields, the fields take the leading values.
        if (this.inputs.size() < values.size()) {
            for (int i = 0; i < this.inputs.size(); i++)
                setValueAt(i, values.get(i));
            // With exactly two fields, the second field shows the last value instead, so [A, B, C]
            // appears as A and C.
            if (this.inputs.size() == 2)
                setValueAt(1, values.get(values.size() - 1));
        } else {
            clearAll();
            // Values are matched to fields by index and empty strings leave their field blank, so
            // [A, "", B] fills the first and third of three fields.
            for (int i = 0; i < this.inputs.size(); i++) {
                if ((values.size() > i) && (values.get(i).length() > 0))
                    setValueAt(i, values.get(i));
            }
        }
    }

    @Override
    public final void setValueText(String paramString) {
        if (paramString == null) {
            setValues(new ArrayList(), true);

            return;
        }

        // A comma-separated string is split and each part trimmed, so "B, A" becomes [B, A] before
        // normalization.
        String[] valueArray = paramString.split(",");
        for (int i = 0; i < valueArray.length; i++) {
            valueArray[i] = valueArray[i].trim();
        }
        setValues(Arrays.asList(valueArray), false);
    }

    public final String getValue() {
        List<String> nonEmptyList = normalizeList(collectNonEmpty());

        // The fields are rewritten with the normalized list, which closes gaps between entries and
        // shows the dedupe and sort order.
        setValues(nonEmptyList, true);

        String returnText = nonEmptyList.toString();

        // List.toString gives "[A, B]", and removing the brackets yields "A, B"; an empty list
        // yields the empty string.
        return returnText.substring(1, returnText.length() - 1);
    }

    public final ArrayList<String> getValues() {
        ArrayList<String> tmpList = new ArrayList();

        if (this.inputs != null && this.inputs.size() > 0) {
            for (ZoneInputField curValidatedInput : inputs) {
                String currentInputText = curValidatedInput.getText().toString();

                // Only texts within the length bounds are kept, except with maxLength 0, where
                // every text is kept; with minLength 0, empty fields add empty strings.
                if (((currentInputText.length() <= this.maxLength) && (currentInputText.length() >= this.minLength)) || (this.maxLength == 0)) {
                    tmpList.add(curValidatedInput.getText().toString());
                }
            }
        }

        return tmpList;
    }

    @Override
    public final void moveCursorToEnd() {
        if (this.inputs != null && this.inputs.size() > 0) {
            // Only the first field's cursor is moved.
            this.inputs.get(0).moveCursorToEnd();
        }
    }

    @Override
    public final View getHostView() {
        return this;
    }

    public interface Callback
    {
        void onReject();

        void onRefresh();

        void onSubmit();

        void onAccept();

        void moveCursorToEnd();
    }
}
