@file:Suppress("unused")

package app.hci.util

import android.content.Context
import android.graphics.Color
import app.connection.display.ClientInfo
import app.core.data.request.connection.ConnectionLoader
import app.core.data.request.connection.ConnectionRequest
import app.core.data.request.info.EventRequestParams
import app.data.model.Connection
import app.data.json.ParserProvider
import app.data.model.DateTime
import app.data.model.Icon2
import app.data.model.LineStyle
import app.data.model.Message2
import app.data.model.Stop2
import app.export.ExportItem
import app.locationinfo.LocationInfoFragment
import app.hci.ConfigProvider
import app.hci.RequestParams
import app.hci.task.ExportTask
import app.location.search.LocationLookup
import app.location.search.LocationRequest2
import app.location.search.LocationSearch
import app.location.search.SearchBase
import app.main.HomeInfoSettings
import app.request.task.EventCallback
import app.request.task.TaskResult
import app.ui.BaseFragment
import app.wellalin.BoardType
import app.wellalin.StationTableFragment
import app.wellalin.StationTableViewModel
import app.widget.TabDefinition
import c.a.r.stationtable.StationTableRequest
import com.google.gson.JsonObject
import de.talnolor.data.Location
import de.talnolor.data.TalnolorDataTypes.ConnectionChecksumType
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCICoord
import de.talnolor.hci.model.HCIIcon
import de.talnolor.hci.model.HCIMessage
import de.talnolor.hci.model.HCIMessageTagType
import de.talnolor.hci.model.HCIRemark
import de.talnolor.hci.model.HCILocation
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceError
import app.aggregation.location.parser.LocationResultParser
import app.data.PushSubscription
import app.data.model.ActivePushSubscription
import app.data.model.SubscriptionResult
import app.data.model.TicketInfo
import app.data.subscription.JsonPushSubscription
import app.hci.task.AppUtils
import app.hci.task.HciClient
import app.hci.task.HciServiceFactory
import app.util.HafasUtils
import com.app.main.config.EventCategoryProvider
import de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations
import de.talnolor.data.request.events.EventGroupConfiguration
import app.main.NetworkStatusException
import app.main.ServiceException
import connection.alert.PushStorage
import de.talnolor.common.R
import de.talnolor.hci.model.HCISOTContext
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequest
import de.talnolor.hci.model.HCIServiceRequest_ServerInfo
import de.talnolor.hci.model.HCIServiceRequest_SubscrCreate
import de.talnolor.hci.model.HCIServiceRequest_SubscrDelete
import de.talnolor.hci.model.HCIServiceRequest_SubscrDetails
import de.talnolor.hci.model.HCIServiceRequest_SubscrSnooze
import de.talnolor.hci.model.HCIServiceResult
import de.talnolor.hci.model.HCIServiceResult_ServerInfo
import de.talnolor.hci.model.HCIServiceResult_SubscrCreate
import de.talnolor.hci.model.HCIServiceResult_SubscrDetails
import de.talnolor.hci.model.HCISubscription
import de.talnolor.hci.model.HCISubscriptionType
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/*
 * Helpers of the HCI client layer: the client's version state as the server reported it, kept
 * across starts; index lookups, dates and times of HCI answers; the values of the app's stored
 * JSON objects. Java callers reach these functions as HciUtilsKt.
 */

private const val CLIENT_INFO_PREFS = "hci_client_info"
private const val KEY_VERSION_STATE = "versionState"
private const val KEY_MESSAGE = "message"
private const val KEY_URL = "url"

/**
 * A new network session for server requests (HTTP through [ConfigProvider]).
 */
fun createRequestHandler(context: Context?): RequestParams = ConfigProvider(context)

/**
 * The loader of the connections of request: an HCI trip search, paged through the server's
 * scroll contexts.
 */
fun createConnectionLoader(context: Context, request: ConnectionRequest): ConnectionLoader =
    ConnectionLoader(context, request)

/**
 * The task runner of a connection opened without its search (from my trips, with no request): its
 * refresh reconstructs the connection on the server.
 */
fun createStationProvider(context: Context, request: ConnectionRequest?): ConnectionLoader =
    ConnectionLoader(context, request)

/**
 * Exports item through the server (ExportTask, with a progress dialog) and hands the result on.
 */
fun exportData(context: Context, item: ExportItem) {
    ExportTask(context).execute(item)
}

/**
 * The client's version state from an HCI answer. The answers of the HCI wire model carry no
 * version block, so every answer leaves the client in state OK with no message.
 */
fun toClientInfo(result: HCIResult?): ClientInfo = ClientInfo()

/**
 * Stores the version state, message and url of info; [loadClientInfo] reads them back.
 */
