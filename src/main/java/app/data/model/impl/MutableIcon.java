package app.data.model.impl;

import androidx.annotation.Nullable;

import app.data.model.Icon2;

/**
 * A product icon whose values can be changed; a copy of another icon or an empty one.
 */
public class MutableIcon implements Icon2 {
    public String productKey;
    public int backgroundColor;
    public int foregroundColor;
    public int iconStyle;
    public String name;
    public String shortName;
    public String label;

    public MutableIcon() {
    }

    public MutableIcon(@Nullable Icon2 other) {
        if (other != null) {
            productKey = other.getProductKey();
            backgroundColor = other.getBackgroundColor();
            foregroundColor = other.getForegroundColor();
            iconStyle = other.getIconStyle();
            name = other.getName();
            shortName = other.getShortName();
            label = other.getLabel();
        }
    }

    @Override
    public String getProductKey() {
        return productKey;
    }

    @Override
    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public int getForegroundColor() {
        return foregroundColor;
    }

    @Override
    public int getIconStyle() {
        return iconStyle;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getShortName() {
        return shortName;
    }

    @Override
    public String getLabel() {
        return label;
    }
}
