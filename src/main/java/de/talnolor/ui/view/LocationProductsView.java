/*
 * Draws a single row of product icons, each followed by its line-name labels, for the products of
 * a Location. setLocation filters the products through ProductList, which drops duplicates and
 * decides which entries start a new line. It then packs the entries into ProductGroups: an icon
 * bitmap scaled to a maximum height, plus parallel lists of labels, colors and styles. From the
 * first icon and the text height it computes contentHeight and requests a new layout. onMeasure
 * turns contentHeight plus vertical padding into the view height. onDraw walks the groups from the
 * start edge, which is the right edge in RTL, and stops or draws an ellipsis once horizontal space
 * runs out.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.hci.task.AppUtils;
import app.connection.display.BitmapUtils;
import app.connection.display.ProductIcon;
import app.data.model.Icon2;
import app.data.model.Timed;
import app.core.ui.text.TextPainter;

import de.talnolor.android.R;
import de.talnolor.data.Location;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class LocationProductsView extends View {

    /**
     * the calculated content height of this view in pixels is stored here
     */
    public int contentHeight = 0;

    /**
     * Configured once in the constructor with text size and end padding; onDraw restyles and
     * recolors it for every label it draws.
     */
    @NonNull
    public final TextPainter textPainter;

    /**
     * bounds of the text currently drawn
     */
    public RectF textBounds = new RectF();

    public Rect clipRect = new Rect();

    public int textSize;

    /**
     * Unicode horizontal ellipsis, drawn in place of a label that no longer fits.
     */
    public final String ellipsis = String.valueOf(Character.toChars(0x2026));

    /**
     * the products of the location
     */
    @Nullable
    public ProductList productList;

    /**
     * the width of the first available icon
     */
    public int iconWidth;

    /**
     * the height of the first available icon
     */
    public int iconHeight;

    /**
     * the maximum height of an icon in pixels
     */
    public int iconMaxHeight;

    /**
     * margin between icons
     */
    public int iconMargin;

    /**
     * Read only once in the constructor, so a later change of layout direction is not picked up.
     */
    public boolean isRtl;

    public LocationProductsView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Attribute index 0 is read as the text size in pixels, falling back to the haf_t4
        // dimension; the array is recycled in finally even if reading fails.
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.LocationProductsView, 0, 0);

        try {
            int defaultSize = getResources().getDimensionPixelSize(de.talnolor.style.R.dimen.haf_t4);
            textSize = typedArray.getDimensionPixelSize(0, defaultSize);
        } finally {
            typedArray.recycle();
        }

        Resources resources = context.getResources();
        int lineNamePadding = resources.getDimensionPixelSize(de.talnolor.common.R.dimen.haf_product_margin_line_names);
        iconMaxHeight = resources.getDimensionPixelSize(de.talnolor.common.R.dimen.haf_product_icon_maxheight);
        // margin between icons
        iconMargin = resources.getDimensionPixelSize(de.talnolor.common.R.dimen.haf_product_margin_icons);

        isRtl = AppUtils.isRtl(context);

        textPainter = new TextPainter(context, new TextPainter.Style(context));
        textPainter.setTextSize(textSize);
        // Padding is placed on the end side of each label: right in LTR, left in RTL.
        textPainter.setPadding(isRtl ? lineNamePadding : 0, 0, isRtl ? 0 : lineNamePadding, 0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // drawing offset for icon and text
        // start at the end of last icon group (depends on rtl/ltr layout)
        int maxX = canvas.getWidth() - getPaddingRight();
        int minX = getPaddingLeft();
        int oldX = isRtl ? maxX : minX;
        int x = oldX;
        int padding = getPaddingTop();
        int iconWidth;
        int offsetXForNonFirstItems;
        float newX;
        float textWidth;

        canvas.getClipBounds(clipRect);

        float ellipsisWidth = textPainter.measureText(ellipsis);

        boolean isEllipsis = false;
        int itemsCount;

        // iterate over products
        for (int productsIndex = 0; productsIndex < items.size(); productsIndex++) {
            ProductGroup group = items.get(productsIndex);

            if (group.icon != null) {
                iconWidth = group.icon.getWidth();
                // draw icon
                if (isRtl) {
                    // In RTL the bitmap is drawn to the left of the cursor so that its right edge
                    // sits at x.
                    canvas.drawBitmap(group.icon, x - iconWidth, padding, null);
                } else {
                    canvas.drawBitmap(group.icon, x, padding, null);
                }
            } else {
                iconWidth = 0;
            }

            // The cursor skips past the icon and the margin; a group without an icon advances by
            // the margin only.
            if (isRtl) {
                x = x - iconWidth - iconMargin;
            } else {
                x = x + iconWidth + iconMargin;
            }

            // Once the cursor reaches maxX or falls to 0 or below, onDraw returns and no later
            // group is drawn at all.
            if (x >= maxX || x <= 0) {
                return;
            }

            itemsCount = 0;

            // draw line names
            for (int lineNamesIndex = 0; lineNamesIndex < group.texts.size() && !isEllipsis; lineNamesIndex++) {
                String lineName = group.texts.get(lineNamesIndex);

                // Empty labels are skipped and not counted, so itemsCount is the number of labels
                // tried in this group.
                if (TextUtils.isEmpty(lineName)) continue;

                itemsCount++;

                textPainter.applyStyle(getContext(), group.styles.get(lineNamesIndex));
                textWidth = textPainter.measureText(lineName);

                // calculate offsets
                offsetXForNonFirstItems = this.iconWidth + iconMargin;
                int adjustLtrForNonLastItems = items.size() - 1 - productsIndex;
                if (isRtl) {
                    newX = x - textWidth - adjustLtrForNonLastItems * offsetXForNonFirstItems;
                } else {
                    newX = adjustLtrForNonLastItems * offsetXForNonFirstItems + (x + textWidth);
                }

                // A label that is not the last of its group also reserves the ellipsis width, so
                // an ellipsis can still follow it.
                if (lineNamesIndex != group.texts.size() - 1) {
                    if (isRtl) {
                        newX = newX - ellipsisWidth;
                    } else {
                        newX = newX + ellipsisWidth;
                    }
                }

                // not enough space left: stop, or draw an ellipsis instead
                if (newX >= maxX || newX <= 0) {
                    if (itemsCount == 1) {
                        isEllipsis = true;
                        break;
                    }

                    lineName = ellipsis;
                    isEllipsis = true;
                    textWidth = ellipsisWidth;
                }

                // The label box spans the full canvas height and starts at the cursor, extending
                // leftward in RTL.
                textBounds.set(isRtl ? x - textWidth : x, 0, isRtl ? x : x + textWidth, canvas.getHeight());

                // The color lists run parallel to texts, so the same index picks this label's
                // colors.
                textPainter.setColors(group.backgroundColors.get(lineNamesIndex), group.textColors.get(lineNamesIndex), group.borderColors.get(lineNamesIndex));
                textPainter.draw(canvas, lineName, textBounds);

                x += isRtl ? -textWidth : textWidth;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width measured by super is kept, and only the height is replaced by padding plus
        // contentHeight.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getPaddingTop() + contentHeight + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    /**
     * set poi location
     *
     * @param location location to show in view
     */
    public void setLocation(@Nullable Location location) {
        // A null location gives a ProductList with no entries, so items ends up empty and nothing
        // is drawn.
        productList = new ProductList(location);

        items.clear();

        if (productList != null) {
            ProductGroup last = null;

            for (ProductList.ProductEntry product : productList.entries) {
                ProductIcon iconModel = new ProductIcon(getContext(), product.product);

                // A new group starts with the first entry, or with an entry that shows its line
                // name under a key other than the last group's label. Other entries join the
                // previous group. Example: keys A, A with showLineName false, then B give two
                // groups, the first with two labels.
                if (last == null || (product.showLineName && !product.getLineKey().equals(last.label))) {
                    last = new ProductGroup(iconModel.getDrawable(), product.getLineKey());
                    items.add(last);
                }
                // Each entry adds one value at the same index to all five lists. The background
                // comes from getColor, the text color from getBorderColor, the border color from
                // getIconStyle, and the style from getIconName.
                String label = product.getLabel();
                last.texts.add(label);
                last.backgroundColors.add(iconModel.getColor());
                last.textColors.add(iconModel.getBorderColor());
                last.borderColors.add(iconModel.getIconStyle());
                last.styles.add(iconModel.getIconName());
            }
        }

        // Only the first group that has an icon sets iconWidth and iconHeight; if no group has
        // one, the values from an earlier call remain.
        for (ProductGroup group : items) {
            if (group.icon != null) {
                iconWidth = group.icon.getWidth();
                iconHeight = group.icon.getHeight();
                break;
            }
        }

        // measure text height and take the bigger one as content height
        int textHeight = (int) textPainter.getTextHeight();
        // Example: an icon 24 px high and text 18 px high give a contentHeight of 24.
        contentHeight = Math.max(iconHeight, textHeight);

        // forceLayout and requestLayout make onMeasure run again with the new contentHeight;
        // invalidate redraws the icons and labels.
        invalidate();
        forceLayout();
        requestLayout();
    }

    public final List<ProductGroup> items = new ArrayList<>();

    /**
     * Represents a list of products that can be displayed in the view.
     */
    public static class ProductList {

        /**
         * Contains an entry for each displayed product.
         */
        public final List<ProductEntry> entries = new ArrayList<>();
        /**
         * Non-empty product names in first-seen order, without repeats. LocationView reads them
         * for its accessibility text.
         */
        public final Set<String> names = new LinkedHashSet<>();
        public final Location location;

        public ProductList(@Nullable Location location) {
            this.location = location;

            if (location != null) {
                final Set<String> products = new HashSet<>();
                String lastLineKey = null;

                // Products are handled in the order the location returns them, and that order
                // decides which duplicate comes first.
                for (Timed product : this.location.getProducts()) {
                    ProductEntry entry = new ProductEntry(product);

                    String label = entry.product.getIcon().getLabel() != null ? entry.product.getIcon().getLabel() : "";
                    Icon2 icon = entry.product.getIcon();
                    // A product whose label, icon key, colors and icon style all equal an earlier
                    // one's is skipped entirely, so its name is not collected either.
                    String key = label
                            + "|" + icon.getKey()
                            + "|" + icon.getBackgroundColor()
                            + "|" + icon.getForegroundColor()
                            + "|" + icon.getIconStyle()
                            + "|" + icon.getForegroundColor();

                    if (products.contains(key)) continue;

                    products.add(key);

                    if (product.getName() != null && !product.getName().isEmpty()) {
                        names.add(product.getName());
                    }

                    // An entry without a line key has showLineName false; it is kept only if it
                    // has a non-empty label.
                    if (entry.getLineKey() == null) {
                        if (!entry.getLabel().isEmpty()) {
                            entries.add(entry);
                            continue;
                        } else {
                            continue;
                        }
                    }

                    // add turns false when an earlier entry that shows its line name already has
                    // this key.
                    boolean add = true;

                    String lineKey = entry.getLineKey();
                    for (ProductEntry existingItem : entries) {
                        if (!existingItem.showLineName) {
                            continue;
                        }

                        if (existingItem.getLineKey().equals(lineKey)) {
                            add = false;
                            break;
                        }

                    }

                    // A repeated key is kept only with a non-empty label. If it follows the last
                    // kept keyed entry directly, it hides its line name and so joins that group;
                    // otherwise it starts a group of its own again.
                    if (!add) {
                        if (!entry.getLabel().isEmpty()) {
                            if (entry.getLineKey().equals(lastLineKey)) {
                                entry.showLineName = false;
                            } else {
                                lastLineKey = entry.getLineKey();
                            }
                            entries.add(entry);
                        }
                    } else {
                        // A first-seen key is always kept and becomes lastLineKey for the entries
                        // after it.
                        lastLineKey = entry.getLineKey();
                        entries.add(entry);
                    }
                }
            }
        }

        /**
         * Represents a product that can be displayed in the view.
         */
        public class ProductEntry {

            /**
             * Reference to the product.
             */
            @NonNull
            public final Timed product;

            /**
             * If true, line name will be shown next to product icon.
             */
            public boolean showLineName;

            public ProductEntry(@NonNull Timed product) {
                this.product = product;
                // An entry shows its line name only if its icon has a key; ProductList may later
                // switch this off.
                this.showLineName = product.getIcon().getKey() != null;
            }

            /**
             * Returns the line key, or null if there is none.
             */
            public String getLineKey() {
                return product.getIcon().getKey();
            }

            /**
             * Returns the label of the line if present, an empty String otherwise.
             */
            public String getLabel() {
                return product.getIcon().getLabel() != null ? product.getIcon().getLabel() : "";
            }
        }
    }

    /**
     * An inner class, because its constructor reads iconMaxHeight from the enclosing view.
     */
    public class ProductGroup {

        /**
         * the product image
         */
        @Nullable
        public final Bitmap icon;

        @Nullable
        public final String label;

        public List<String> texts = new ArrayList<>();
        public List<Integer> backgroundColors = new ArrayList<>();
        public List<Integer> textColors = new ArrayList<>();
        public List<Integer> borderColors = new ArrayList<>();
        public List<String> styles = new ArrayList<>();

        public ProductGroup(Drawable iconDrawable, String label) {
            Bitmap icon = null;
            if (iconDrawable != null) {
                icon = BitmapUtils.toBitmap(iconDrawable);
            }

            // Taller icons are scaled down with their aspect ratio kept. Example: 48x32 with
            // iconMaxHeight 24 gives a factor of 0.75 and a size of 36x24. Shorter icons are left
            // as they are.
            if (icon != null && icon.getHeight() > iconMaxHeight) {
                float scaleFactor = (float) iconMaxHeight / icon.getHeight();
                int targetWidth = Math.round(icon.getWidth() * scaleFactor);
                int targetHeight = Math.round(icon.getHeight() * scaleFactor);
                icon = Bitmap.createScaledBitmap(
                        icon, targetWidth, targetHeight, true);
            }
            this.icon = icon;
            this.label = label;
        }
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        textPainter.setTextSize(textSize);
        // contentHeight is recomputed only once setLocation has created productList; before that,
        // onMeasure still sees 0.
        if (productList != null) {
            contentHeight = Math.max(iconHeight, (int) textPainter.getTextHeight());
        }
        invalidate();
        requestLayout();
    }
}