fun saveClientInfo(context: Context, info: ClientInfo?) {
    if (info == null) {
        return
    }
    context.getSharedPreferences(CLIENT_INFO_PREFS, Context.MODE_PRIVATE).edit()
        .putString(KEY_VERSION_STATE, info.versionState?.name)
        .putString(KEY_MESSAGE, info.message)
        .putString(KEY_URL, info.url)
        .apply()
}

/**
 * The version state stored by [saveClientInfo]; state OK with no message when none is stored.
 */
fun loadClientInfo(context: Context): ClientInfo {
    val prefs = context.getSharedPreferences(CLIENT_INFO_PREFS, Context.MODE_PRIVATE)
    val info = ClientInfo()
    val state = prefs.getString(KEY_VERSION_STATE, null)
    info.versionState = ClientInfo.VersionState.values().firstOrNull { it.name == state } ?: ClientInfo.VersionState.OK
    info.message = prefs.getString(KEY_MESSAGE, null)
    info.url = prefs.getString(KEY_URL, null)
    return info
}

/**
 * The element at index, or null when index is null or outside the list (HCI answers refer to
 * their common lists by index).
 */
fun <T> getOrNull(list: List<T>?, index: Int?): T? =
    if (list == null || index == null || index < 0 || index >= list.size) null else list[index]

/**
 * The element at index; unlike [getOrNull] a missing element is an error.
 *
 * @throws IllegalArgumentException when index is null or outside the list
 */
fun <T> getOrThrow(list: List<T>?, index: Int?): T =
    getOrNull(list, index) ?: throw IllegalArgumentException("invalid index $index")

/**
 * An HCI date (yyyyMMdd) as the start of that local day.
 *
 * @throws IllegalArgumentException when text is not of that form
 */
fun parseDate(text: String?): DateTime {
    require(text != null && text.length == 8 && text.all { it.isDigit() }) { "invalid date: $text" }
    val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
    utc.clear()
    utc.set(text.substring(0, 4).toInt(), text.substring(4, 6).toInt() - 1, text.substring(6, 8).toInt())
    return DateTime.of(TimeUnit.MILLISECONDS.toDays(utc.timeInMillis).toInt(), 0)
}

/**
 * An HCI time or duration (HHmmss, or ddHHmmss with a day count) in whole minutes; hours may
 * pass 24 (a time on the following day). Seconds are dropped.
 *
 * @throws IllegalArgumentException when text is not of that form
 */
fun parseTimeToMinutes(text: String?): Int {
    require(text != null && (text.length == 6 || text.length == 8) && text.all { it.isDigit() }) { "invalid time: $text" }
    val days = if (text.length == 8) text.substring(0, 2).toInt() else 0
    val time = text.substring(text.length - 6)
    return days * 24 * 60 + time.substring(0, 2).toInt() * 60 + time.substring(2, 4).toInt()
}

/**
 * An HCI date (yyyyMMdd) and time (HHmmss, see [parseTimeToMinutes]) as one point in time.
 */
fun parseDateTime(date: String?, time: String?): DateTime =
    DateTime.of(parseDate(date).date, parseTimeToMinutes(time))

/**
 * The local day of dateTime as an HCI date (yyyyMMdd), or null without one.
 */
fun toHciDate(dateTime: DateTime?): String? = dateTime?.let { String.format(Locale.ROOT, "%08d", it.toDayKey()) }

/**
 * The local time of day of dateTime as an HCI time (HHmmss), or null without one.
 */
fun getHciTime(dateTime: DateTime?): String? = dateTime?.let {
    String.format(Locale.ROOT, "%02d%02d%02d", it.get(Calendar.HOUR_OF_DAY), it.get(Calendar.MINUTE), it.get(Calendar.SECOND))
}

/**
 * A location for an HCI request: its server id, name and, when it has them, its coordinates.
 */
fun toHciLocation(location: Location?): HCILocation? {
    if (location == null) {
        return null
    }
    val hciLocation = HCILocation()
    hciLocation.id = location.id
    hciLocation.name = location.name
    if (location.x != 0 || location.y != 0) {
        val crd = HCICoord()
        crd.x = location.x
        crd.y = location.y
        hciLocation.crd = crd
    }
    return hciLocation
}

/**
 * A colour of an HCI answer (#RRGGBB or #AARRGGBB) as an ARGB int, or null when there is none or
 * it cannot be read.
 */
fun toArgbColor(color: String?): Int? {
    if (color.isNullOrEmpty()) {
        return null
    }
    return try {
        Color.parseColor(if (color.startsWith("#")) color else "#$color")
    } catch (e: IllegalArgumentException) {
        null
    }
}

/**
 * The position of the connection with the id of connection in list, or -1.
 */
fun indexOfConnection(list: List<Connection>, connection: Connection): Int =
    list.indexOfFirst { it.id != null && it.id == connection.id }

/**
 * The string stored under key, or null when there is none (or it is JSON null).
 */
fun getStringSetting(json: JsonObject?, key: String): String? {
    val value = json?.get(key)
    return if (value == null || !value.isJsonPrimitive) null else value.asString
}

