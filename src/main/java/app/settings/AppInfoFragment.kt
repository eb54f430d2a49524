package app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import app.hci.task.AppUtils
import app.connection.display.ViewUtils
import app.main.AppConfig
import app.settings.info.AppInfo
import app.ui.BaseFragment
import de.talnolor.common.R

class AppInfoFragment(backScreen: BaseFragment) : BaseFragment() {
    /**
     * Runs once at construction, before any view exists, so recreating the view does not repeat
     * it.
     */
    init {
        markMenuDirty()
        scheduleNavigateTo(backScreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        title = requireContext().resources.getString(R.string.haf_settings_about)
        val rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_app_info, container, false) as ViewGroup

        // Supplies the context used for the string lookups below, and the lines for the table.
        val appInfo = AppInfo(activity)

        rootView.findViewById<TextView?>(R.id.text_title)?.text = appInfo.context.getString(de.talnolor.android.R.string.haf_app_name)
        rootView.findViewById<TextView?>(R.id.text_app_info_copyright)?.text = appInfo.context.getString(R.string.haf_info_copyright, AppUtils.getCopyrightYear())
        rootView.findViewById<View?>(R.id.text_app_info_legal)?.setOnClickListener(LegalLinkClickListener(appInfo))

        // The lookup is nullable, so a layout without this table skips all row building.
        val layoutAppInfoTable = rootView.findViewById<TableLayout?>(R.id.table_app_info)
        if (layoutAppInfoTable != null) {
            ViewUtils.setVisibilityOrDefault(layoutAppInfoTable, AppConfig.instance.settings
                    .getBoolean("SETTINGS_SHOW_SYSTEM_INFO", true), View.GONE)
            for (line in appInfo.lines) {
                // Inflated with attachToRoot false, so the row gets the table's layout params but
                // is added explicitly at the end of the loop.
                val row = inflater.inflate(de.talnolor.android.R.layout.haf_row_app_info, layoutAppInfoTable, false) as TableRow
                val labelView = row.findViewById<TextView?>(R.id.text_app_info_label)
                val valueView = row.findViewById<TextView?>(R.id.text_app_info_value)

                ViewUtils.setTextSafely(labelView, line.label)

                if (valueView != null) {
                    valueView.text = line.value
                }

                // Only lines that carry an onClick make their value view clickable, through a
                // RunnableClickListener.
                line.onClick?.let { onClick ->
                    valueView!!.setOnClickListener(RunnableClickListener(onClick))
                }

                layoutAppInfoTable.addView(row)
            }
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
