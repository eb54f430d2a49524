package app.journey.model;

import androidx.annotation.Nullable;

import app.data.model.style.IconStyle;

/**
 * The icon of a section without a product: only the resource and the text given, if any; no
 * colours.
 */
public class IconPlaceholder extends IconStyle {

    public IconPlaceholder(@Nullable String resource, @Nullable String text) {
        this.icon = resource;
        this.iconText = text;
    }
}
