package app.core.view.signet;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * How a product signet is drawn: its colours, icon style, text weight, size and padding.
 */
public class SignetBuilder {

    /**
     * Collects the look of one signet; a ProductIconSpan draws it.
     */
    public static class Builder {
        @NonNull
        public final Context context;
        public int color;
        public int textColor;
        public int borderColor;
        public int style;
        public boolean boldText;
        public int width;
        public int height;
        public int paddingHorizontal;
        public int paddingVertical;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public void setColors(int color, int textColor, int borderColor) {
            this.color = color;
            this.textColor = textColor;
            this.borderColor = borderColor;
        }
    }
}
