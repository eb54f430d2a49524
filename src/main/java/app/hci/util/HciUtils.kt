@file:Suppress("unused")

package app.hci.util

import android.content.Context
import app.core.data.request.info.EventRequestParams
import app.data.model.Connection
import app.data.model.DateTime
import app.hci.RequestParams
import app.location.search.LocationLookup
import app.location.search.LocationRequest2
import app.location.search.LocationSearch
import app.location.search.SearchBase
import app.main.HomeInfoSettings
import app.request.task.EventCallback

/*
 * Placeholder for the HCI developer's HciUtils.kt: only the functions the trip search and the
 * history caches call. Java callers reach these functions as HciUtilsKt.
 */

/**
 * When the connection departs: its date with the departure time at its first stop. The history
 * stores key and expire connections by it.
 */
fun getDepartureKey(connection: Connection): DateTime =
    DateTime.of(connection.place.date, connection.departureStop.departureTime)

/**
 * The location search that refines the location of request: the local data in offline mode,
 * else the server.
 */
fun createBannerProvider(context: Context, request: LocationRequest2): SearchBase =
    if (HomeInfoSettings.getInstance().isOfflineMode) LocationLookup(context, request) else LocationSearch(context, request)

/**
 * Asks the server for the info params names (event categories, connection groups, map layers).
 * Placeholder: the server-info request is not built yet, so no info arrives and the callback is
 * told that the request finished.
 */
fun fetchStationInfo(context: Context, params: EventRequestParams, session: RequestParams, callback: EventCallback?) {
    callback?.onFinish()
}
