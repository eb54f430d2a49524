/*
 * Shows the clear button of an ErasableEditText while its text is non-empty and hides it when the
 * text is empty, on every text change. The other two TextWatcher callbacks do nothing.
 */
package app.ui.helpers;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import de.talnolor.ui.view.ErasableEditText;

public class ClearButtonWatcher implements TextWatcher
{
    public final ErasableEditText editText;

    public ClearButtonWatcher(ErasableEditText editText)
    {
        this.editText = editText;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // INVISIBLE keeps the button's space in the layout, so the field does not shift as the
        // button appears or disappears.
        editText.clearButton.setVisibility(s != null && s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }
}
