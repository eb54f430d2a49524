@file:Suppress("unused")

package app.hci.util

import android.content.Context
import app.connection.display.ClientInfo
import de.talnolor.hci.model.HCIResult

/*
 * Helpers of the HCI client layer: the client's version state as the server reported it, kept
 * across starts. Java callers reach these functions as HciUtilsKt.
 */

private const val CLIENT_INFO_PREFS = "hci_client_info"
private const val KEY_VERSION_STATE = "versionState"
private const val KEY_MESSAGE = "message"
private const val KEY_URL = "url"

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
