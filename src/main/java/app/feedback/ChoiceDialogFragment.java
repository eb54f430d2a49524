/*
 * Single-choice alert dialog that reports the picked string to a ChoiceCallback. The constructor
 * stores the title, choices, preset index and callback. onCreate fills in default button labels
 * and closes any instance without a callback. onCreateDialog builds the list and buttons, and it
 * keeps the last tapped item in selectedItem until OK is pressed.
 */
package app.feedback;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.connection.display.FragmentRegistry;

import de.talnolor.common.R;

public class ChoiceDialogFragment extends DialogFragment {
    public String title;
    public CharSequence[] choices;
    public String positiveText;
    public String negativeText;
    public int checkedIndex;
    /**
     * Stays null until an item is tapped, even when checkedIndex preselects one, so pressing OK
     * straight away reports null.
     */
    public String selectedItem;
    /**
     * Both buttons call this directly, so it must be non-null; onCreate dismisses instances that
     * lack it.
     */
    public final ChoiceCallback callback;

    /**
     * The form the fragment manager recreates the dialog with (after a rotation, say). It has no
     * callback to report to, so the recreated dialog closes.
     */
    public ChoiceDialogFragment() {
        this(null, null, -1, null);
    }

    /**
     * A checkedIndex of -1 shows the list with no item checked.
     */
    public ChoiceDialogFragment(String title, CharSequence[] choices, int checkedIndex, ChoiceCallback callback) {
        this.choices = choices;
        this.title = title;
        this.checkedIndex = checkedIndex;
        this.callback = callback;
        // only acquires and releases the registry's lock
        synchronized (FragmentRegistry.getInstance()) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (callback == null) {
            dismiss();
        }
        // Labels can be set on the public fields before the dialog is shown; only the missing ones
        // get resource defaults.
        if (positiveText == null) {
            positiveText = getResources().getString(R.string.haf_dialog_choice_positive_button);
        }
        if (negativeText == null) {
            negativeText = getResources().getString(R.string.haf_dialog_choice_negative_button);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setSingleChoiceItems(choices, checkedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each tap overwrites the previous pick, and the cast requires every choice to be
                // a String.
                selectedItem = (String) choices[which];
            }
        });
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reports whatever was tapped last, or null if nothing was.
                callback.onPositiveClick(selectedItem);
            }
        });
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onNegativeClick();
            }
        });
        return builder.create();
    }

    public interface ChoiceCallback {
        void onPositiveClick(String choice);

        void onNegativeClick();
    }
}
