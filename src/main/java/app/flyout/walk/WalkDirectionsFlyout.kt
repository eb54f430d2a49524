/*
 * Builds a collapsible flyout that shows walking directions for one section and keeps the map in
 * step with it. The header shows the product icon, the destination, travel info and an optional
 * follow-mode toggle, and the content lists the walk rows. A recenter button is also created as an
 * overlay. `bind` registers a map-move callback, zooms to the route once the header is laid out,
 * and re-adds map data that an earlier close removed. `onClose` undoes these steps. `attached`
 * guards both methods so each step runs only once per open.
 */
package app.flyout.walk

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import app.connection.display.ProductIcon
import app.connection.display.ViewUtils
import app.data.model.SectionConnection
import app.data.model.TypedSection
import app.main.AppConfigBase
import app.map.callback.MapCallback
import app.map.callback.MapCallbackAdapter
import app.map.hint.AbstractHintLayer
import app.map.view.MapHighlightParams
import app.mapitem.MapMoveEvent
import app.util.HafasUtils
import de.talnolor.common.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.TalnolorDataTypes.FlyoutType
import de.talnolor.maps.screen.BasicMapScreen
import de.talnolor.maps.utils.FollowCurrentPositionHandler
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.ConnectionTravelInfoView
import de.talnolor.ui.view.CustomListView

