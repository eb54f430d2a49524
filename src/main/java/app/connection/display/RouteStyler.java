package app.connection.display;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.JourneySection;
import app.data.model.LineStyle;
import app.data.model.Trip;

import de.talnolor.data.TalnolorDataTypes;

/**
 * How a section of a connection or a trip is drawn as a line (map route, perl line of the
 * connection views): the colour of its zone, else of its product, the product's icon, and whether
 * a line is drawn at all. A styler without a section (a change between two rides) draws no line.
 */
public class RouteStyler {

    public final Context context;
    /** the product of the section; null for a styler without a section */
    @Nullable
    public final ProductIcon product;
    /** the zone the line is drawn in; its colour wins over the product's */
    @Nullable
    public final LineStyle zone;

    /**
     * A styler without a section: no colour, no icon, no line.
     */
    public RouteStyler(@NonNull Context context) {
        this.context = context;
        this.product = null;
        this.zone = null;
    }

    /**
     * A styler for the section, drawn in the given zone.
     */
    public RouteStyler(@NonNull Context context, @NonNull JourneySection section, @Nullable LineStyle zone) {
        this.context = context;
        this.product = new ProductIcon(context, section);
        this.zone = zone;
    }

    /**
     * A styler for the trip, drawn in the given zone.
     */
    public RouteStyler(@NonNull Context context, @NonNull Trip trip, @Nullable LineStyle zone) {
        this.context = context;
        this.product = new ProductIcon(context, trip);
        this.zone = zone;
    }

    /**
     * A styler for the section, drawn in its own zone.
     */
    @NonNull
    public static RouteStyler forJourney(@NonNull Context context, @NonNull JourneySection section) {
        return new RouteStyler(context, section, section.getZone());
    }

    /**
     * The line colour as ARGB: the zone's colour, else the product's; 0 for none.
     */
    public int getColor() {
        if (zone != null && zone.getColor() != 0) {
            return zone.getColor();
        }
        return product != null ? product.getColor() : 0;
    }

    /**
     * The product's icon, or null when there is none.
     */
    @Nullable
    public Drawable getDrawable() {
        return product != null ? product.getDrawable() : null;
    }

    /**
     * A line is drawn for a section; a styler without one draws none.
     */
    @NonNull
    public TalnolorDataTypes.LineStyle getLineStyle() {
        return product != null ? TalnolorDataTypes.LineStyle.SOLID : TalnolorDataTypes.LineStyle.NONE;
    }
}
