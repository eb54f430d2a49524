/*
 * Pager adapter that shows one page per step model, with the models built once by the given
 * section builder. instantiateItem inflates a MagicalTransitionLayout and lets prepareItem set the
 * flags that depend on the page's position. It binds both halves of the layout to that model
 * through bindPage, and it observes the model's expanded state so the layout can switch halves.
 * destroyItem removes the view, the expanded observer and the text observers again. Page buttons
 * pass clicks to callback, cast to KidsNavigateFragment.AlternativesDialogListener, to open
 * alternatives, move the fragment's pager by one page or restore the navigator's current key.
 */
package app.kids.navigate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import app.hci.task.AppUtils
import kids.navigate.step.BaseStepItem
import app.connection.sections.BaseSectionBuilder
import app.main.AppConfig
import app.util.HafasUtils
import app.connection.display.ViewUtils
import app.ui.live.EmptyGoneBinding
import de.talnolor.common.R
import de.talnolor.ui.view.MagicalTransitionLayout
import de.talnolor.ui.view.ProductSignetView

class KidsNavigatePagerAdapter(val lifecycleOwner: LifecycleOwner, generator: BaseSectionBuilder<BaseStepItem>) : PagerAdapter() {
    /**
     * All view models used to create the view on each page.
     * used to set the models & update everything.
     */
    val viewModels: List<BaseStepItem>
    /**
     * Keyed by the page view returned from instantiateItem, so destroyItem can find and detach the
     * observer registered for that page.
     */
    private val expandedObservers = HashMap<View, LayoutStateObserver<Boolean>>()
    @JvmField
    var callback: KidsNavigateCallback? = null
    /**
     * Binds one half of a page and is called twice per page, once for each transition layout;
     * every lookup is null-checked, so a layout may leave out any of these views.
     */
    fun bindPage(page: View, item: BaseStepItem) {
        val subHeader = page.findViewById<TextView>(R.id.kids_navigate_instruction)
        if (subHeader != null) {
            // Each text view here is shown only when its value is non-null.
            AppUtils.setTextAndVisibility(subHeader, item.instruction, item.instruction != null)
        }
        val stationNameLabel = page.findViewById<TextView>(R.id.kids_navigate_station_name)
        if (stationNameLabel != null) {
            AppUtils.setTextAndVisibility(stationNameLabel, item.label, item.label != null)
        }
        val stationNameAdditional = page.findViewById<TextView>(R.id.kids_navigate_additional_station_info)
        if (stationNameAdditional != null) {
            AppUtils.setTextAndVisibility(stationNameAdditional, item.detail, item.detail != null)
        }
        val icon = page.findViewById<ImageView>(R.id.kids_navigate_header_icon)
        if (icon != null) {
            ViewUtils.setImage(icon, item.icon)
            ViewUtils.setVisibilityOrDefault(icon, item.icon != null, View.GONE)
        }
        val productIndicator = page.findViewById<ProductSignetView>(R.id.kids_navigation_header_signet)
        if (productIndicator != null) {
            productIndicator.setProductAndVisibility(item.trip)
        }
        val stopsContainer = page.findViewById<View>(R.id.kids_navigate_stops_container)
        if (stopsContainer != null) {
            stopsContainer.tag = item.tooltipKey
        }
        val stopsExpandIndicator = page.findViewById<ImageView>(R.id.kids_navigate_expand_indicator)
        if (stopsExpandIndicator != null) {
            ViewUtils.setVisibilityOrDefault(stopsExpandIndicator, item.hasStopsSummary(), View.GONE)
            // The indicator and the stops button toggle the same expanded flag, which the page's
            // LayoutStateObserver follows.
            stopsExpandIndicator.setOnClickListener { item.toggleExpanded() }
        }
        val stopsButton = page.findViewById<TextView>(R.id.kids_navigate_stops_button)
        if (stopsButton != null) {
            AppUtils.setTextAndVisibility(stopsButton, item.stopsSummary, item.hasStopsSummary())
            stopsButton.setOnClickListener { item.toggleExpanded() }
        }
        val duration = page.findViewById<TextView>(R.id.kids_navigate_duration)
        if (duration != null) {
            AppUtils.setTextAndVisibility(duration, item.duration, item.duration != null)
        }
        val alternativesContainer = page.findViewById<View>(R.id.kids_navigate_alternatives_container)
        if (alternativesContainer != null) {
            // INVISIBLE rather than GONE keeps the container's space when the step has no
            // alternatives.
            alternativesContainer.visibility = if (item.hasExtra()) View.VISIBLE else View.INVISIBLE
            alternativesContainer.tag = item.tooltipKey
        }
        val alternativesLink = page.findViewById<View>(R.id.kids_navigate_alternatives_text)
        if (alternativesLink != null) {
            alternativesLink.visibility = if (item.hasExtra()) View.VISIBLE else View.INVISIBLE
            alternativesLink.setOnClickListener {
                // The cast to AlternativesDialogListener gives these handlers access to the
                // fragment and its pager.
                if (callback != null) {
                    (callback as KidsNavigateFragment.AlternativesDialogListener).showAlternatives(item)
                }
            }
        }
        val productChange = page.findViewById<TextView>(de.talnolor.android.R.id.signet_text)
        if (productChange != null) {
            AppUtils.setTextAndVisibility(productChange, item.extra, item.hasExtra())
            productChange.setOnClickListener {
                if (callback != null) {
                    (callback as KidsNavigateFragment.AlternativesDialogListener).showAlternatives(item)
                }
            }
        }
        val additionalInfo = page.findViewById<TextView>(R.id.kids_navigate_additional_infos)
        if (additionalInfo != null) {
            HafasUtils.bindText(additionalInfo, lifecycleOwner, item.text)
            // EmptyGoneBinding follows later changes of the text; both registrations under
            // lifecycleOwner are removed in destroyItem.
            item.text.observe(lifecycleOwner, EmptyGoneBinding(additionalInfo))
        }
        val stopsList = page.findViewById<RecyclerView>(R.id.kids_navigate_stop_list)
        if (stopsList != null) {
            // The step's own adapter is set on both halves, so they show the same list.
            stopsList.adapter = item.adapter
        }
        val buttonLeft = page.findViewById<View>(R.id.kids_navigate_button_left)
        if (buttonLeft != null) {
            buttonLeft.setOnClickListener {
                // Moves back one page; on the first page (currentItem 0) the click is ignored.
                if (callback != null) {
                    val actualCallback = callback as KidsNavigateFragment.AlternativesDialogListener?
                    if (actualCallback!!.fragment!!.pager!!.currentItem > 0) {
                        actualCallback.fragment!!.pager!!
                                .setCurrentItem(actualCallback.fragment!!.pager!!.currentItem - 1)
                    }
                }
            }
            // highlighted is set by prepareItem for every page except the first.
            ViewUtils.setVisibilityOrDefault(buttonLeft, item.highlighted, View.INVISIBLE)
        }
        val buttonRight = page.findViewById<View>(R.id.kids_navigate_button_right)
        if (buttonRight != null) {
            buttonRight.setOnClickListener {
                if (callback != null) {
                    val actualCallback = callback as KidsNavigateFragment.AlternativesDialogListener?
                    if (actualCallback!!.fragment!!.pager!!.adapter == null) {
                        return@setOnClickListener
                    }
                    // Example: with 4 pages, currentItem 3 equals count - 1, so the click on the
                    // last page is ignored.
                    if (actualCallback.fragment!!.pager!!.currentItem < actualCallback.fragment!!.pager!!.adapter!!.count - 1) {
                        actualCallback.fragment!!.pager!!
                                .setCurrentItem(actualCallback.fragment!!.pager!!.currentItem + 1)
                    }
                }
            }
            // loading is set by prepareItem for every page except the last.
            ViewUtils.setVisibilityOrDefault(buttonRight, item.loading, View.INVISIBLE)
        }
        val buttonFinish = page.findViewById<View>(de.talnolor.android.R.id.kids_navigate_button_finish)
        if (buttonFinish != null) {
            buttonFinish.setOnClickListener {
                if (callback != null) {
                    val actualCallback = callback as KidsNavigateFragment.AlternativesDialogListener?
                    val navigator = actualCallback!!.fragment!!.navigator
                    // Finishing calls restoreKey with the view navigation's own current key.
                    navigator.viewNavigation!!.restoreKey(navigator.viewNavigation!!.currentKey)
                }
            }
            // selected is true only on the last page, and only when
            // KIDS_NAVIGATION_SHOW_FINISH_BUTTON is enabled.
            ViewUtils.setVisibilityOrDefault(buttonFinish, item.selected, View.GONE)
        }
    }