/**
 * The number stored under key, or defaultValue when there is none or it is not a number.
 */
fun getIntSetting(json: JsonObject?, key: String, defaultValue: Int): Int {
    val value = json?.get(key)
    return if (value != null && value.isJsonPrimitive && value.asJsonPrimitive.isNumber) value.asInt else defaultValue
}

/**
 * Stores value under key; a null value removes the key.
 */
fun putValue(json: JsonObject, key: String, value: String?) {
    if (value == null) {
        json.remove(key)
    } else {
        json.addProperty(key, value)
    }
}

/**
 * Stores a flag under key; [hasSettingValue] reads it back.
 */
fun putBoolean(json: JsonObject, key: String, value: Boolean) {
    json.addProperty(key, value)
}

/**
 * Whether the flag under key is set: true, or the text "true" (as [putValue] stores flags).
 */
fun hasSettingValue(json: JsonObject?, key: String): Boolean {
    val value = json?.get(key)
    return value != null && value.isJsonPrimitive && value.asJsonPrimitive.let { if (it.isBoolean) it.asBoolean else it.asString.equals("true", ignoreCase = true) }
}

/*
 * Helpers of the trip search and the server-info request.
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
 * Asks the server for its event groups (the event category filter) and its connection groups, as
 * params names them, and keeps what it reports in [EventCategoryProvider]; without forceLoad
 * nothing is asked while the provider holds an answer. On the calling thread; the callback gets
 * the raw answer or the error, then the end of the call.
 */
fun fetchStationInfo(context: Context, params: EventRequestParams, session: RequestParams, callback: EventCallback?) {
    val provider = EventCategoryProvider.getInstance()
    if (params.forceLoad || provider.cache == null) {
        val request = HCIServiceRequest_ServerInfo()
        request.getEventGroups = params.enabled || params.eventCategoryFilter
        request.getConGroups = params.connectionGroups
        try {
            val builder = HciServiceFactory.createRequestBuilder(context)
            val result = HciClient(context).execute(session, builder.buildRequest(request, HCIServiceMethod.SERVER_INFO), callback)
            val info = result?.svcResL?.firstOrNull()?.res as? HCIServiceResult_ServerInfo
            if (info != null) {
                if (info.conGrpL.isNotEmpty()) {
                    provider.connectionGroups = ConnectionGroupConfigurations().apply { groups = info.conGrpL; setupDefaultSelectionGroups() }
                }
                provider.setCategories(EventGroupConfiguration().apply { eventGroups = info.evtGrpL })
            }
        } catch (e: NetworkStatusException) {
            callback?.onError(HafasUtils.getErrorResult(e))
        }
    }
    callback?.onFinish()
}

/*
 * Map tile URL templates. Their placeholders are written $(name), as in the map layer URLs of the
 * server's map configuration: $(x), $(y) and $(z) for the tile, $(scale), $(host), $(layer).
 */

/**
 * Whether the screen gets the double-size (retina) tiles: a display density of 2 or more.
 */
fun isHighDensity(context: Context): Boolean = context.resources.displayMetrics.density >= 2f

/**
 * The template with placeholders also written {name} turned into $(name).
 */
fun expandUrlPlaceholders(url: String): String = Regex("\\{(\\w+)\\}").replace(url) { "\$(" + it.groupValues[1] + ")" }

/**
 * Whether the template has a $(scale) placeholder (its server can deliver double-size tiles).
 */
fun isScaleUrl(url: String?): Boolean = url != null && containsTilePlaceholder(url, "scale")

/**
 * Every $(name) of the template replaced by value.
 */
fun replacePlaceholders(url: String, name: String, value: String): String = url.replace("\$($name)", value)

/**
 * The tile's column, row and zoom level put into $(x), $(y) and $(z).
 */
fun replaceCoordinates(url: String, x: Int, y: Int, zoom: Int): String =
    replacePlaceholders(replacePlaceholders(replacePlaceholders(url, "x", x.toString()), "y", y.toString()), "z", zoom.toString())

/**
 * The overlay layer's tile URL template, its retina one if asked for; empty when it has none.
 */
fun getTileUrl(layer: de.talnolor.maps.pojo.HaitiLayer, retina: Boolean): String =
    (if (retina) layer.retinaUrl else layer.url) ?: ""

fun containsTilePlaceholder(url: String, name: String): Boolean = url.contains("\$($name)")

/**
 * The time of a stop in minutes: its departure (departure true) or arrival time, the real-time
 * one when known; negative when the stop has no such time.
 */
fun getStopTime(stop: Stop2, departure: Boolean): Int =
    if (departure) {
        if (stop.departureRealtime >= 0) stop.departureRealtime else stop.departureTime
    } else {
        if (stop.arrivalRealtime >= 0) stop.arrivalRealtime else stop.arrivalTime
    }

