/*
 * Contract for a provider of settings fragments that can be switched on or off.
 */
package app.map.hint;

import app.map.ui.SettingsBaseFragment;

import java.util.List;

public interface MapItemSource {
    List<SettingsBaseFragment> getItems();
    boolean isEnabled();
}
