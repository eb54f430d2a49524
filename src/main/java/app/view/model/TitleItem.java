/*
 * A header list item of type 7 that holds title and subtitle string resources.
 */
package app.view.model;

import androidx.annotation.StringRes;

public class TitleItem extends ListItem {

    @StringRes
    public int titleRes;

    @StringRes
    public int subtitleRes;

    public TitleItem(@StringRes int titleRes, @StringRes int subtitleRes) {
        super(7);
        this.titleRes = titleRes;
        this.subtitleRes = subtitleRes;
    }

    /**
     * Only the title is used as the key, so the subtitle does not affect matching.
     */
    @Override
    public long getKey() {
        return titleRes;
    }

}
