/*
 * Keeps the search request's query equal to the start field's full text after every change; the
 * before and after callbacks do nothing. The search button later reads this query to decide
 * whether to search.
 */
package app.trainsearch.ui;

import android.text.Editable;
import android.text.TextWatcher;

public class QueryTextWatcher implements TextWatcher {
    public final TrainSearchRequestScreen screen;

    public QueryTextWatcher(final TrainSearchRequestScreen screen) {
        this.screen = screen;
    }

    @Override
    public void afterTextChanged(final Editable s) {

    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        screen.searchRequest.query = s.toString();
    }
}