/**
 * Reports a failure that is known before any request is sent (offline device, failed check):
 * the callback gets the error, then the end of the call.
 */
fun notifyError(callback: EventCallback, result: TaskResult) {
    callback.onError(result)
    callback.onFinish()
}

/**
 * Reports that the offline timetable engine could not be used after loading it.
 *
 * @throws IllegalStateException always
 */
fun throwKernelUnavailable(): Nothing =
    throw IllegalStateException("The offline timetable engine is not available")

/**
 * The task result of an HCI answer whose last frame reported error: no answer is NO_RESPONSE,
 * OK is success, any other error the task status of the same name.
 */
fun createErrorFromResult(result: HCIResult?, error: HCIServiceError?): TaskResult = when {
    result == null -> TaskResult(TaskResult.Status.NO_RESPONSE, null)
    error == null || error == HCIServiceError.OK -> TaskResult(TaskResult.Status.NONE, null)
    else -> TaskResult(TaskResult.Status.valueOf(error.name), null)
}

/**
 * The checksum that tells connections apart (stored connections, favourites, alarms): a SHA-1 in
 * hex over the departure and arrival stops (name and time), the duration and the number of
 * changes; NORMAL includes the day of travel, ANYDAY leaves it out, so the same trip on another day
 * gives the same ANYDAY checksum.
 */
fun computeChecksum(connection: Connection, type: ConnectionChecksumType): String {
    val key = StringBuilder()
    if (type == ConnectionChecksumType.NORMAL) {
        key.append(connection.place?.date).append('|')
    }
    val dep = connection.departureStop
    val arr = connection.arrivalStop
    key.append(dep?.location?.name).append('|').append(dep?.departureTime).append('|')
        .append(arr?.location?.name).append('|').append(arr?.arrivalTime).append('|')
        .append(connection.duration).append('|').append(connection.changeCount)
    val digest = java.security.MessageDigest.getInstance("SHA-1").digest(key.toString().toByteArray(Charsets.UTF_8))
    return digest.joinToString("") { String.format(Locale.ROOT, "%02x", it) }
}

/**
 * A message of an HCI answer: the remark it points at in the answer's common data, with that
 * remark's icon; global for the messages of the whole search.
 */
private class HciMessage(val remark: HCIRemark, val icon: HCIIcon?, val global: Boolean) : Message2 {
    /** The remark's text, as the message lists show it. */
    override fun toString(): String = remark.txtN ?: ""
}

/**
 * Adds to target the messages of msgL whose remark index resolves in common, in their order; with
 * a tag, only the messages carrying it.
 */
fun addHciMessages(target: MutableList<Message2>, msgL: List<HCIMessage>?, common: HCICommon?, global: Boolean, tag: HCIMessageTagType?) {
    if (msgL == null || common == null) {
        return
    }
    for (msg in msgL) {
        if (tag != null && !msg.tagL.contains(tag)) {
            continue
        }
        val remark = getOrNull(common.remL, msg.remX) ?: continue
        target.add(HciMessage(remark, getOrNull(common.icoL, remark.icoX), global))
    }
}

/**
 * The icon stored under key (JsonProduct, JsonIvSection), or null when there is none.
 */
fun getChannelSetting(json: JsonObject?, key: String): Icon2? {
    val value = json?.get(key)
    return if (value == null || value.isJsonNull) null else ParserProvider.getParser().fromJson(value, Icon2::class.java)
}

/**
 * The line style stored under key (the stored sections' overview and detail styles), or null when
 * there is none.
 */
fun getPushObject(json: JsonObject?, key: String): LineStyle? {
    val value = json?.get(key)
    return if (value == null || value.isJsonNull) null else ParserProvider.getParser().fromJson(value, LineStyle::class.java)
}

/**
 * The stored values of a map configuration's settings profile: preferences named after the
 * profile and the configuration's key.
 */
fun getMapPreferences(mapConfig: app.map.hint.MapSettings, name: String): app.storage.ProfilePreferences =
    app.storage.ProfilePreferences(app.storage.StorageFactory.appContext.getSharedPreferences(name + "_" + mapConfig.key, Context.MODE_PRIVATE))

/**
 * Starts the augmented-reality view. AR is not available in this build
 * ([app.main.ar.ArSupport] is never installed), so there is nothing to start.
 */
@Suppress("UNUSED_PARAMETER")
fun startArActivity(context: Context?) {
}

/**
 * The station board screen for [request]: one tab per board type of [selection] (all configured
 * tabs when null, starting on departures), departures and arrivals as result lists of the board's
 * view model (the board is their screen to go back to and to open details over), INFO as the
 * location info (the board is the screen it opens line info, tariffs and maps over). [previous] is the screen it is opened from; the caller swaps it in.
 */
