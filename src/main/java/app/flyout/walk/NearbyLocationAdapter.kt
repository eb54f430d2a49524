/*
 * Shows nearby locations as a RecyclerView list, one LocationView row per entry, each bound to a
 * BoardHeader view model that knows the current origin. Clicks go to a LocationClickListener built
 * from the holder, the location and the origin. The `origin` and `locations` properties are plain
 * fields: setting them does not refresh the list by itself.
 */
package app.flyout.walk

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.ui.header.BoardHeader
import de.talnolor.android.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.ui.view.LocationView

internal class NearbyLocationAdapter(
    private val context: Context,
    private val clickListener: (Location) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var origin: GeoPoint? = null

    var locations = emptyList<Location>()

    override fun getItemCount() = locations.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The layout's root must be a LocationView, or this cast throws.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.haf_nearby_location_item, parent, false) as LocationView
        return LocationViewHolder(view, clickListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Safe only because onCreateViewHolder creates nothing but LocationViewHolder.
        holder as LocationViewHolder
        val location = locations[position]
        // Read once, so the click listener and the view model bound below get the same origin.
        val origin = this.origin
        // A new listener on every bind, because recycled rows would otherwise keep the previous
        // location.
        holder.locationView.setOnClickListener(LocationClickListener(holder, location, origin))
        holder.locationView.setViewModel(BoardHeader(holder.locationView.context, location).apply {
            this.currentLocation = origin
        })
    }

    class LocationViewHolder(
        val locationView: LocationView,
        val onClick: (Location) -> Unit
    ) : RecyclerView.ViewHolder(locationView)

}
