package de.rendavia.mticket.view.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * The text input of an {@link AutoCompleteInput}, inflated from its layout.
 */
public class EosAutoCompleteTextView extends AutoCompleteTextView {

    public EosAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
