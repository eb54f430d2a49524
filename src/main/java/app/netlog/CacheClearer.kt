/*
 * Works as a callback that deletes the lowest-sorted log directories of the owner, then asks the
 * owner to refresh its logs.
 */
package app.netlog

import android.content.Context

class CacheClearer(val owner: HttpLogger, val dirNames: Array<String>, val context: Context) : () -> Unit {
    override fun invoke() {
        // Deletes the first (size - limit + 1) log directories in sorted order
        dirNames.let {
            if (it.size > 1) {
                it.sort()
            }
            // For example, 5 names with a limit of 3 select indices 0 to 2, leaving 2 directories.
            it.copyOfRange(0, dirNames.size - HttpLogger.logsCountLimit + 1)
        }.forEach {
                owner.getLogDir(context, it).deleteRecursively()
        }
        owner.refreshLogs(context)
    }
}
