/*
 * Shows a connection's duration, distance, changes, score, price and section figures in a wrapping
 * flexbox. Its text views come from one of two layouts, chosen by a settings flag. Assigning
 * connection recomputes whether every section is a TypedSection and then refreshes the views
 * through updateViews. Each child view is looked up lazily and is null when the inflated layout
 * lacks its id, so updateViews skips it. setLabel, setMessageIconAdapter and setFixLinesCount each
 * adjust one part and do not depend on a connection being set.
 */
package de.talnolor.ui.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import app.connection.display.ViewUtils
import app.core.util.DurationFormat
import app.data.model.Connection
import app.data.model.TypedSection
import app.main.AppConfig
import app.ui.option.LoadedValue
import app.util.HafasUtils
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import de.talnolor.android.R

/**
 * Shows the travel information of a connection.
 *
 * Values will only be shown if [visible] is true.
 */
class ConnectionTravelInfoView(context: Context, attrs: AttributeSet?) : FlexboxLayout(context, attrs) {
    /**
     * An empty section range makes all() true, so a transferCount of 0 also counts as all typed.
     * Setting null calls updateViews, which returns at once, so the views keep their previous
     * values.
     */
    var connection: Connection? = null
        set(connection) {
            field = connection
            allPublicSections = connection == null || (0 until connection.transferCount)
                    .all { connection.getSection(it) is TypedSection }
            updateViews()
        }

    /**
     * Read once at construction. It picks the layout inflated in init and the branch taken in
     * setFixLinesCount.
     */
    @JvmField val illustrateConnection = AppConfig.instance.settings.getBoolean("ILLUSTRATE_CONNECTION_TRAVEL_INFOS", false)
    private val noHoursMinutes = AppConfig.instance.settings.getBoolean("TRAVEL_INFOS_TIME_NO_HOURS_MINUTES", false)
    /**
     * Fixed at true. Every visible check in updateViews consults this value.
     */
    private val visible: Boolean = true

    /**
     * Cached by the connection setter and read by changesView and distanceView, so exactly one of
     * those two is shown.
     */
    private var allPublicSections = true

    /**
     * The lookup is deferred until first access, which happens after init has inflated the layout.
     */
    private val timeView: TextView? by HafasUtils.lazy {
        findViewById(R.id.travel_info_time)
    }
    private val dateView: TextView? by HafasUtils.lazy {
        findViewById(R.id.travel_info_date)
    }
    private val ecoView: TextView? by HafasUtils.lazy {
        findViewById(R.id.travel_info_eco)
    }
    private val changesView: TextView? by HafasUtils.lazy {
        findViewById(R.id.travel_info_changes)
    }
    private val delayView: TextView? by HafasUtils.lazy {
        findViewById(R.id.travel_info_delay)
    }
    private val labelView: TextView? by HafasUtils.lazy {
        findViewById(R.id.travel_info_label)
    }
    private val distanceView: TextView? by HafasUtils.lazy {
        findViewById(R.id.travel_info_distance)
    }
    val departureView: TextView? by HafasUtils.lazy {
        findViewById(R.id.travel_info_stops_from_start)
    }
    val arrivalView: TextView? by HafasUtils.lazy {
        findViewById(R.id.travel_info_stops_till_end)
    }
    private val messageIconList: CustomListView? by HafasUtils.lazy {
        findViewById(R.id.icons_list)
    }