fun createScreen(context: Context, previous: BaseFragment?, selection: StationTableFragment.TabSelection?, request: StationTableRequest): StationTableFragment {
    val tabSelection = selection ?: StationTableFragment.TabSelection(null, BoardType.DEPARTURE)
    val screen = StationTableFragment()
    val viewModel = StationTableViewModel(context, null, request, null)
    screen.viewModel = viewModel
    screen.locationDetailsMode = tabSelection.selectedTab == BoardType.INFO
    screen.tabDefinitions = tabSelection.tabs.map { type ->
        when (type) {
            BoardType.DEPARTURE -> TabDefinition(type.value, de.talnolor.common.R.string.haf_stationtable_tab_departures,
                app.stationtable.StationTableFragment().also { it.viewModel = viewModel.departureList; it.setTargets(screen, screen) })
            BoardType.ARRIVAL -> TabDefinition(type.value, de.talnolor.common.R.string.haf_stationtable_tab_arrivals,
                app.stationtable.StationTableFragment().also { it.viewModel = viewModel.arrivalList; it.setTargets(screen, screen) })
            else -> TabDefinition(type.value, de.talnolor.common.R.string.haf_stationtable_tab_info,
                LocationInfoFragment().also { it.viewModel = viewModel; it.visibleFragment = screen })
        }
    }
    screen.selectedTabIndex = maxOf(0, tabSelection.tabs.indexOf(tabSelection.selectedTab))
    // The board starts on the selected tab's type (the tab host tells only later changes).
    viewModel.boardViewModel.boardType.value = tabSelection.selectedTab
    // Back (with the options overlay closed) shows the screen it was opened from.
    screen.optionsSheet = previous
    return screen
}

/**
 * The station board screen for [location] at [time] (now when null).
 */
fun createScreenForLocation(context: Context, previous: BaseFragment?, selection: StationTableFragment.TabSelection?, location: Location, time: DateTime?): StationTableFragment =
    createScreen(context, previous, selection, StationTableRequest(location, time ?: DateTime(), true))

/**
 * The search-on-trip context of an answer: when the server calculated it, with the answer's
 * common data; null when the answer has none.
 */
fun toSotInfo(common: HCICommon?, sotContext: HCISOTContext?): TicketInfo? =
    if (sotContext == null) null else SotInfo(common, parseDateTime(sotContext.calcDate, sotContext.calcTime))

/**
 * A search-on-trip context: the answer's common data and the time the server calculated it.
 */
class SotInfo(@JvmField val common: HCICommon?, @JvmField val calculated: DateTime) : TicketInfo

/*
 * Push alerts kept by the HCI push service (PUSH_ENABLE_HCI). Each call sends one service request
 * through the light request config; an answer that is missing or whose frame reports an error
 * fails with a ServiceException, a failed connection with a NetworkStatusException.
 */

/**
 * Creates the alert at the push service (replaces it when it has an id) for the device's push
 * user, and returns the id the service keeps it under.
 */
@Throws(ServiceException::class, NetworkStatusException::class)
fun subscribePush(context: Context, session: RequestParams, item: PushSubscription): String {
    val request = HCIServiceRequest_SubscrCreate()
    request.userId = AppUtils.getPushUserId(context)
    request.subscr = toHciSubscription(item)
    val result = sendPushRequest(context, session, request, HCIServiceMethod.SUBSCR_CREATE) as? HCIServiceResult_SubscrCreate
    val pushId = result?.subscrId
    if (pushId.isNullOrEmpty()) {
        throw ServiceException(-1, context.getString(R.string.haf_error_push_parse))
    }
    return pushId
}

/**
 * Deletes the alert pushId of the kind type (PushSubscription.TYPE_*) of the user at the push
 * service.
 */
@Throws(ServiceException::class, NetworkStatusException::class)
fun unsubscribeById(context: Context, session: RequestParams, userId: String?, pushId: String, type: Int) {
    val request = HCIServiceRequest_SubscrDelete()
    request.userId = userId
    request.subscrId = pushId
    request.type = toSubscriptionType(type)
    sendPushRequest(context, session, request, HCIServiceMethod.SUBSCR_DELETE)
}

/**
 * Pauses the alert pushId of the user until the end of its next watched journey (snoozeUntilEnd),
 * or ends its pause; with forceRegister the service first registers a user it does not know.
 */
@Throws(ServiceException::class, NetworkStatusException::class)
fun setSnoozeStatus(context: Context, session: RequestParams, userId: String?, pushId: String, snoozeUntilEnd: Boolean, forceRegister: Boolean) {
    val request = HCIServiceRequest_SubscrSnooze()
    request.userId = userId
    request.subscrId = pushId
    request.snooze = snoozeUntilEnd
    request.register = forceRegister
    sendPushRequest(context, session, request, HCIServiceMethod.SUBSCR_SNOOZE)
}

/**
 * The alerts with the given ids that the push service still keeps for the user, as the service
 * holds them: what it keeps (state, channels, lead time, delay, flags, weekdays, pause) is laid
 * over the alert stored on the device under the same id, so its request and connection stay.
 * Runs in a session of its own.
 */
