/*
 * A FrameLayout that shows a location header cell: name, subtitle, icon, product row,
 * favorite/distance/direction widget, message and icon lists, divider and close button. init
 * inflates the layout, caches the child views and applies XML attributes. setViewModel stores a
 * BoardHeader and defers bind, which pushes each model value through the setters.
 * updateContentDescription then rebuilds the accessibility text from the name, favorite state,
 * distance, product names and the details adapter's description. updateDirection reads the stored
 * viewModel field rather than bind's argument, so the field must be set first. Favorite toggles
 * and direction updates also refresh the description.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import android.widget.FrameLayout;

import app.hci.task.AppUtils;
import app.connection.display.ViewUtils;
import app.ui.message.MessageClickListener;
import app.core.ui.header.BoardHeader;
import app.ui.option.BaseAdapter2;
import app.ui.option.LoadableValue;

import de.talnolor.android.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;

/**
 * The location widget
 */
public class LocationView extends FrameLayout {

    /**
     * Kept so that updateContentDescription can add its description to the accessibility text.
     */
    public BaseAdapter2 detailsAdapter;
    /**
     * While true, the content description is only the name.
     */
    public boolean nextVisible;
    public BoardHeader viewModel;

    public TextView name;
    public TextView subtitle;
    public ImageButton closeButton;
    public ImageView icon;
    public ImageView nextIcon;
    public LocationProductsView products;
    public View divider;
    public CustomListView headerMessageList;
    public CustomListView headerIconList;
    public FavoriteAndDistanceView favoriteAndDistance;

    public LocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LocationView(Context context) {
        super(context);
        init(null);
    }

    /**
     * binds given view model to location view
     *
     * @param viewModel Location View Model
     */
    public void bind(BoardHeader viewModel) {
        // updateDirection already refreshes the description, but setNextVisible and
        // setDetailsAdapter run after it and change what the description reads, so bind rebuilds
        // it again at its end.
        setIcon(viewModel.getIcon());
        setName(viewModel.getName());
        int maxLines = viewModel.getMaxLines();
        name.setMaxLines(maxLines);
        Typeface typeface = viewModel.getTypeface();
        name.setTypeface(typeface);
        setSubtitle(viewModel.getSubtitle());
        subtitle.setMaxLines(1);
        Location location = null;

        // location stays null unless the model has one, which hides the products row.
        if (viewModel.hasLocation())
            location = viewModel.location;

        setLocation(location);
        updateDirection();

        if (viewModel.isFavoriteShown()) {
            setFavoriteVisible(true);
            boolean isFavorite = viewModel.isFavorite();
            favoriteAndDistance.setFavorite(isFavorite);
        } else {
            setFavoriteVisible(false);
        }

        setNextVisible(viewModel.isNextVisible());
        setDividerVisible(viewModel.isDividerVisible());
        setDividerBackground(viewModel.getDividerBackground());
        setCloseButtonVisible(viewModel.isCloseButtonVisible());
        // The listener is obtained from the model for this cell's favorite widget.
        setFavoriteClickListener(viewModel.getFavoriteClickListener(this.favoriteAndDistance));
        setFocusable(viewModel.isFocusable());
        setClickable(viewModel.isClickable());
        setDetailsAdapter(viewModel.getDetailsAdapter());
        setHeaderIconAdapter(viewModel.getHeaderIconAdapter());
        favoriteAndDistance.setFocusable(viewModel.isFavoriteFocusable());
        requestLayout();
        updateContentDescription();
    }

