/*
 * Builds the connection-request header: start and target inputs, buttons for current position,
 * direction switch, now, date and time and search, plus a configurable options control. The
 * constructor reads feature flags from AppConfig, inflates the compact or normal layout, inflates
 * the options ViewStub as an icon, toggle or plain button, and sets initial visibilities.
 * Afterwards setActions attaches click and swipe listeners that forward to a
 * ConnectionRequestScreen, and setViewModel binds the same views to ConnectionRequestViewModel
 * data for a lifecycle owner. Every view field is nullable, so a layout that lacks a control
 * leaves it without listeners or bindings.
 */
package de.talnolor.ui.planner.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner

import app.core.binding.bindActivated
import app.core.binding.bindLiveEvent
import app.core.binding.bindText
import app.core.binding.bindViewState
import app.core.binding.bindVisibleOrGone
import app.core.binding.bindVisibleState
import app.main.AppConfig
import app.planner.request.ConnectionRequestScreen
import app.planner.request.viewmodel.ConnectionRequestViewModel
import app.planner.request.views.HeaderClickListener
import app.planner.request.views.OnlineToggleListener
import app.planner.request.views.SwipeDeleteListener
import app.connection.display.BitmapUtils
import app.connection.display.ViewUtils
import app.ui.live.CheckedBinding
import app.ui.live.DescriptionTextBinding
import app.ui.live.SummaryTextBinding
import app.ui.live.SwipeEnabledBinding

import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.ui.view.ComplexButton
import de.talnolor.ui.view.OnlineOfflineSearchButton
import de.talnolor.ui.view.OptionDescriptionView

import unnamed.ActionListener

