package app.flyout.walk

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.connection.display.GeoUtils
import app.data.model.Stop2
import app.data.model.TypedSection
import app.ui.option.BaseAdapter2
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.ui.view.CustomListView

/**
 * The rows of a walk: where it starts and where it ends, each with its distance from the
 * current position once that is known.
 */
internal class WalkDirectionsAdapter(section: TypedSection, private val context: Context) : BaseAdapter2() {

    val stops: List<Stop2> = listOfNotNull(section.departureStop, section.arrivalStop)

    @JvmField
    var currentPosition: GeoPoint? = null

    override fun getCount() = stops.size

    override fun getView(position: Int, parent: ViewGroup): View {
        val location = stops[position].location
        val position2 = currentPosition
        return TextView(context).apply {
            setPadding(16, 16, 16, 16)
            text = if (position2 != null && location.point != null)
                context.getString(de.talnolor.common.R.string.haf_walk_direction_distance, location.name, GeoUtils.distance(position2, location.point))
            else location.name
            tag = location
        }
    }
}

/**
 * A row tapped: the map is centred on its place.
 */
internal class WalkItemClickListener(private val list: CustomListView, private val flyout: WalkDirectionsFlyout) : CustomListView.OnItemClickListener {
    override fun onItemClick(parent: ViewGroup, view: View, position: Int) {
        val location = view.tag as? Location ?: return
        flyout.followHandler.stop()
        flyout.mapScreen.setFocus(location.point)
    }
}

/**
 * The follow toggle: follows the current position, or stops following and shows the route.
 */
internal class FollowModeClickListener(private val available: Boolean, private val flyout: WalkDirectionsFlyout, private val header: View) : View.OnClickListener {
    override fun onClick(v: View) {
        if (!available) {
            return
        }
        if (flyout.followHandler.following) {
            flyout.followHandler.stop()
            flyout.zoomToRoute(flyout)
        } else {
            flyout.followHandler.start()
        }
    }
}

/**
 * After the camera showed the route: remembers where, so that a later move away shows the
 * recenter button.
 */
internal class RouteZoomCallback(private val flyout: WalkDirectionsFlyout) : Runnable {
    override fun run() {
        flyout.zoom = flyout.mapScreen.mapView.zoomLevel
        flyout.lastCenter = flyout.mapScreen.mapView.center
    }
}

/**
 * Shows the recenter button before it fades in, takes it away after it faded out.
 */
internal class AlphaAnimationListener(private val flyout: WalkDirectionsFlyout, private val show: Boolean) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        if (show) {
            flyout.recenterButton?.visibility = View.VISIBLE
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        if (!show) {
            flyout.recenterButton?.visibility = View.GONE
        }
    }
}

/**
 * A nearby place tapped: handed to the adapter's listener.
 */
internal class LocationClickListener(
    private val holder: NearbyLocationAdapter.LocationViewHolder,
    private val location: Location,
    private val origin: GeoPoint?
) : View.OnClickListener {
    override fun onClick(v: View) {
        holder.onClick(location)
    }
}
