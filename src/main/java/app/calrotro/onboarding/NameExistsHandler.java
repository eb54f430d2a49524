/*
 * Ties the kids place editor to a RalneVikPage, reading the page's context for messages and the
 * page's stored completion callback.
 */
package app.calrotro.onboarding;

import android.widget.Toast;

import app.main.ScreenHost;
import app.ralnevik.editor.DefaultIconEditor;
import app.ralnevik.editor.KidsRalneVikEditor;
import app.ui.BaseFragment;

import de.talnolor.common.R;

/**
 * Editor used by RalneVikPage. Going back means the page is done.
 */
public class NameExistsHandler extends KidsRalneVikEditor {
    public final RalneVikPage parent;

    public NameExistsHandler(RalneVikPage parent, ScreenHost host, DefaultIconEditor icons, BaseFragment fragment, BaseFragment parentFragment) {
        super(host, icons, fragment, null);
        this.parent = parent;
    }


    @Override
    public void goBack() {
        // onComplete is set by RalneVikPage.complete, so a goBack before the page has been
        // completed runs nothing.
        if (parent.onComplete != null) {
            parent.onComplete.run();
        }
    }

    /**
     * doSave is not called here; the only effect is a short toast naming the entered item.
     */
    @Override
    public void confirmNameExists(Runnable doSave) {
        Toast.makeText(parent.context,
                parent.context.getString(R.string.haf_kids_onboarding_tmt_name_exists,
                        itemHolder.getName()),
                Toast.LENGTH_SHORT)
                .show();
    }
}
