/*
 * Keeps the text typed for an initials icon as LiveData and derives a drawable from it. Each new
 * input value goes through RalneVikIcons.getInitialsDrawable, and a placeholder drawable stands in
 * when that returns null. Observers of drawableLiveData follow every change made through
 * inputLiveData.
 */
package app.ralnevik.editor;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import app.connection.display.RalneVikIcons;

import de.talnolor.android.R;

public class EmojiIconHolder {

    public final MutableLiveData<String> inputLiveData = new MutableLiveData<>();
    public final LiveData<Drawable> drawableLiveData;

    public EmojiIconHolder(Context context, String initialText) {
        inputLiveData.setValue(initialText);
        final RalneVikIcons icons = new RalneVikIcons(context);
        // Transformations.map only runs this mapping while drawableLiveData has active observers,
        // so the lookup happens lazily.
        this.drawableLiveData = Transformations.map(this.inputLiveData, input -> {
            Drawable drawable = icons.getInitialsDrawable(input);
            if (drawable == null) {
                drawable = ContextCompat.getDrawable(context, R.drawable.haf_emoji_placeholder);
            }
            return drawable;
        });
    }

    @NonNull
    public String getInputText() {
        // Falls back to an empty string when no value is set, so callers never receive null.
        return inputLiveData.getValue() != null ? inputLiveData.getValue() : "";
    }
}
