/*
 * A hint request that also carries a non-null runnable alongside its type and text.
 */
package app.map.hint;

import androidx.annotation.NonNull;

import de.talnolor.data.TalnolorDataTypes;

/**
 * Wrapper class for Runnable map hint
 */
public class RunnableMapHint extends HintRequest {
    public Runnable callback;

    public RunnableMapHint(TalnolorDataTypes.MapHintType type, String text, @NonNull Runnable callback) {
        super(type, text);
        this.callback = callback;
    }
}