@Throws(ServiceException::class, NetworkStatusException::class)
fun fetchSubscriptionsByIds(context: Context, userId: String?, ids: List<String>): SubscriptionResult {
    val request = HCIServiceRequest_SubscrDetails()
    request.userId = userId
    request.subscrIdL = ArrayList(ids)
    val result = sendPushRequest(context, createRequestHandler(context), request, HCIServiceMethod.SUBSCR_DETAILS) as? HCIServiceResult_SubscrDetails
        ?: throw ServiceException(-1, context.getString(R.string.haf_error_push_parse))
    val items = ArrayList<PushSubscription>()
    for (subscr in result.subscrL) {
        val pushId = subscr.subscrId ?: continue
        items.add(toPushSubscription(context, subscr, PushStorage.loadStoredChannel(context, pushId)))
    }
    return SubscriptionResult(items)
}

/**
 * Registers the user for the messages of the line pushId (real-time widget), limited to the
 * product pushFilter when given. A failed connection is reported as a ServiceException too.
 */
@Throws(ServiceException::class)
fun subscribeLine(context: Context, session: RequestParams, userId: String?, pushId: String, pushFilter: String?) {
    val subscr = HCISubscription()
    subscr.subscrId = pushId
    subscr.type = HCISubscriptionType.LINE
    subscr.prod = pushFilter
    val request = HCIServiceRequest_SubscrCreate()
    request.userId = userId
    request.subscr = subscr
    sendPushRequestOrFail(context, session, request, HCIServiceMethod.SUBSCR_CREATE)
}

/**
 * Ends the user's messages of the line pushId. A failed connection is reported as a
 * ServiceException too.
 */
@Throws(ServiceException::class)
fun unsubscribeLine(context: Context, session: RequestParams, userId: String?, pushId: String) {
    val request = HCIServiceRequest_SubscrDelete()
    request.userId = userId
    request.subscrId = pushId
    request.type = HCISubscriptionType.LINE
    sendPushRequestOrFail(context, session, request, HCIServiceMethod.SUBSCR_DELETE)
}

/**
 * Deletes the binding of the push registration registrationId to the news feed contextFeed.
 */
@Throws(ServiceException::class, NetworkStatusException::class)
fun deleteFeed(context: Context, session: RequestParams, registrationId: String?, contextFeed: String) {
    val request = HCIServiceRequest_SubscrDelete()
    request.userId = registrationId
    request.subscrId = contextFeed
    request.type = HCISubscriptionType.FEED
    sendPushRequest(context, session, request, HCIServiceMethod.SUBSCR_DELETE)
}

/**
 * As [sendPushRequest], with a failed connection turned into a ServiceException (its code and
 * message kept).
 */
@Throws(ServiceException::class)
private fun sendPushRequestOrFail(context: Context, session: RequestParams, serviceRequest: HCIServiceRequest, method: HCIServiceMethod): HCIServiceResult? =
    try {
        sendPushRequest(context, session, serviceRequest, method)
    } catch (e: NetworkStatusException) {
        throw ServiceException(e.errorCode, e.message ?: context.getString(R.string.haf_error_push_network))
    }

/**
 * Sends one push service request and returns the result of its frame (null for a method that
 * answers with none).
 */
@Throws(ServiceException::class, NetworkStatusException::class)
private fun sendPushRequest(context: Context, session: RequestParams, serviceRequest: HCIServiceRequest, method: HCIServiceMethod): HCIServiceResult? {
    val config = AppUtils.createLightConfig(context)
    val result = HciClient(context).execute(session, config.createRequest(serviceRequest, method), null)
    val frame = result?.svcResL?.firstOrNull()
        ?: throw ServiceException(-1, context.getString(R.string.haf_error_push_unknown))
    val error = frame.err
    if (error != null && error != HCIServiceError.OK) {
        throw ServiceException(error.ordinal, frame.errTxt ?: context.getString(R.string.haf_error_push_unknown))
    }
    return frame.res
}

private fun toSubscriptionType(type: Int): HCISubscriptionType =
    if (type == PushSubscription.TYPE_INTERVAL) HCISubscriptionType.INTVL else HCISubscriptionType.CON

/**
 * The alert as the push service takes it: the watched connection (its reconstruction key) or
 * interval (from, to, start, length), weekdays as 0/1 from Monday, lead time, delay, flags,
 * channels and pause.
 */
