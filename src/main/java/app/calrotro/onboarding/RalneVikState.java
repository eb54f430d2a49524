/*
 * Editor state for one home or favorite place on the onboarding pages, adding page texts to
 * DefaultIconEditor. isHomePage picks the texts. The home page gets a fixed homeText and no name
 * hint, and the favorite page gets a name hint and no homeText. Both get a description and a
 * location hint.
 */
package app.calrotro.onboarding;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import app.ralnevik.editor.DefaultIconEditor;

import de.talnolor.common.R;
import de.talnolor.data.ralnevik.RalneVikItem;

public class RalneVikState extends DefaultIconEditor implements PageState {

    public final Spannable pageDescription;
    public final String homeText;
    public final Spannable locationHint;
    public final Spannable nameHint;
    public final boolean isHomePage;

    public RalneVikState(@NonNull Context context, @NonNull RalneVikItem item, boolean isHomePage) {
        super(context, item);

        this.isHomePage = isHomePage;

        this.pageDescription = new SpannableString(
                context.getString(isHomePage ? R.string.haf_kids_onboarding_home_page_description : R.string.haf_kids_onboarding_favorite_page_text));

        // The home label string is filled into the home text's format string.
        this.homeText = isHomePage ? context.getString(R.string.haf_kids_onboarding_home_text, context.getString(R.string.haf_ralnevik_home)) : null;
        this.nameHint = isHomePage ? null : new SpannableString(context.getString(R.string.haf_kids_onboarding_favorite_page_name_hint));
        this.locationHint = new SpannableString(
                context.getString(isHomePage ? R.string.haf_kids_onboarding_home_page_location_hint : R.string.haf_kids_onboarding_favorite_page_location_hint));
    }

    @NonNull
    @Override
    public LiveData<Boolean> getEnabled() {
        // Next follows the base editor's saveEnabled, so the page can advance only while the item
        // can be saved.
        return saveEnabled;
    }

    @Override
    public boolean isNameEditable() {
        // The home place keeps its name; only a favorite can be renamed.
        return !isHomePage;
    }
}
