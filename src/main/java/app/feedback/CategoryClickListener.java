/*
 * Lets the user pick a feedback category from a list dialog and shows the pick as the category
 * button's summary. onClick builds a ChoiceDialogFragment from string resources with nothing
 * preselected, and its Callback writes the chosen text back to the button.
 */
package app.feedback;

import android.view.View;

import de.talnolor.common.R;
import de.talnolor.ui.view.ComplexButton;

public class CategoryClickListener implements View.OnClickListener {
    public final FeedbackConnectionFragment owner;
    public final ComplexButton button;

    public CategoryClickListener(FeedbackConnectionFragment owner, ComplexButton button) {
        this.owner = owner;
        this.button = button;
    }


    @Override
    public void onClick(View v) {
        String title = owner.getResources().getString(R.string.haf_feedback_category_choice_dialog_title);
        String[] choices = owner.getResources().getStringArray(de.talnolor.android.R.array.haf_feedback_category_choice);
        // An index of -1 leaves every choice unchecked; the anonymous subclass adds nothing to
        // Callback.
        new ChoiceDialogFragment(title, choices, -1, new Callback() {
        }).show(owner.requireFragmentManager(), "FeedbackCategoryChoiceDialog");
    }

    public class Callback implements ChoiceDialogFragment.ChoiceCallback {

        @Override
        public void onPositiveClick(String choice) {
            // The dialog passes null when OK is pressed before any item is tapped, which clears
            // the summary.
            if (choice == null) {
                button.setSummaryText("");
            } else {
                button.setSummaryText(choice);
            }
        }

        @Override
        public void onNegativeClick() {

        }
    }
}
