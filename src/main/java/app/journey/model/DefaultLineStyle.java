package app.journey.model;

import androidx.annotation.Nullable;

import app.data.model.Icon2;
import app.data.model.LineStyle;

import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIDrawableLineStyle;
import de.talnolor.hci.model.HCIProduct;

/**
 * The line style of a journey from a draw style of an HCI answer. The answers' draw styles carry
 * no colour, width or icon, so every style is the default one: no icon, and colour and width 0,
 * which a {@link app.data.model.adapter.ZoneAdapter} takes from its GIS style.
 */
public class DefaultLineStyle implements LineStyle {

    @Nullable
    public final HCICommon common;
    @Nullable
    public final HCIDrawableLineStyle style;
    @Nullable
    public final HCIProduct product;

    public DefaultLineStyle() {
        this(null, null, null);
    }

    public DefaultLineStyle(@Nullable HCICommon common, @Nullable HCIDrawableLineStyle style, @Nullable HCIProduct product) {
        this.common = common;
        this.style = style;
        this.product = product;
    }

    @Override
    public Icon2 getIcon() {
        return null;
    }

    @Override
    public int getColor() {
        return 0;
    }

    @Override
    public int getWidth() {
        return 0;
    }
}
