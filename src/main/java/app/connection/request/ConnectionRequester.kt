/*
 * Runs a connection search on a background thread through a LocationResolver and reports the
 * outcome to a RequestCallback. startRequest first cancels any running search, then schedules
 * setLoading(true) on the main looper after delayMillis, so a search that ends sooner never shows
 * a loading state. RequestListener clears that pending post on completion or error, switches
 * loading off and forwards the result. In some grouped-connection configurations it first fetches
 * station info on another thread. The request field holds the running resolver until it finishes
 * or is cancelled.
 */
package app.connection.request

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.CallSuper
import app.hci.ConfigProvider
import app.hci.util.fetchStationInfo
import app.main.AppConfig
import app.main.ConnectionStackNavigator
import com.app.main.config.EventCategoryProvider
import app.main.permission.PermissionRequester
import app.request.task.ConnectionListItem
import app.request.task.LocationResolver
import app.request.task.SearchProblem
import app.core.data.request.connection.ConnectionRequest
import app.core.data.request.info.EventRequestParams
import app.ui.BaseFragment
import app.util.HafasUtils
import de.talnolor.app.MainConfig
import de.talnolor.data.Location

/**
 * Simple helper class to start or cancel a [ConnectionRequest].
 * Whenever a request is completed the pre-given callbacks are called. Does not
 * offer anything else. Keeps a reference to the activity, so make sure this does not stay
 * around on any fragment if it shall not be active anymore. The loading state is reported
 * through [setLoading], switched on after a short delay.
 */
abstract class ConnectionRequester {

    interface RequestCallback {
        fun onResult(request: ConnectionRequest?, updateFilter: Boolean)
        fun onError(request: ConnectionRequest?, errorMessage: String?)
    }

    /**
     * Application context taken from the activity and handed to each RequestListener for message
     * lookup and the station info fetch.
     */
    val appContext: Context
    val delayMillis = 300L
    /**
     * Bound to the main looper, so the delayed setLoading(true) runs on the UI thread whichever
     * thread calls startRequest.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * The resolver currently running, or null when idle; cancelRequest does nothing while this is
     * null.
     */
    var request: LocationResolver? = null

    val activity: Activity
    val permissionCheck: PermissionRequester
    val viewNavigation: ConnectionStackNavigator

    constructor(activity: Activity, viewNavigation: ConnectionStackNavigator, permissionCheck: PermissionRequester) {
        this.activity = activity
        this.appContext = activity.applicationContext
        this.permissionCheck = permissionCheck
        this.viewNavigation = viewNavigation
    }

    fun cancelRequest() {
        request?.apply {
            // Marks the running resolver as cancelled; its thread is not interrupted here.
            cancelled = true
            this@ConnectionRequester.request = null
            // Drops the pending delayed setLoading(true), so a cancelled search cannot switch
            // loading on afterwards.
            handler.removeCallbacksAndMessages(null)
            setLoading(false)
        }
    }

    fun startRequest(backScreen: BaseFragment, requestParams: ConnectionRequest, updateFilter: Boolean, callback: RequestCallback) {
        // Only one search runs at a time: a previous resolver is cancelled before the new one
        // replaces it.
        cancelRequest()
        request = LocationResolver(activity, viewNavigation, permissionCheck, requestParams, RequestListener(appContext, updateFilter, callback), backScreen, null)
        // Example: a search that finishes in 200 ms removes this post in the listener before it
        // fires, so loading is never shown; one taking 1 s shows loading after 300 ms.
        handler.postDelayed({ setLoading(true) }, delayMillis)
        Thread(request).start()
    }

    inner class RequestListener(val context: Context, val updateFilter: Boolean, val callback: RequestCallback) : LocationResolver.Callback {
        override fun onComplete(result: ConnectionListItem) {
            handler.removeCallbacksAndMessages(null)
            // Station info is fetched first only for a fresh search (not a filter update) when
            // grouping is on in both config and settings and no event categories are cached yet.
            val shouldFetchEventCategories = (!updateFilter
                    && AppConfig.sharedInstance.connectionGroupMode != MainConfig.ConnectionGroupMode.UNGROUPED
                    && AppConfig.instance.settings.getBoolean("SRVINFO_CONNECTION_GROUPS", false)
                    && EventCategoryProvider.getInstance().cache == null)
            if (shouldFetchEventCategories) {
                Thread {
                    val connectionRequest = result as ConnectionRequest
                    // In this branch the result reaches the caller through StationInfoCallback
                    // rather than directly through callback.
                    fetchStationInfo(context, EventRequestParams().apply { forceLoad = true }, ConfigProvider(context),
                            StationInfoCallback(this@RequestListener, context, connectionRequest))
                    setLoading(false)
                }.start()
            } else {
                setLoading(false)
                callback.onResult(result as ConnectionRequest?, updateFilter)
            }
            // Cleared in both branches; the background fetch keeps its own reference to the
            // result.
            request = null
        }

        override fun onError(result: ConnectionListItem, problem: SearchProblem?, fixedLoc: Location?) {
            handler.removeCallbacksAndMessages(null)
            setLoading(false)
            // The error text is built from the search problem and the fixed location.
            callback.onError(result as ConnectionRequest?, HafasUtils.getValidatorErrorMessage(context, problem, fixedLoc))
            request = null
        }
    }

    @CallSuper
    abstract fun setLoading(loading: Boolean)
}
