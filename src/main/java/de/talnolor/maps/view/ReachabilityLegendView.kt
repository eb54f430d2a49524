/*
 * Draws a reachability legend: a start label, a row of five colored cells each labelled with a
 * minute range, and an end label kept beside the last cell, all inside a FlexboxLayout that can
 * wrap. The constructor inflates the layout, finds the loading bar, header, content and divider,
 * and builds the legend once. setMaxDuration changes the range and rebuilds every cell, and
 * setLoading swaps the loading bar with the header and content. onMeasure derives its own height
 * from the divider, content and header instead of the plain LinearLayout sum.
 */
package de.talnolor.maps.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.widget.TextViewCompat

import app.connection.display.ViewUtils

import com.google.android.flexbox.FlexboxLayout

import de.talnolor.common.R

import kotlin.math.max
import kotlin.math.min

class ReachabilityLegendView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * One fill color per legend cell, read by cell index in rebuildLegend; it must hold at least
     * cellCount entries or the loop throws ArrayIndexOutOfBoundsException.
     */
    private val cellColors = intArrayOf(
        Color.parseColor("#FF8BFD8C"),
        Color.parseColor("#FF8DFBFB"),
        Color.parseColor("#FFFDFE8F"),
        Color.parseColor("#FFFCCE87"),
        Color.parseColor("#FFFB9F8F")
    )

    private val cellRadius: Float =
        resources.getDimension(R.dimen.haf_reachability_cell_radius)

    /**
     * GradientDrawable.cornerRadii takes four x/y pairs in the order top-left, top-right,
     * bottom-right, bottom-left, so this rounds only the left side of the first cell.
     */
    private val firstCellCorners = floatArrayOf(
        cellRadius, cellRadius, 0f, 0f, 0f, 0f, cellRadius, cellRadius
    )

    /**
     * Mirror of firstCellCorners: it rounds only the right side, for the last cell, so the cells
     * together read as one bar with rounded ends.
     */
    private val lastCellCorners = floatArrayOf(
        0f, 0f, cellRadius, cellRadius, cellRadius, cellRadius, 0f, 0f
    )

    /**
     * Upper end of the legend in minutes, split evenly across the cells; it changes only through
     * setMaxDuration, which also rebuilds.
     */
    private var maxDuration = 20

    private val cellCount = 5

    private val loadingBar: ProgressBar?
    private val headerText: TextView?
    private val contentLayout: FlexboxLayout?
    private val divider: View?

    init {
        LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_view_reachability_legend, this, true)

        orientation = VERTICAL

        loadingBar = findViewById(de.talnolor.common.R.id.progress_map_reachability_loading)
        headerText = findViewById(de.talnolor.common.R.id.text_map_reachability_legend_header)
        contentLayout = findViewById(de.talnolor.common.R.id.text_map_reachability_legend_content)
        divider = findViewById(de.talnolor.android.R.id.divider)

        // Builds the cells once with the default range, so the legend is filled before any
        // setMaxDuration call.
        rebuildLegend()
    }

    /**
     * Measures a child at the parent's width minus its start and end margins, with unbounded
     * height, and returns its measured height plus its top and bottom margins; a null child counts
     * as 0.
     */
    private fun measureChildHeight(child: View?, widthMeasureSpec: Int): Int {
        var childHeight = 0
        if (child == null) {
            return 0
        }

        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)

        // Offset width by horizontal margins first.
        val childParams = child.layoutParams
        val childHorizontalMargins =
            if (childParams is MarginLayoutParams) MarginLayoutParamsCompat.getMarginStart(childParams) else 0
        val newChildWidth = widthSize - childHorizontalMargins
        val childParams1 = child.layoutParams
        val childEndMargins = if (childParams1 is MarginLayoutParams) {
            MarginLayoutParamsCompat.getMarginEnd(childParams1)
        } else {
            0
        }
        val childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(newChildWidth - childEndMargins, widthMode)
        // UNSPECIFIED lets the child report its full height, for example a FlexboxLayout whose
        // cells wrap onto two lines.
        val childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec)

        childHeight += child.measuredHeight
        val params2 = child.layoutParams
        childHeight += if (params2 is MarginLayoutParams) params2.topMargin else 0
        val params3 = child.layoutParams
        childHeight += if (params3 is MarginLayoutParams) params3.bottomMargin else 0
        return childHeight
    }

    /**
     * Clears the flex container and refills it in order: start label, then one inflated cell per
     * range, with the last cell boxed together with the end label. When contentLayout is null the
     * labels are skipped and the inflated cells are dropped.
     */
    private fun rebuildLegend() {
        contentLayout?.removeAllViews()

        // Start label
        contentLayout?.let {
            val startLabel = TextView(context)
            startLabel.setText(R.string.haf_map_reachable_minutes_prefix)
            val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            layoutParams.setMarginEnd(startLabel.resources.getDimension(de.talnolor.style.R.dimen.haf_tiny).toInt())
            startLabel.setLayoutParams(layoutParams)
            TextViewCompat.setTextAppearance(startLabel, de.talnolor.android.R.style.HaCon_Text_Flyout_Reachability_SubText)
            it.addView(startLabel)
        }

        // Cells
        val cellRange = maxDuration / cellCount
        // cellRange uses integer division: 20 minutes over 5 cells gives 4, labelling 0-4, 4-8, up
        // to 16-20; with 22 the step is still 4, so the last cell ends at 20.
        for (i in 0 until cellCount) {
            val legendCell = LayoutInflater.from(context)
                .inflate(de.talnolor.android.R.layout.haf_view_reachability_legend_cell, contentLayout, false) as TextView
            legendCell.text =
                context.getString(R.string.haf_reachability_cell_text_placeholder, i * cellRange, (i + 1) * cellRange)

            val background = GradientDrawable()
            // Middle cells get no radii, so their corners stay square.
            if (i == 0) {
                background.cornerRadii = firstCellCorners
            } else if (i == cellCount - 1) {
                background.cornerRadii = lastCellCorners
            }

            background.setColor(cellColors[i])

            legendCell.background = background

            // Wrapping the last cell and the end label in one horizontal box makes FlexboxLayout
            // treat them as a single item, so a line break never separates them.
            if (i != cellCount - 1) {
                contentLayout?.addView(legendCell)
            } else {
                contentLayout?.let {
                    val lastCellBox = LinearLayout(context)
                    lastCellBox.setOrientation(HORIZONTAL)

                    val endLabel = TextView(context)
                    endLabel.setText(R.string.haf_map_reachable_minutes_suffix)
                    val layoutParams2 = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                    layoutParams2.setMarginStart(endLabel.resources.getDimension(de.talnolor.style.R.dimen.haf_tiny).toInt())
                    endLabel.setLayoutParams(layoutParams2)
                    TextViewCompat.setTextAppearance(endLabel, de.talnolor.android.R.style.HaCon_Text_Flyout_Reachability_SubText)

                    lastCellBox.addView(legendCell)
                    lastCellBox.addView(endLabel)
                    it.addView(lastCellBox)
                }
            }
        }
    }

    /**
     * Height is the sum of the divider, content and header heights, despite the cumulative names.
     * It is raised to minimumHeight, capped at the spec size unless the spec is UNSPECIFIED, then
     * forced as EXACTLY. The loading
     * bar is not counted.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val dividerHeight = measureChildHeight(divider, widthMeasureSpec)
        val contentHeight = dividerHeight + measureChildHeight(contentLayout, widthMeasureSpec)
        val headerHeight = contentHeight + measureChildHeight(headerText, widthMeasureSpec)

        val measuredHeight = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            max(minimumHeight, headerHeight)
        } else {
            min(MeasureSpec.getSize(heightMeasureSpec), max(minimumHeight, headerHeight))
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY))
    }

    /**
     * Shows the loading bar while hiding header and cells, or the reverse; the divider keeps its
     * visibility in both states.
     */
    fun setLoading(loading: Boolean) {
        ViewUtils.setVisibilityOrDefault(loadingBar, loading, View.GONE)
        ViewUtils.setVisibilityOrDefault(headerText, !loading, View.GONE)
        ViewUtils.setVisibilityOrDefault(contentLayout, !loading, View.GONE)
    }

    /**
     * Replaces the range and rebuilds every cell at once; the new labels come from integer
     * division by cellCount.
     */
    fun setMaxDuration(duration: Int) {
        maxDuration = duration
        rebuildLegend()
    }
}