    /**
     * Since each entry is aimed at one connection part, prepare by setting details that are only
     * relevant to this item, some buttons and other extra things needed only inside the view state.
     *
     * @param position the index of the desired [BaseStepItem]
     * @return the prepared view model.
     */
    fun prepareItem(position: Int): BaseStepItem {
        // Example with 3 steps: position 0 gets highlighted false and loading true; position 1
        // gets both true; position 2 gets highlighted true, loading false, and selected only if
        // the setting is on. With a single step both arrow buttons stay hidden.
        val item = viewModels[position]
        item.highlighted = position != 0
        item.loading = position < viewModels.size - 1
        item.selected = position == viewModels.size - 1 && AppConfig.instance.settings.getBoolean("KIDS_NAVIGATION_SHOW_FINISH_BUTTON", false)
        return item
    }

    /**
     * Tells every view model to refresh its data.
     */
    fun updateAll() {
        for (index in viewModels.indices) {
            // Models are refreshed in place; existing pages keep their bindings and are not
            // rebuilt here.
            viewModels[index].refresh()
        }
    }

    // PagerAdapter implementation creating and destroying the page views on demand
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
        // The observer is found by the page view, then removed from the expanded state of the
        // model at this position.
        expandedObservers.remove(`object`)?.let { viewModels[position].expanded.removeObserver(it) }
        // Only the page's two text bindings observe its text under the lifecycle owner.
        viewModels[position].text.removeObservers(lifecycleOwner)
    }

    override fun getCount(): Int {
        return viewModels.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated without attaching; the page is added to the container only after it has been
        // bound and observed.
        val item = LayoutInflater.from(container.context).inflate(de.talnolor.android.R.layout.haf_kids_navigate_page, container, false) as MagicalTransitionLayout

        // define behaviour
        val model = prepareItem(position)

        // bind both layouts of the transition pair
        bindPage(item.layoutOne, model)
        // Both halves share one model, so a click on either half acts on the same step.
        bindPage(item.layoutTwo, model)

        // observe transitions to change the current displayed item in MagicalTransitionLayout
        val expandedObserver = LayoutStateObserver<Boolean>(item)
        expandedObservers[item] = expandedObserver
        // Registered under lifecycleOwner and stored by page view so destroyItem can remove it
        // when the page goes.
        model.expanded.observe(lifecycleOwner, expandedObserver)

        // then add
        container.addView(item)
        // The page view itself serves as the key object, which isViewFromObject compares by
        // identity.
        return item
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    /**
     * Receives the actions of the page buttons.
     */
    interface KidsNavigateCallback {
        fun showAlternatives(stepItem: BaseStepItem)
    }

    /**
     * Creates a new adapter based on the given model builder.
     *
     * @param generator an initialized model builder
     */
    init {
        // Built once, so getCount stays fixed for the adapter's lifetime; updateAll refreshes
        // these models rather than replacing them.
        viewModels = generator.buildItems()
    }
}