private fun toHciSubscription(item: PushSubscription): HCISubscription {
    val subscr = HCISubscription()
    subscr.subscrId = item.id
    subscr.type = toSubscriptionType(item.type)
    subscr.status = when (item) {
        is ActivePushSubscription -> item.state
        is JsonPushSubscription -> item.state
        else -> null
    }
    subscr.ctxRecon = item.connection?.reconstructionKey
    val request = item.request
    if (request != null) {
        subscr.depLoc = toHciLocation(request.location)
        subscr.arrLoc = toHciLocation(request.to)
        subscr.date = toHciDate(request.time)
        subscr.time = getHciTime(request.time)
        if (request.intervalMinutes > 0) {
            subscr.period = request.intervalMinutes
        }
    }
    subscr.weekdays = item.weekdays?.joinToString("") { if (it) "1" else "0" }
    subscr.leadTime = item.leadTimeMinutes
    subscr.delay = item.delayMinutes
    subscr.monitorFlags = item.monitorFlags
    subscr.muted = item.muted
    subscr.channelIdL = ArrayList(item.channelIds)
    subscr.snoozeDate = toHciDate(item.snoozeUntil)
    subscr.snoozeTime = getHciTime(item.snoozeUntil)
    return subscr
}

/**
 * The alert the service answered with, laid over the one stored under its id (a new
 * ActivePushSubscription when none is stored, watching the connections from and to its
 * locations at its start).
 */
private fun toPushSubscription(context: Context, subscr: HCISubscription, stored: PushSubscription?): PushSubscription {
    val item = stored ?: ActivePushSubscription(subscr.subscrId).also { created ->
        val from = subscr.depLoc?.let { LocationResultParser().parse(it, null) }
        val to = subscr.arrLoc?.let { LocationResultParser().parse(it, null) }
        if (from != null && to != null && subscr.date != null && subscr.time != null) {
            val request = ConnectionRequest(from, to, parseDateTime(subscr.date, subscr.time))
            request.intervalMinutes = subscr.period ?: 0
            created.request = request
        }
    }
    item.id = subscr.subscrId
    when (item) {
        is ActivePushSubscription -> subscr.status?.let { item.state = it }
        is JsonPushSubscription -> subscr.status?.let { item.state = it }
    }
    if (subscr.channelIdL.isNotEmpty()) {
        item.channelIds = ArrayList(subscr.channelIdL)
    }
    subscr.leadTime?.let { item.leadTimeMinutes = it }
    subscr.delay?.let { item.delayMinutes = it }
    subscr.monitorFlags?.let { item.monitorFlags = it }
    subscr.muted?.let { item.muted = it }
    subscr.weekdays?.let { days -> item.weekdays = BooleanArray(days.length) { days[it] == '1' } }
    item.snoozeUntil = if (subscr.snoozeDate != null && subscr.snoozeTime != null) parseDateTime(subscr.snoozeDate, subscr.snoozeTime) else null
    return item
}

/**
 * Runs action at once when push needs no user agreement (PUSH_USER_AGREEMENT_REQUIRED) or the user
 * has agreed already; otherwise asks first, stores a yes and then runs action. A no runs declined,
 * what is done without push (nothing when not given).
 */
@JvmOverloads
fun runWithUserAgreement(context: Context, action: Runnable, declined: Runnable? = null) {
    val required = app.main.AppConfig.sharedInstance.settings.getBoolean("PUSH_USER_AGREEMENT_REQUIRED", false)
    if (!required || app.hci.task.AppUtils.hasUserAgreed(context)) {
        action.run()
        return
    }
    androidx.appcompat.app.AlertDialog.Builder(context)
        .setMessage(de.talnolor.common.R.string.haf_settings_push_question)
        .setPositiveButton(de.talnolor.android.R.string.haf_yes) { _, _ ->
            app.hci.task.AppUtils.setUserAgreement(context, true)
            action.run()
        }
        .setNegativeButton(de.talnolor.android.R.string.haf_no) { _, _ -> declined?.run() }
        .show()
}

/**
 * True when connections holds at least one connection that leaves on the day of date. A null
 * date or an empty or missing list counts as true, so no "no connection on this day" hint is
 * shown for it.
 */
fun hasConnectionsOnDate(date: DateTime?, connections: app.data.model.ConnectionList?): Boolean {
    if (date == null || connections == null || connections.connectionCount == 0) {
        return true
    }
    val day = date.date
    for (i in 0 until connections.connectionCount) {
        val place = connections.getConnection(i).place
        if (place != null && place.date == day) {
            return true
        }
    }
    return false
}

/**
 * Whether the connection departs on a later day than today; navigation is offered only for
 * connections of today.
 */
fun isInFuture(connection: Connection): Boolean =
    connection.place.date > DateTime().date

/**
 * The index of the section of the connection that runs now (departed, not yet arrived), or -1
 * when none does.
 */
fun getCurrentSectionIndex(connection: Connection): Int {
    val now = DateTime().millis
    for (i in 0 until connection.transferCount) {
        val section = connection.getSection(i)
        val departure = DateTime.of(connection.place.date, section.departureStop.departureTime).millis
        val arrival = DateTime.of(connection.place.date, section.arrivalStop.arrivalTime).millis
        if (departure <= now && now <= arrival) {
            return i
        }
    }
    return -1
}

