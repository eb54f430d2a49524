/*
 * A Runnable that, when run, applies the expansion of the wrapped ExpandView through
 * ExpandView.applyExpansion.
 */
package app.ui.helpers;

import de.talnolor.ui.view.ExpandView;

public class ExpandRunner implements Runnable
{
    public final ExpandView view;

    public ExpandRunner(ExpandView view)
    {
        this.view = view;
    }

    @Override
    public void run()
    {
        ExpandView.applyExpansion(view);
    }
}