    public final void init(AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View mainView = inflater.inflate(R.layout.haf_location_cell, this, true);

        icon = mainView.findViewById(de.talnolor.common.R.id.image_location_icon);
        name = mainView.findViewById(de.talnolor.common.R.id.text_location_name);
        subtitle = mainView.findViewById(de.talnolor.common.R.id.text_location_subtitle);
        products = mainView.findViewById(de.talnolor.common.R.id.text_location_products);
        headerIconList = mainView.findViewById(de.talnolor.common.R.id.rt_location_header_message_icon_list);
        nextIcon = mainView.findViewById(de.talnolor.common.R.id.image_next_icon);
        favoriteAndDistance = mainView.findViewById(de.talnolor.common.R.id.location_compass_favorite);
        headerMessageList = mainView.findViewById(de.talnolor.common.R.id.rt_location_header_message_list);
        divider = mainView.findViewById(de.talnolor.common.R.id.divider_bottom);
        closeButton = mainView.findViewById(de.talnolor.common.R.id.image_map_flyout_close);

        // Toggling the favorite refreshes the description, because it includes the favorite state.
        favoriteAndDistance.setFavoriteStatusChangedListener(this::updateContentDescription);

        int touchExpansion = getResources().getDimensionPixelSize(de.talnolor.common.R.dimen.haf_favorite_button_click_radius_extension);
        // Enlarges the favorite button's touch area inside its parent by the click-radius
        // dimension.
        ViewUtils.expandTouchArea(favoriteAndDistance.favoriteButton, favoriteAndDistance, touchExpansion);

        // Attribute index 3 sets a bold name (default false), 2 the name's max lines (default 2),
        // 0 shows the favorite (default true) and 1 shows the icon (default true). The no-attrs
        // constructor skips all of this and keeps the layout's defaults.
        if (attrs != null) {
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(
                    attrs, R.styleable.LocationView, 0, 0);
            try {
                name.setTypeface(
                        typedArray.getBoolean(3, false)
                                ? Typeface.DEFAULT_BOLD
                                : Typeface.DEFAULT);

                name.setMaxLines(typedArray.getInt(2, 2));

                boolean showFavorite = typedArray.getBoolean(0,
                        true);
                setFavoriteVisible(showFavorite);
                boolean showIcon = typedArray.getBoolean(1,
                        true);
                ViewUtils.setVisibilityOrDefault(icon, showIcon, GONE);
            } finally {
                typedArray.recycle();
            }
        }

        updateContentDescription();
    }

    public final void setCloseButtonVisible(boolean closeButtonVisible) {
        ViewUtils.setVisibilityOrDefault(closeButton, closeButtonVisible, GONE);
    }

    public final void setDividerBackground(int dividerBackground) {
        if (divider != null) {
            divider.setBackgroundResource(dividerBackground);
        }
    }

    public final void setDetailsAdapter(@Nullable BaseAdapter2 detailsAdapter) {
        // The adapter is stored even when empty or null, because updateContentDescription reads
        // it; when non-null it must be a LoadableValue, which is the type it is cast to
        // there.
        this.detailsAdapter = detailsAdapter;
        // When hidden, the list keeps any adapter set earlier; only visibility changes.
        if (detailsAdapter == null || detailsAdapter.getCount() == 0) {
            ViewUtils.setVisibilityOrDefault(headerMessageList, false, View.GONE);
        } else {
            headerMessageList.setAdapter(detailsAdapter);
            headerMessageList.setOnItemClickListener(new MessageClickListener(getContext()));

            ViewUtils.setVisibilityOrDefault(headerMessageList, true, View.GONE);
        }
    }

    public final void setDividerVisible(boolean dividerVisible) {
        ViewUtils.setVisibilityOrDefault(divider, dividerVisible, GONE);
    }

    public final void setFavoriteVisible(boolean visible) {
        favoriteAndDistance.setShowFavorite(visible);

        // hide the whole view if neither favorite nor distance/direction is shown
        if (!visible
                && favoriteAndDistance.distanceView.getVisibility() == GONE
                && favoriteAndDistance.directionView.getVisibility() == GONE) {
            ViewUtils.setVisibilityOrDefault(favoriteAndDistance, false, GONE);
        } else {
            ViewUtils.setVisibilityOrDefault(favoriteAndDistance, true, GONE);
        }
    }

    public final void setFavoriteClickListener(View.OnClickListener favoriteClickListener) {
        favoriteAndDistance.favoriteButton.setOnClickListener(favoriteClickListener);
    }

    public final void setHeaderIconAdapter(@Nullable BaseAdapter2 headerIconAdapter) {
        // Same show/hide rule as the details list, but this adapter is not stored or used in the
        // description.
        if (headerIconAdapter == null || headerIconAdapter.getCount() == 0) {
            ViewUtils.setVisibilityOrDefault(headerIconList, false, View.GONE);
        } else {
            headerIconList.setAdapter(headerIconAdapter);
            headerIconList.setOnItemClickListener(new MessageClickListener(getContext()));

            ViewUtils.setVisibilityOrDefault(headerIconList, true, View.GONE);
        }
    }

    public final void setIcon(@Nullable Drawable iconDrawable) {
        // A null drawable keeps the old image but hides the view.
        if (this.icon != null && iconDrawable != null) {
            icon.setImageDrawable(iconDrawable);
        }
        ViewUtils.setVisibilityOrDefault(icon, iconDrawable != null, View.GONE);
    }

    public final void setName(@Nullable CharSequence text) {
        ViewUtils.setTextOrHide(name, text, null);
    }