/**
 * Hands the app's navigation session to the callback.
 */
fun addNavigationObserver(fragment: BaseFragment, callback: app.navigation.NavigationSessionCallback) {
    callback.onSessionAvailable(app.navigation.session.NavigationSession.getInstance(fragment.requireContext()))
}

/**
 * Asks whether the running navigation shall be stopped; confirm hears the positive button. With
 * startNew the question says a new navigation starts instead.
 */
fun showStopNavigationDialog(context: Context, startNew: Boolean, confirm: android.content.DialogInterface.OnClickListener) {
    androidx.appcompat.app.AlertDialog.Builder(context)
        .setTitle(de.talnolor.common.R.string.haf_navigation_stop_title)
        .setMessage(if (startNew) de.talnolor.common.R.string.haf_navigation_stop_start_new else de.talnolor.common.R.string.haf_navigation_stop_message)
        .setPositiveButton(de.talnolor.android.R.string.haf_ok, confirm)
        .setNegativeButton(de.talnolor.common.R.string.haf_cancel) { dialog, _ -> dialog.dismiss() }
        .show()
}

/**
 * The source of the station board of [request]: the online board, falling back to a stored board
 * of the same request (a remote board in the cache) or, without one, to the offline data when an
 * offline search is usable. Without either fallback the online board alone.
 */
fun createJourneyProvider(context: Context, request: StationTableRequest): c.a.r.stationtable.StationTableService {
    val online = c.a.r.stationtable.OnlineStationTableService(context, request)
    val remote = c.a.r.stationtable.RemoteStationTableService(context, request)
    return when {
        remote.status.isSuccess -> c.a.r.stationtable.FallbackService(online, remote)
        de.talnolor.app.MainConfig.instance2.isOfflineSearchUsable -> c.a.r.stationtable.FallbackService(online, c.a.r.stationtable.LocalSearchService(context, request))
        else -> online
    }
}

/**
 * Opens the station board of [request] from the page [from]: with [replace] in place of it,
 * otherwise on top of it.
 */
fun openConnectionDetails(activity: androidx.fragment.app.FragmentActivity?, navigator: app.main.ConnectionStackNavigator, from: BaseFragment, request: StationTableRequest, replace: Boolean) {
    val screen = createScreen(activity ?: from.requireContext(), from, null, request)
    if (replace) {
        navigator.swapPages(screen, from, 7)
    } else {
        navigator.pushPage(screen, from, null, 7, true)
    }
}

/**
 * Stores [location], used on the screen [target], among the recent locations of the history;
 * [callback] is told when that is done. [params] is the network session of the calling screen.
 */
@Suppress("UNUSED_PARAMETER")
fun storeLocation(context: Context, location: Location?, target: app.hci.ScreenTarget, params: RequestParams?, callback: EventCallback?) {
    app.core.data.history.SearchHistory.addLocation(location)
    callback?.onFinish()
}

/**
 * The wire form of [mode] for a request config, or null (the server decides) without one.
 */
fun toHciRtMode(mode: de.talnolor.data.TalnolorDataTypes.RealtimeMode?): String? = mode?.name

/**
 * The locations of an answer by their key (Location.createKey); a later entry with the same key
 * wins, and locations without a key are left out.
 */
fun getRevitalisedLocations(entries: java.util.Vector<app.core.data.LocationEntry>): MutableMap<String, Location> {
    val locations = LinkedHashMap<String, Location>()
    for (entry in entries) {
        entry.key?.let { locations[it] = entry.location }
    }
    return locations
}

/**
 * Replaces the locations of the location history by the fresher ones in [locations] (by
 * Location.createKey), keeping each stored location's alias; entries without a fresher location
 * stay as they are.
 */
@Suppress("UNCHECKED_CAST")
fun updateHistory(locations: Map<String, Location>, resolveSilently: Boolean) {
    val history = c.a.r.cache.HistoryCaches.getLocationStore() as c.a.r.cache.AbstractCache<Location>
    history.updateEntries(object : app.core.util.LocationResolver<Location> {
        override fun putLocation(value: Location, map: MutableMap<String, Location>) {
            value.createKey()?.let { map[it] = value }
        }

        override fun mergeLocation(value: Location, map: MutableMap<String, Location>?, resolveSilently: Boolean): Location {
            val fresh = value.createKey()?.let { map?.get(it) } ?: return value
            fresh.alias = value.alias
            return fresh
        }
    }, locations, resolveSilently)
}

/**
 * The text shown when the download of a network map ended: the completion message after success,
 * else the text of the error.
 */
fun getNetworkErrorMessage(context: Context, result: TaskResult): CharSequence =
    if (result.status == TaskResult.Status.NONE) context.getString(de.talnolor.common.R.string.haf_network_download_complete)
    else app.util.HafasUtils.getErrorText(context, result)
