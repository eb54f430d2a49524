/*
 * Base for map settings pages: each supplies a title resource and may accept settings state.
 */
package app.map.ui;

import app.map.hint.SettingsState;
import app.ui.BaseFragment;

public abstract class SettingsBaseFragment extends BaseFragment {

    /**
     * Ignores the state by default; subclasses override it to keep it.
     */
    public void setSettings(SettingsState settings) {
    }

    public abstract int getTitleRes();

}