    init {
        // Passing this as the root attaches the inflated children directly to this flexbox.
        inflate(
            context,
            if (illustrateConnection) R.layout.haf_view_connection_travel_infos_illustrated else R.layout.haf_view_connection_travel_infos,
            this
        )
        flexWrap = FlexWrap.WRAP
        if (illustrateConnection) {
            // The int-valued focusable setter exists only from API 26, hence the version guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                focusable = View.NOT_FOCUSABLE
            }
        } else {
            // The plain layout is kept to a single flex line.
            maxLine = 1
        }
    }

    fun setLabel(label: String?, skip: Boolean) {
        // Returns without effect if the layout has no label view. A null label or skip set to true
        // hides the view with GONE.
        val v = labelView ?: return
        v.text = label
        ViewUtils.setVisibilityOrDefault(v, label != null && !skip, View.GONE)
    }

    fun updateViews() {
        val durationFormat = DurationFormat.SHORT
        // With no connection, no view is touched.
        val connection = connection ?: return
        timeView?.also { v ->
            v.visibility = if (visible) View.VISIBLE else View.GONE
            val context = v.context
            val noHoursMinutes = noHoursMinutes
            val r = v.context.resources
            // Builds "duration, distance-or-changes" and then appends ", price" when a price
            // exists. The duration uses the NORMAL format unless the no-hours-minutes setting asks
            // for the SHORT one.
            var text = HafasUtils.formatDuration(
                context,
                connection.duration,
                if (noHoursMinutes) durationFormat else DurationFormat.NORMAL
            ) + ", "
            val distance = connection.distance
            // Repeats the test behind allPublicSections. When every section is typed, the distance
            // is shown; otherwise a pluralized change count is shown.
            if ((0 until connection.transferCount).all { connection.getSection(it) is TypedSection }) {
                text += HafasUtils.formatDistance(context, distance)
            } else {
                val changeCount = connection.changeCount
                text += r.getQuantityString(
                    de.talnolor.common.R.plurals.haf_changes,
                    changeCount,
                    changeCount
                )
            }
            val price = HafasUtils.getPriceText(context, connection.tariff)
            // A null or empty price leaves no trailing separator.
            v.text = if (price == null || price.isEmpty()) {
                text
            } else {
                "$text, $price"
            }
        }

        dateView?.also { v ->
            v.visibility = if (visible) View.VISIBLE else View.GONE
            v.text = HafasUtils.formatDuration(
                v.context,
                connection.duration,
                durationFormat
            )
        }

        ecoView?.also { v ->
            val eco = connection.score
            // A negative score, such as -1, hides the view.
            if (visible && eco >= 0) {
                v.text = v.context.getString(de.talnolor.common.R.string.haf_connection_eco, eco)
                v.visibility = View.VISIBLE
            } else {
                v.visibility = View.GONE
            }
        }

        changesView?.also { v ->
            if (allPublicSections) {
                v.visibility = View.GONE
            } else {
                v.text = v.context.getString(de.talnolor.common.R.string.haf_changes_short, connection.changeCount.toString())
                v.visibility = if (visible) View.VISIBLE else View.GONE
            }
        }

        delayView?.also { v ->
            val delay = connection.priority
            // A negative priority hides the view. Otherwise the value is formatted as a duration.
            if (visible && delay >= 0) {
                v.text = HafasUtils.formatDuration(v.context, delay, durationFormat)
                v.visibility = View.VISIBLE
            } else {
                v.visibility = View.GONE
            }
        }

        distanceView?.also { v ->
            if (allPublicSections) {
                v.text = HafasUtils.formatDistance(v.context, connection.distance)
                v.visibility = View.VISIBLE
            } else {
                v.visibility = View.GONE
            }
        }

        departureView?.also { v ->
            if (visible && connection.transferCount == 1 && connection.getSection(0) is TypedSection) {
                val section = connection.getSection(0) as TypedSection
                v.text = HafasUtils.formatAltitude(v.context, section.capacity)
                // The text is set even when capacity is negative, but the view is then hidden.
                v.visibility = if (section.capacity >= 0) View.VISIBLE else View.GONE
            } else {
                v.visibility = View.GONE
            }
        }

        arrivalView?.also { v ->
            if (visible && connection.transferCount == 1 && connection.getSection(0) is TypedSection) {
                val section = connection.getSection(0) as TypedSection
                v.text = HafasUtils.formatAltitude(v.context, section.stopCount)
                v.visibility = if (section.stopCount >= 0) View.VISIBLE else View.GONE
            } else {
                v.visibility = View.GONE
            }
        }
    }

    /**
     * Sets an adapter that should handle the view for more message icons
     *
     * @param adapter the delegate object that gives the views
     */
    fun setMessageIconAdapter(adapter: LoadedValue<Connection>) {
        messageIconList?.setAdapter(adapter)
    }

    fun setFixLinesCount(maxLines: Int) {
        // In illustrated mode, the number of flex lines is capped and every child keeps its full
        // size on a single line without ellipsis. Otherwise only the time view's line count
        // changes.
        if (illustrateConnection) {
            this.maxLine = maxLines
            (0 until this.childCount)
                .map(this::getChildAt)
                .forEach { child ->
                    var params = child.layoutParams as FlexboxLayout.LayoutParams
                    params.setFlexShrink(0f)
                    if (child is TextView) {
                        child.maxLines = 1
                        child.ellipsize = null
                    }
                    // Reassigning layoutParams requests a new layout, so the flexShrink change
                    // takes effect.
                    child.layoutParams = params
                }
        } else {
            timeView?.maxLines = maxLines
        }
    }
}
