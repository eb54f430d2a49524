/*
 * Switches a MagicalTransitionLayout between its two layouts whenever an observed Boolean LiveData
 * changes.
 */
package app.kids.navigate;

import androidx.lifecycle.Observer;

import de.talnolor.ui.view.MagicalTransitionLayout;

public final class LayoutStateObserver<T> implements Observer {
    public final MagicalTransitionLayout transitionLayout;

    public LayoutStateObserver(MagicalTransitionLayout magicalTransitionLayout) {
        this.transitionLayout = magicalTransitionLayout;
    }

    @Override
    public final void onChanged(Object obj) {
        // The value must be a non-null Boolean: the raw Observer type leaves that unchecked, and
        // unboxing null throws.
        Boolean bool = (Boolean) obj;
        MagicalTransitionLayout layout = this.transitionLayout;
        // expanded shows the second layout, collapsed the first
        layout.setCurrentLayout(bool.booleanValue() ? 2 : 1);
    }
}