class ConnectionRequestHeaderView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Feature flags are read once from AppConfig settings when the view is built; changing a
     * setting later does not affect a view that already exists.
     */
    private val compactStyle: Boolean = AppConfig.instance.settings.getBoolean("REQUEST_COMPACT_STYLE", false)

    private val disableOptions: Boolean = AppConfig.instance.settings.getBoolean("DISABLE_CONNECTION_REQUEST_OPTIONS", false)

    private val optionsInScreen: Boolean = AppConfig.instance.settings.getBoolean("REQUEST_OPTIONS_IN_SCREEN", false)

    private val optionButtonAsComplex: Boolean = AppConfig.instance.settings.getBoolean("REQUEST_OPTION_BUTTON_AS_COMPLEX", false)

    /**
     * Defaults to true and is checked before optionButtonAsToggle, so the icon variant wins unless
     * this is set to false.
     */
    private val optionButtonAsIcon: Boolean = AppConfig.instance.settings.getBoolean("REQUEST_OPTION_BUTTON_AS_ICON", true)

    private val optionButtonAsToggle: Boolean = AppConfig.instance.settings.getBoolean("REQUEST_OPTION_BUTTON_AS_TOGGLE", true)

    private val startCurrentPosition: Boolean = AppConfig.instance.settings.getBoolean("REQUEST_START_CURRENT_POS", true)

    private val resetButtonHidden: Boolean = !AppConfig.sharedInstance.isRequestOptionsResetEnabled

    private val searchMode: MainConfig.SearchMethod? = AppConfig.sharedInstance.getSearchMethod()

    /**
     * Exposed to Java callers as a plain field; null when the options stub is absent, options are
     * disabled, or the plain-button variant was chosen.
     */
    @JvmField val optionsToggle: CompoundButton?
    private val optionsButton: TextView?
    private val startInput: TextView?
    private val targetInput: TextView?
    private val startDivider: View?
    private val targetDivider: View?
    private val currentPositionButton: ImageButton?
    private val switchDirectionButton: ImageButton?
    private val nowButton: TextView?
    private val complexOptionsButton: ComplexButton?
    private val searchButton: OnlineOfflineSearchButton?
    private val optionsDescription: OptionDescriptionView?
    private val dateTimeButton: View?

    init {
        orientation = VERTICAL
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // The compact style is applied to the context's theme with force set to true before
        // inflating, so its attributes override the theme for the views inflated next.
        if (compactStyle) {
            context.theme.applyStyle(R.style.HaConTheme_CompactStyle, true)
            LayoutInflater.from(getContext()).inflate(R.layout.haf_view_connection_request_header_compact, this, true)
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.haf_view_connection_request_header, this, true)
        }

        // Only one of optionsToggle and optionsButton gets a view; every branch assigns both, as
        // Kotlin requires each val to be set exactly once in init.
        val optionsStub = findViewById<ViewStub>(de.talnolor.common.R.id.button_options)
        if (optionsStub != null && !disableOptions) {
            if (optionButtonAsIcon) {
                optionsStub.setLayoutResource(R.layout.haf_view_imagebutton_options)
                // In the icon variant the inflated root itself is the CompoundButton; a different
                // root type makes this cast throw ClassCastException.
                optionsToggle = optionsStub.inflate() as CompoundButton
                optionsButton = null
            } else if (optionButtonAsToggle) {
                optionsStub.setLayoutResource(R.layout.haf_view_togglebutton_options)
                // Here the button is looked up by id within the inflated view rather than cast, so
                // the layout's root may be a container around it.
                optionsToggle = optionsStub.inflate().findViewById(de.talnolor.common.R.id.button_options)
                optionsButton = null
            } else {
                optionsStub.setLayoutResource(
                    if (compactStyle) R.layout.haf_view_button_options_compact else R.layout.haf_view_button_options
                )
                optionsButton = optionsStub.inflate() as TextView
                optionsToggle = null
            }
        } else {
            // Without the stub, or with options disabled, both stay null and every later ?. call
            // on them does nothing.
            optionsButton = null
            optionsToggle = null
        }

        startInput = findViewById(de.talnolor.common.R.id.input_start)
        targetInput = findViewById(de.talnolor.common.R.id.input_target)
        startDivider = findViewById(de.talnolor.common.R.id.input_start_divider)
        targetDivider = findViewById(de.talnolor.common.R.id.input_target_divider)
        currentPositionButton = findViewById(de.talnolor.common.R.id.button_current_position)
        switchDirectionButton = findViewById(de.talnolor.common.R.id.button_switch_direction)
        nowButton = findViewById(de.talnolor.common.R.id.button_now)
        complexOptionsButton = findViewById(de.talnolor.common.R.id.button_options_complex)
        searchButton = findViewById(de.talnolor.common.R.id.button_search)
        optionsDescription = findViewById(de.talnolor.common.R.id.options_description)
        dateTimeButton = findViewById(de.talnolor.common.R.id.button_datetime)

        BitmapUtils.setRoundBackground(currentPositionButton)

        // Complex mode shows its button and divider and hides the other options controls and the
        // description; otherwise only the plain button's visibility is set, following
        // optionsInScreen, and the toggle and complex button keep their inflated visibility.
        if (optionButtonAsComplex) {
            ViewUtils.setVisibilityOrDefault(findViewById<View>(de.talnolor.common.R.id.divider_options_complex), true, View.GONE)
            ViewUtils.setVisibilityOrDefault(complexOptionsButton, true, View.GONE)
            ViewUtils.setVisibilityOrDefault(optionsButton, false, View.GONE)
            ViewUtils.setVisibilityOrDefault(optionsToggle, false, View.GONE)
            ViewUtils.setVisibilityOrDefault(optionsDescription, false, View.GONE)
        } else {
            ViewUtils.setVisibilityOrDefault(optionsButton, optionsInScreen, View.GONE)
            // The reset button is GONE when isRequestOptionsResetEnabled is false.
            optionsDescription?.setResetButtonVisibility(if (resetButtonHidden) View.GONE else View.VISIBLE)
        }

        // INVISIBLE, not GONE, keeps the button's space in the layout when starting from the
        // current position is unavailable.
        if (searchMode == MainConfig.SearchMethod.OFFLINE || !startCurrentPosition) {
            currentPositionButton?.let {
                it.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Each single-purpose control gets its own ActionListener with a distinct integer, all
     * forwarding to the same screen; controls missing from the layout are skipped.
     */
    fun setActions(actions: ConnectionRequestScreen) {
        searchButton?.setOnSearchListener(OnlineToggleListener(actions))
        startInput?.setOnClickListener(
            ActionListener(0, actions)
        )
        targetInput?.setOnClickListener(
            ActionListener(1, actions)
        )
        currentPositionButton?.setOnClickListener(
            ActionListener(2, actions)
        )
        switchDirectionButton?.setOnClickListener(
            ActionListener(3, actions)
        )
        nowButton?.setOnClickListener(
            ActionListener(4, actions)
        )

        // One HeaderClickListener, built with this view, serves all four options controls, so they
        // behave the same whichever variant was inflated.
        val optionsListener = HeaderClickListener(this, actions)
        optionsButton?.setOnClickListener(optionsListener)
        optionsToggle?.setOnClickListener(optionsListener)
        complexOptionsButton?.setOnClickListener(optionsListener)
        optionsDescription?.setOnClickListener(optionsListener)
        optionsDescription?.setResetClickListener(
            ActionListener(5, actions)
        )
        optionsDescription?.setOnSwipeListener(SwipeDeleteListener(actions))
    }

    /**
     * Binds view-model LiveData to the controls for the owner's lifecycle. The loading value
     * drives the activated state of most controls, but not the complex options button or the
     * options description.
     */
    fun setViewModel(viewModel: ConnectionRequestViewModel, owner: LifecycleOwner) {
        startInput?.run {
            bindText(owner, viewModel.fromName)
            bindLiveEvent(owner, viewModel.fromTag)
            bindViewState(owner, viewModel.fromDescription)
            bindVisibleState(owner, viewModel.fromEnabled)
            bindActivated(owner, viewModel.loading)
        }
        // Each divider is bound to the same enabled flag as its input, so both change together.
        startDivider?.bindVisibleState(owner, viewModel.fromEnabled)
        targetInput?.run {
            bindText(owner, viewModel.toName)
            bindLiveEvent(owner, viewModel.toTag)
            bindViewState(owner, viewModel.toDescription)
            bindVisibleState(owner, viewModel.toEnabled)
            bindActivated(owner, viewModel.loading)
        }
        targetDivider?.bindVisibleState(owner, viewModel.toEnabled)
        currentPositionButton?.run {
            bindActivated(owner, viewModel.loading)
            bindLiveEvent(owner, viewModel.iconTag)
        }
        switchDirectionButton?.run {
            bindActivated(owner, viewModel.loading)
            bindVisibleOrGone(owner, viewModel.viaEnabled)
        }
        nowButton?.run {
            bindActivated(owner, viewModel.loading)
            bindVisibleOrGone(owner, viewModel.requestButtonVisible)
        }
        optionsButton?.bindActivated(owner, viewModel.loading)
        optionsToggle?.run {
            bindActivated(owner, viewModel.loading)
            // The toggle's checked state follows optionsDescriptionVisible.
            viewModel.optionsDescriptionVisible.observe(owner, CheckedBinding<Any>(this))
        }
        complexOptionsButton?.apply {
            // The same optionsDescription LiveData also feeds the description view below, so the
            // summary and the description show one source.
            viewModel.optionsDescription.observe(owner, SummaryTextBinding<Any>(this))
        }
        searchButton?.run {
            bindActivated(owner, viewModel.loading)
            bindVisibleOrGone(owner, viewModel.extraVisible)
        }
        optionsDescription?.run {
            viewModel.optionsDescription.observe(owner, DescriptionTextBinding<Any>(this))
            bindVisibleOrGone(owner, viewModel.optionsDescriptionShown)
            // Swipe-to-delete availability is a flag separate from the description's visibility.
            viewModel.swipeToDeleteVisible.observe(owner, SwipeEnabledBinding<Any>(this))
        }
        dateTimeButton?.bindActivated(owner, viewModel.loading)
    }
}