    public final void setNextVisible(boolean nextVisible) {
        this.nextVisible = nextVisible;
        ViewUtils.setVisibilityOrDefault(nextIcon, nextVisible, GONE);
    }

    public final void setLocation(@Nullable Location location) {
        products.setLocation(location);
        // The products row is shown only for a non-null location.
        ViewUtils.setVisibilityOrDefault(products, products != null && location != null, GONE);
    }

    public final void setSubtitle(@Nullable CharSequence subtitle) {
        ViewUtils.setTextOrHide(this.subtitle, subtitle, null);
    }

    /**
     * update content description
     */
    public final void updateContentDescription() {
        CharSequence contentDesc = name.getText().toString();
        // When the next arrow is visible or the name equals the current-position string, the
        // description stays just the name.
        if (!nextVisible && !contentDesc.equals(getContext().getString(R.string.haf_current_position))) {
            CharSequence favoriteDescription;
            if (favoriteAndDistance.favorite) {
                favoriteDescription = getContext().getString(de.talnolor.common.R.string.haf_descr_conn_remove_favorite);
            } else {
                favoriteDescription = getContext().getString(de.talnolor.common.R.string.haf_descr_conn_add_favorite);
            }
            favoriteAndDistance.favoriteButton.setContentDescription(favoriteDescription);

            CharSequence distanceString = favoriteAndDistance.distance;
            // With the favorite shown, the distance is wrapped in a string that also says yes or
            // no for the favorite state.
            if (favoriteAndDistance.showFavorite) {
                distanceString = getContext().getString(de.talnolor.common.R.string.haf_descr_distance_favorite,
                        favoriteAndDistance.distance,
                        favoriteAndDistance.favorite
                                ? getContext().getString(R.string.haf_yes)
                                : getContext().getString(R.string.haf_no));
            }
            SpannableStringBuilder distanceContentDesc = new SpannableStringBuilder();

            BaseAdapter2 detailsAdapter = this.detailsAdapter;
            if (detailsAdapter != null) {
                LoadableValue<?> adapter = (LoadableValue<?>) detailsAdapter;
                distanceContentDesc.append(adapter.getDescription());
            }

            // list the means of transport of the shown products
            Context productsContext = products.getContext();
            LocationProductsView.ProductList productList = products.productList;
            String productsDescription;
            // Product names follow the means-of-transport label, each after a comma, e.g. label,
            // Bus, Tram.
            if (productList != null && productList.names.size() != 0) {
                StringBuilder meansOfTransport = new StringBuilder(
                        productsContext.getString(de.talnolor.common.R.string.haf_descr_stationlist_meansoftransport));
                for (String productName : productList.names) {
                    meansOfTransport.append(", ");
                    meansOfTransport.append(productName);
                }
                productsDescription = meansOfTransport.toString();
            } else {
                productsDescription = "";
            }

            // Parts are joined by ", " in a fixed order: name, distance, products, details
            // description.
            SpannableStringBuilder descriptionForAccessibility = new SpannableStringBuilder(contentDesc)
                    .append(", ")
                    .append(distanceString)
                    .append(", ")
                    .append(productsDescription)
                    .append(", ")
                    .append(distanceContentDesc);
            contentDesc = descriptionForAccessibility;
        }
        setContentDescription(contentDesc);
    }

    /**
     * Set and update direction if needed.
     */
    public void updateDirection() {
        // At the current position, the widget is hidden if its favorite button is GONE; otherwise
        // only the direction is switched off. Any other location shows the widget with the current
        // position and the target point, which needs viewModel.location to be non-null.
        if (viewModel.isCurrentPosition()) {
            if (favoriteAndDistance.favoriteButton.getVisibility() == GONE) {
                ViewUtils.setVisibilityOrDefault(favoriteAndDistance, false, GONE);
            } else {
                favoriteAndDistance.setShowDirection(false);
            }
        } else {
            GeoPoint currentLocation = viewModel.currentLocation;
            GeoPoint locationPoint = viewModel.location.getPoint();

            ViewUtils.setVisibilityOrDefault(favoriteAndDistance, true, GONE);
            favoriteAndDistance.setCurrentLocation(currentLocation);
            favoriteAndDistance.setLocation(locationPoint);
            favoriteAndDistance.setShowDirection(true);
            favoriteAndDistance.requestLayout();
        }
        updateContentDescription();
    }

    public void setViewModel(BoardHeader viewModel) {
        this.viewModel = viewModel;
        // The field is set at once, but bind runs later through AppUtils.post rather than inside
        // this call.
        AppUtils.post(() -> bind(viewModel));
    }
}
