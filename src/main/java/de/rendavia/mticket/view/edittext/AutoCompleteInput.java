/*
 * Builds a compound input from an inflated layout holding a progress bar and an autocomplete text
 * view, and passes hint, input type and text calls through to that inner view. When the inner view
 * gains focus and a window has been set with setWindow, it changes that window's soft input mode.
 * As a FocusHost.Host, it lets callers place the cursor at the end of the text and get the host
 * view.
 */
package de.rendavia.mticket.view.edittext;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import de.rendavia.mticket.view.field.FocusHost;
import de.tickeos.mobile.android.R;

public class AutoCompleteInput extends RelativeLayout
    implements View.OnFocusChangeListener, FocusHost.Host {
    public ProgressBar progressBar;
    public EosAutoCompleteTextView inputView;

    public Window window;

    /**
     * Inflating with attachToRoot true makes the layout's views children of this view, so
     * findViewById can find them right away; the progress bar starts hidden.
     */
    public AutoCompleteInput(Context paramContext) {
        super(paramContext);

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.tickeos_autocomplete, this, true);
        progressBar = ((ProgressBar) findViewById(R.id.tickeos_dialog_progress));
        progressBar.setVisibility(View.GONE);
        inputView = ((EosAutoCompleteTextView) findViewById(R.id.tickeos_autocomplete_view));
        inputView.setOnFocusChangeListener(this);
    }

    public final void setInputType(int paramInt) {
        inputView.setInputType(paramInt);
    }

    public final void setHint(String paramString) {
        inputView.setHint(paramString);
    }

    @Override
    public void onFocusChange(View paramView, boolean paramBoolean) {
        // Reacts only when focus is gained, and only after setWindow has been called; until then,
        // focus changes have no effect.
        if (paramBoolean && this.window != null) {
            this.window.setSoftInputMode(21);
        }
    }

    @Override
    public final void setValueText(String paramString) {
        this.inputView.setText(paramString);
        // Places the cursor after the new text so typing continues at the end; the length is read
        // after setText has replaced the content.
        this.inputView.setSelection(this.inputView.getText().length());
    }

    public final String getText() {
        return this.inputView.getText().toString();
    }

    public final void setWindow(Window paramWindow) {
        this.window = paramWindow;
    }

    public final AutoCompleteTextView getInputView() {
        return this.inputView;
    }

    @Override
    public final void moveCursorToEnd() {
        this.inputView.setSelection(this.inputView.getText().length());
    }

    @Override
    public final View getHostView() {
        return this;
    }
}
