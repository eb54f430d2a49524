/*
 * Builds a row for each of the five penalties of the shared RouteDiagramSettings inside the editor
 * view: a label and a number field filled with the current value. Each field's watcher parses the
 * whole text after every edit and passes the number to a Setter, which writes it into the matching
 * settings field. After each successful write, adapter.notifyChanged asks the overview to draw
 * again with the new value. Settings must be assigned before the fields are added, because the
 * starting values and the setters read it.
 */
package app.core.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.connection.display.RouteDiagramSettings;
import app.core.ui.adapter.OverviewAdapter;

import de.talnolor.common.R;

/**
 * A developer editor over the trip overview for the penalties of the route diagram layout (the
 * product signets of each connection). Each penalty gets a number field; a changed value is put
 * into the shared RouteDiagramSettings at once and the overview is drawn again with it.
 */
public class PenaltyEditorController {
    public final View view;
    public final OverviewAdapter adapter;
    public final RouteDiagramSettings settings;

    public PenaltyEditorController(View rootView, OverviewAdapter adapter) {
        // The found view must be a ViewGroup, because the constructor casts it to add the rows.
        this.view = rootView.findViewById(R.id.view_penalty_editor);
        this.adapter = adapter;
        // Assigned before addField runs, because the starting values below are read from it.
        this.settings = RouteDiagramSettings.getInstance();
        ViewGroup group = (ViewGroup) view;
        // The value is read once here; a later change made elsewhere does not update the field.
        addField(group, "overlap", settings.overlapPenalty, value -> settings.overlapPenalty = value);
        addField(group, "no label", settings.noLabelPenalty, value -> settings.noLabelPenalty = value);
        addField(group, "non monotonic", settings.nonMonotonicPenalty, value -> settings.nonMonotonicPenalty = value);
        addField(group, "non proportional", settings.nonProportionalPenalty, value -> settings.nonProportionalPenalty = value);
        addField(group, "global non proportional", settings.globalNonProportionalPenalty, value -> settings.globalNonProportionalPenalty = value);
    }

    /**
     * Each one writes into one penalty field of the settings instance.
     */
    interface Setter {
        void set(int value);
    }

    private void addField(ViewGroup group, String label, int value, Setter setter) {
        Context context = group.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView name = new TextView(context);
        name.setText(label);
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        EditText field = new EditText(context);
        // Without the signed flag the number keyboard offers no minus sign.
        field.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Filled before the watcher is added, so setting the starting text neither writes a value
        // nor redraws the overview.
        field.setText(String.valueOf(value));
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Parses the whole text after each edit; typing "12" first sets 1, then 12. An
                    // empty text, or a number too large for an int such as "99999999999", throws
                    // NumberFormatException, and the last value stays.
                    setter.set(Integer.parseInt(s.toString()));
                } catch (NumberFormatException e) {
                    // an empty or partial entry keeps the last value
                    return;
                }
                // Reached only after a successful write, so a failed parse does not redraw the
                // overview.
                adapter.notifyChanged();
            }
        });
        // Label and field have equal weights, so each takes half of the row.
        row.addView(field, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        group.addView(row);
    }
}