@SuppressLint("InflateParams")
internal class WalkDirectionsFlyout(
    context: Context,
    ivConSection: TypedSection,
    val mapScreen: BasicMapScreen,
    private val mapData: AbstractHintLayer?,
    private val removeMapOnHide: Boolean
) : Flyout2(context) {

    private val header by lazy {
        LayoutInflater.from(context)
            .inflate(de.talnolor.android.R.layout.haf_flyout_walk_directions_header, null).apply {
                findViewById<ImageView>(R.id.image_product_icon)?.apply {
                    setImageResource(ProductIcon(context, ivConSection).getDrawableResId(false))
                }

                findViewById<TextView>(R.id.text_line_name)?.apply {
                    text = context.getString(R.string.haf_quick_walk_destination, ivConSection.arrivalStop?.location?.name)
                }

                findViewById<ConnectionTravelInfoView>(R.id.connection_travel_infos)?.apply {
                    connection = SectionConnection(ivConSection)
                    setLabel(null, false)
                }

                // If there is no sensor service, the toggle keeps its visibility from the layout.
                val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager

                if (sensorManager != null) {
                    // Following the current position needs a compass and must be enabled in the config
                    val followModeAvailable = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null
                            && sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null
                            && AppConfigBase.instance.settings.getBoolean("QUICK_WALK_FOLLOW_MODE_ENABLED", true)

                    findViewById<View>(R.id.toggle_header_walk_directions_follow_mode)?.let {
                        ViewUtils.setVisibilityOrDefault(it, followModeAvailable, View.GONE)
                        if (followModeAvailable) {
                            // followModeAvailable is always true at this point; the listener also
                            // receives the header view.
                            it.setOnClickListener(FollowModeClickListener(followModeAvailable, this@WalkDirectionsFlyout, this))
                        }
                    }
                }
            }
    }

    /**
     * Fits the map to the cached route points with 50 padding. It passes a copy so the map cannot
     * change the lazily cached array.
     */
    fun zoomToRoute(flyout: WalkDirectionsFlyout) {
        flyout.mapScreen.setHighlight(
            MapHighlightParams().apply {
                fitRoute = true
                padding = 50
                points = routeBounds.value.copyOf()
                callback = RouteZoomCallback(flyout)
            })
    }

    /**
     * Inflated on first access, by which time `adapter` below has already been initialised in the
     * constructor.
     */
    private val content by lazy {
        LayoutInflater.from(context)
            .inflate(de.talnolor.android.R.layout.haf_flyout_walk_directions_content, null).apply {
                findViewById<CustomListView>(R.id.list_walk_directions)?.let {
                    it.adapter = adapter
                    it.onItemClickListener = WalkItemClickListener(it, this@WalkDirectionsFlyout)
                }
            }
    }

    /**
     * The walk's rows, with their distances from the current position.
     */
    @JvmField
    val adapter = WalkDirectionsAdapter(ivConSection, context)

    /**
     * The point nearby places are sorted by distance to: where the walk ends.
     */
    @JvmField
    var referencePoint: GeoPoint? = ivConSection.arrivalStop?.location?.point

    /**
     * Stops a repeated `bind` from registering the map callback twice.
     */
    private var attached = false

    /**
     * Set only when `onClose` removed `mapData`, so the next `bind` re-adds exactly what it
     * removed.
     */
    private var mapDataRemoved = false

    var recenterButton: Button? = null

    /**
     * The points of the route to zoom to, leaving room for the header.
     */
    private val routeBounds = lazy {
        // Computed once and cached, so it must first be read after the header is measured;
        // otherwise the height stays 0 for the flyout's lifetime.
        val headerHeight = 2f * header.measuredHeight
        // Falls back to the screen height if the map view or its container is missing. Example: a
        // 200 px header gives 400, and a 1600 px container makes the ratio 400/1600 = 0.25.
        val mapContainerHeight = mapScreen.view?.findViewById<View>(R.id.frag_map_container)?.measuredHeight
            ?: context.getResources().getDisplayMetrics().heightPixels

        HafasUtils.getZoomPoints(ivConSection, 0f, 0f, 0f, headerHeight / mapContainerHeight, 7)
    }

    /**
     * The zoom level that map moves are compared against to decide whether the recenter button is shown.
     */
    var zoom = 0f

    /**
     * The map center that map moves are compared against to decide whether the recenter button is shown.
     */
    var lastCenter: GeoPoint? = null

    /**
     * The first callback zooms back to the whole route, and the second marks the header toggle
     * selected according to the boolean it gets.
     */
    val followHandler = FollowCurrentPositionHandler(
        mapScreen,
        context,
        mapData,
        { zoomToRoute(this) },
        {
            header.findViewById<View>(R.id.toggle_header_walk_directions_follow_mode)?.apply {
                isSelected = it
            }
        }
    )

    private val mapEventListener: MapCallback = object : MapCallbackAdapter() {
        override fun onMapMoved(event: MapMoveEvent) {
            // Nothing happens until `lastCenter` has been set.
            val currentCenter = event.center
            val lastCenterValue = lastCenter
            if (lastCenterValue != null) {
                // Any zoom change shows the button, and so does a shift of more than 50 E6 units
                // on either axis. Example: a latitude change of 60 shows it, while 40 alone hides
                // it.
                val shouldShowButton = event.zoom != zoom
                        || Math.abs(currentCenter.latitudeE6 - lastCenterValue.latitudeE6) > 50
                        || Math.abs(currentCenter.longitudeE6 - lastCenterValue.longitudeE6) > 50
                recenterButton?.animate()?.alpha(if (shouldShowButton) 1f else 0f)?.setListener(
                    AlphaAnimationListener(this@WalkDirectionsFlyout, shouldShowButton)
                )?.start()
            }
        }
    }

    override fun getHeaderView(): View = header

    override fun getContentView(): View = content

    override fun getFooterView(): View? = null

    override fun getFlyoutType(): FlyoutType? {
        return FlyoutType.LIST
    }

    override fun getContentFragment(): Fragment? {
        return null
    }

    override fun isPersistent(): Boolean {
        return false
    }

    override fun isCollapsible() = true

    override fun bind(owner: LifecycleOwner) {
        if (!attached) {
            mapScreen.mapCallbacks.add(mapEventListener)
            attached = true

            // Posted so that it runs after the header's layout pass, which gives routeBounds a
            // measured header height.
            header.post { zoomToRoute(this) }

            // Restores the map data that the previous close removed.
            if (mapDataRemoved && mapData != null) {
                mapScreen.addMapData(mapData)
            }
        }
    }

    /**
     * The button is hidden and following is stopped even when the flyout was not attached.
     */
    override fun onClose(animated: Boolean) {
        super.onClose(animated)
        recenterButton?.visibility = View.GONE
        if (attached) {
            mapScreen.removeMapCallback(mapEventListener)
            if (removeMapOnHide) {
                mapData?.let {
                    mapScreen.removeMapData(it)
                    mapDataRemoved = true
                }
            }
            attached = false
        }
        followHandler.stop()
    }

    /**
     * Inflated with `root` only to get its layout params; the flyout returns the button instead of
     * attaching it.
     */
    override fun createViews(root: RelativeLayout): Iterable<View>? {
        val button = LayoutInflater.from(context)
            .inflate(de.talnolor.android.R.layout.haf_flyout_walk_directions_recenter_button, root, false) as Button
        // The drawable gets explicit square bounds of haf_super size, because the compound
        // drawable is drawn using its own bounds.
        button.setCompoundDrawablesRelative(
            button.context.getDrawable(de.talnolor.android.R.drawable.haf_prod_walk)?.apply {
                setBounds(
                    Rect(
                        0,
                        0,
                        button.context.getResources().getDimensionPixelSize(de.talnolor.style.R.dimen.haf_super),
                        button.context.getResources().getDimensionPixelSize(de.talnolor.style.R.dimen.haf_super)
                    )
                )
            }, null, null, null
        )
        // Stops following and clears the map focus before zooming, so that neither moves the
        // camera away from the route afterwards.
        button.setOnClickListener {
            Webbug.trackEvent("map-quickwalk-fullroute-pressed")
            followHandler.stop()
            mapScreen.setFocus(null)
            zoomToRoute(this)
        }
        recenterButton = button
        return listOf(button)
    }
}
