/*
 * Builds the More screen from a raw resource config. The config is parsed into groups, and each
 * group becomes an inflated container holding an optional title and one button per item. Titles,
 * summaries and group titles are resolved by name, with an empty string as fallback. Icons come
 * from BitmapUtils. Each button gets a MoreItemClickListener holding its item, this fragment, the
 * inflater and the outer container.
 */
package app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.app.json.ConfigParser
import app.connection.display.BitmapUtils
import app.ui.BaseFragment
import app.util.HafasUtils
import de.talnolor.android.R
import de.talnolor.data.more.MoreScreenBase
import de.talnolor.data.more.MoreScreenGroup
import de.talnolor.ui.view.ComplexSettingsButton

class MoreScreenFragment(backScreen: BaseFragment?) : BaseFragment() {

    /**
     * This is lazy, so the raw resource is first read when onCreateView runs with the fragment
     * attached. Later view creations of the same instance reuse the result, and use closes the
     * reader.
     */
    private val groups: List<MoreScreenGroup>? by lazy {
        val moreScreenConfig = resources.openRawResource(R.raw.haf_config_more_screen).bufferedReader().use {
            ConfigParser().parse(it, MoreScreenBase::class.java)
        }
        moreScreenConfig.groupList
    }

    init {
        markMenuDirty()
        // Going back from this screen does not return to a given screen
        scheduleNavigateTo(null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        title = requireContext().resources.getString(de.talnolor.common.R.string.haf_nav_title_more)
        val view = inflater.inflate(R.layout.haf_screen_more, container, false) as ViewGroup
        val moreScreenContainer = view.findViewById<ViewGroup>(R.id.container_more_screen)!!
        // If the config yields null groups, the container stays empty.
        groups?.forEach { moreScreenGroup ->
            val moreScreenGroupView = inflater.inflate(R.layout.haf_group_container_more, moreScreenContainer, false) as LinearLayout
            // A group with an empty title gets no title view at all, not a blank one.
            if (moreScreenGroup.title.isNotEmpty()) {
                val groupTitleTextView = inflater.inflate(R.layout.haf_group_title_more, moreScreenGroupView, false) as TextView
                groupTitleTextView.text = HafasUtils.getStringByNameOrDefault(groupTitleTextView.context, moreScreenGroup.title, "")
                moreScreenGroupView.addView(groupTitleTextView)
            }
            moreScreenGroup.itemList.forEach { moreScreenItem ->
                val moreScreenButton = inflater.inflate(R.layout.haf_complex_button_more, moreScreenGroupView, false) as ComplexSettingsButton
                moreScreenButton.setSummaryText(HafasUtils.getStringByNameOrDefault(moreScreenButton.context, moreScreenItem.desc, ""))
                moreScreenButton.setTitleText(HafasUtils.getStringByNameOrDefault(moreScreenButton.context, moreScreenItem.title, ""))
                moreScreenButton.setLeftImage(BitmapUtils.getDrawable(moreScreenButton.context, moreScreenItem.icon))
                // The listener receives the shared container, not this group's view.
                moreScreenButton.setOnClickListener(MoreItemClickListener(moreScreenItem, this, inflater, moreScreenContainer))
                moreScreenGroupView.addView(moreScreenButton)
                // This hides the bottom divider only on the group's final button. For items [a, b,
                // c], only c loses it.
                if (moreScreenItem == moreScreenGroup.itemList.last()) {
                    moreScreenButton.setDividerBottomVisibility(false)
                }
            }
            moreScreenContainer.addView(moreScreenGroupView)
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
