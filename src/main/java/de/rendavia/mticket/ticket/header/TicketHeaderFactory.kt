/*
 * Builds an Android view tree for a ticket header from a ticket template and the ticket's current
 * state. createHeader stacks one horizontal row per layout row inside a vertical LinearLayout, and
 * createRow fills each row with one view per column from createView, sized by percentage weights.
 * createView picks the view by the concrete area type: countdown, count-up or plain text (all
 * styled by applyTextStyle), color, gradient, clock, three kinds of image, or security dots. A
 * failure while building an area is logged and shown in an error dialog, and the row then skips
 * that column.
 */
package de.rendavia.mticket.ticket.header

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import de.rendavia.mticket.common.ColorParser
import de.rendavia.mticket.common.ErrorDialog
import de.rendavia.mticket.common.LogCat
import de.rendavia.mticket.helper.InputUtils
import de.rendavia.mticket.model.ticket.BaseTicketMeta
import de.rendavia.mticket.model.ticket.TicketArea
import de.rendavia.mticket.model.ticket.TicketHeader
import de.rendavia.mticket.model.ticket.TicketHeaderContentCountdown
import de.rendavia.mticket.model.ticket.TicketHeaderContentCountup
import de.rendavia.mticket.model.ticket.TicketHeaderContentText
import de.rendavia.mticket.model.ticket.TicketHeaderContentColor
import de.rendavia.mticket.model.ticket.TicketHeaderContentGradient
import de.rendavia.mticket.model.ticket.TicketHeaderContentImage
import de.rendavia.mticket.model.ticket.TicketHeaderContentAnimatedImage
import de.rendavia.mticket.model.ticket.TicketHeaderContentImageGyroscope
import de.rendavia.mticket.model.ticket.TicketHeaderContentSecurityDots
import de.rendavia.mticket.model.ticket.AnalogClockArea
import de.rendavia.mticket.model.ticket.CircularAnimation
import de.rendavia.mticket.model.ticket.LinearAnimation
import de.rendavia.mticket.model.ticket.TicketLayout
import de.rendavia.mticket.model.ticket.TicketTemplate
import de.rendavia.mticket.model.ticket.status.TicketStatus
import de.rendavia.mticket.view.ticket.CountdownView
import de.rendavia.mticket.view.ticket.TicketTimerView
import de.rendavia.mticket.view.ticket.BorderTextView
import de.rendavia.mticket.view.ticket.SpinnerView
import de.rendavia.mticket.view.ticket.GyroscopeView
import de.rendavia.mticket.view.ticket.LinearAnimationView
import de.rendavia.mticket.view.ticket.PageIndicatorView
import de.rendavia.mticket.view.ticket.BorderDrawer
import de.rendavia.mticket.view.clock.CircleClock
import de.tickeos.mobile.android.R

object TicketHeaderFactory {
    private const val TAG = "TicketHeaderFactory"

    /**
     * Entry point: the header is first passed through the ticket state, and the returned detail,
     * not the raw template header, supplies the background and rows.
     */
    @JvmStatic
    fun createHeader(
        ctx: Context,
        ticketMeta: BaseTicketMeta,
        template: TicketTemplate
    ): ViewGroup {
        // Both casts are unchecked here, so a template header of another type throws a
        // ClassCastException out of this method.
        val ticketHeaderContent: TicketHeader =
            template.content.header as TicketHeader
        val headerId: Int = ticketHeaderContent.purchaseId

        // The state is looked up with the header's purchase id, which is also handed to every row
        // for count-up areas.
        val ticketState: TicketStatus = ticketMeta.getTicketState(ctx, headerId)
        val ticketHeaderV2 = ticketState.createDetail(ticketHeaderContent as de.rendavia.mticket.model.ticket.TicketHeaderV2)
        val imageMap: Map<String, String> = template.content.images

        val parent = LinearLayout(ctx)
        parent.orientation = LinearLayout.VERTICAL
        val parentParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        parent.layoutParams = parentParams


        // Only color and gradient backgrounds have an effect; applyBackground ignores any other
        // area type.
        applyBackground(parent, ticketHeaderV2.background)

        val rows: List<TicketLayout>? = ticketHeaderV2.rows
        // With null rows the header is just the styled, empty vertical layout.
        if (rows != null) {
            for (row in rows) {
                val rowView: ViewGroup =
                    createRow(row, ctx, ticketState, headerId, imageMap)
                // Row height is in dp and becomes a fixed pixel height, replacing the WRAP_CONTENT
                // params that createRow set.
                rowView.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    InputUtils.dpToPx(row.height)
                )
                parent.addView(rowView)
            }
        }

        return parent
    }

    /**
     * Builds one horizontal row in which each column's share of the width is its percentage width.
     */
    @JvmStatic
    fun createRow(
        row: TicketLayout,
        ctx: Context,
        ticketState: TicketStatus,
        purchaseId: Int,
        imageMap: Map<String, String>
    ): ViewGroup {
        val layout = LinearLayout(ctx)
        layout.orientation = LinearLayout.HORIZONTAL
        layout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        val background = row.background


        // A row without its own background stays transparent over the header background.
        if (background != null) {
            applyBackground(layout, background)
        }

        // validateColumns only logs a bad total, and the same columns are iterated again below, so
        // the iterable must support more than one pass.
        val columns = validateColumns(row.columns)

        for (column in columns) {
            // A null view (unknown type or failed creation) is skipped, and its weight is lost;
            // with widths 30 and 70 and the 30 failing, the remaining column takes the whole row.
            var columnView: View? = createView(
                column,
                ctx,
                row.height,
                ticketState,
                purchaseId,
                imageMap
            ) ?: continue
            // Zero width plus a weight of width/100 (for example 25 becomes 0.25) shares the row
            // in proportion to the weights, because no weightSum is set on the row.
            val columnParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                column.width.toFloat() / 100.0f
            )
            columnParams.setMargins(
                InputUtils.dpToPx(column.marginLeft),
                InputUtils.dpToPx(column.marginTop),
                InputUtils.dpToPx(column.marginRight),
                InputUtils.dpToPx(column.marginBottom)
            )
            // The `!!` cannot fail, since null views were skipped by the `continue` above.
            columnView!!.layoutParams = columnParams
            layout.addView(columnView)
        }
        return layout
    }

    /**
     * Returns a view for one area, or null when the type matches no branch or creation fails.
     */
    @JvmStatic
    fun createView(
        contentArea: TicketArea,
        ctx: Context,
        rowHeight: Int,
        ticketState: TicketStatus,
        purchaseId: Int,
        imageMap: Map<String, String>
    ): View? {
        var returnView: View? = null

        try {
            // Countdown and count-up areas are passed to applyTextStyle, so they are text areas
            // too and must be tested before the plain text branch or they would render as static
            // text.
            if (contentArea is TicketHeaderContentCountdown) {
                // The countdown counts toward the end of the ticket state, while the count-up
                // below starts from its begin; both start ticking at once.
                val endDate = ticketState.end.time
                val countdown = CountdownView(
                    ctx,
                    contentArea,
                    endDate,
                    BorderDrawer(contentArea.borderColor, contentArea.borderWidth)
                )
                TicketHeaderFactory.applyTextStyle(countdown, contentArea)
                countdown.setTicking(true)
                returnView = countdown

            } else if (contentArea is TicketHeaderContentCountup) {
                val beginDate = ticketState.begin.time
                val countup = TicketTimerView(
                    ctx,
                    contentArea,
                    purchaseId, beginDate,
                    BorderDrawer(contentArea.borderColor, contentArea.borderWidth)
                )
                TicketHeaderFactory.applyTextStyle(countup, contentArea)
                countup.setTicking(true)
                returnView = countup

            } else if (contentArea is TicketHeaderContentText) {
                val textView =
                    BorderTextView(
                        ctx,
                        BorderDrawer(contentArea.borderColor, contentArea.borderWidth)
                    )
                textView.text =
                    contentArea.text
                TicketHeaderFactory.applyTextStyle(textView, contentArea)
                returnView = textView

            } else if (contentArea is TicketHeaderContentColor) {
                returnView = View(ctx)
                // If the color string fails to parse, returnView is already this unstyled View and
                // is still returned after the catch.
                returnView.setBackgroundColor(ColorParser.parseColor(contentArea.color))

            } else if (contentArea is TicketHeaderContentGradient) {
                returnView = createGradientView(contentArea, ctx)

            } else if (contentArea is AnalogClockArea) {
                val borderColor = ColorParser.parseColor(contentArea.color)
                returnView = CircleClock(ctx, borderColor)
            } else if (contentArea is TicketHeaderContentImage) {
                returnView = if (contentArea is TicketHeaderContentAnimatedImage) {
                    // The key is read as a numeric drawable resource id; a non-numeric key or
                    // unknown id throws and ends in the error path below.
                    val animationId = contentArea.key.toInt()
                    val animationImage = ContextCompat.getDrawable(ctx, animationId)
                    val animationData = contentArea.animation
                    // Any animation that is not linear is cast to CircularAnimation, so another
                    // type throws a ClassCastException and is reported like any other failure.
                    if (animationData is LinearAnimation) {
                        val animationView = LinearAnimationView(ctx)
                        animationView.setTicket(animationData, animationImage)
                        animationView
                    } else {
                        val animationView = SpinnerView(ctx)
                        animationView.bindTicket(
                            animationData as CircularAnimation,
                            animationImage
                        )
                        animationView
                    }
                } else if (contentArea is TicketHeaderContentImageGyroscope) {
                    // Gyroscope and plain images resolve their key through the template's image
                    // map, unlike animated images.
                    GyroscopeView(ctx, templateDrawable(ctx, imageMap, contentArea.key))
                } else {

                    val imageView = ImageView(ctx)
                    imageView.setImageDrawable(templateDrawable(ctx, imageMap, contentArea.key))
                    // CENTER_CROP fills the column completely and crops whatever overflows.
                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    imageView
                }
            } else if (contentArea is TicketHeaderContentSecurityDots) {
                // The row height is handed over in dp, as it is stored in the row.
                returnView = PageIndicatorView(
                    ctx,
                    contentArea, rowHeight
                )
            }
        } catch (e: Exception) {

            // The message names the area type, the exception class and its message.
            val mex = StringBuilder()
                .append("Creation of view \"")
                .append(contentArea.type)
                .append("\" for Ticket failed. ")
                .append(e.javaClass.simpleName)
                .append(": ")
                .append(e.message)
                .toString()
            LogCat.e(TAG, "createView: $mex")

            ErrorDialog.show(
                ctx, ErrorDialog.create("", mex)
            )
        }
        return returnView
    }

    /** Images are looked up in the template by key; unknown keys fall back to a placeholder. */
    private fun templateDrawable(ctx: Context, imageMap: Map<String, String>, key: String): Drawable? {
        // An unknown key is not an error; it is logged and replaced by the fallback_pixel
        // drawable.
        return if (imageMap.containsKey(key)) {
            InputUtils.loadDrawable(ctx, imageMap[key])
        } else {
            LogCat.e(
                TAG,
                "getDrawable(String): The image \"$key\" could not be found. Probably the TicketTemplate is configured wrong. Using \"fallback_pixel\" image."
            )
            ContextCompat.getDrawable(ctx, R.drawable.fallback_pixel)
        }
    }

    /**
     * @param fadingDuration  In Seconds
     */
    @JvmStatic
    fun startBlinkAnimation(tv: TextView, isFadingEnabled: Boolean, fadingDuration: Int) {
        // When fading is off nothing is changed, so an animation already running on the view keeps
        // running.
        if (isFadingEnabled) {
            // Alpha goes from 0 to 1 and back, repeating without end; a duration of 2 gives 2000
            // ms fading in and 2000 ms fading out, after a 20 ms start offset.
            val anim: Animation = AlphaAnimation(0.0f, 1.0f)
            anim.duration = fadingDuration * 1000L
            anim.startOffset = 20
            anim.repeatMode = Animation.REVERSE
            anim.repeatCount = Animation.INFINITE
            tv.startAnimation(anim)
        }
    }

    /**
     * Sets the text size, color and text alignment using the given
     * [TicketHeaderContentText].
     *
     * @param view The TextView to apply the text properties.
     */
    @JvmStatic
    fun applyTextStyle(view: TextView, headerModel: TicketHeaderContentText) {
        val color = ColorParser.parseColor(headerModel.color)
        view.setTextColor(color)
        // The size is applied in sp, the unit of TextView's float text size setter.
        view.textSize = headerModel.size

        // These checks run in order, so with both flags set the last one wins and the text ends up
        // BOLD_ITALIC.
        if (headerModel.isBold) {
            view.setTypeface(null, Typeface.BOLD)
        }
        if (headerModel.isItalic) {
            view.setTypeface(null, Typeface.ITALIC)
        }
        if (headerModel.isBold && headerModel.isItalic) {
            view.setTypeface(null, Typeface.BOLD_ITALIC)
        }

        // Vertical centering is always kept; "center" (in any case) centers horizontally, "right"
        // aligns to END, and any other value, including "left", aligns to START.
        view.gravity = Gravity.CENTER_VERTICAL or if (headerModel.alignment.equals(
                "center", ignoreCase = true
            )
        ) Gravity.CENTER_HORIZONTAL else if (headerModel.alignment.equals(
                "right", ignoreCase = true
            )
        ) Gravity.END else Gravity.START

        //Disable Multiline
        view.setSingleLine(true)
        // Text is forced onto one line and long text is cut off at the end with an ellipsis.
        view.setLines(1)
        view.setEllipsize(TextUtils.TruncateAt.END)
        // The fade is started last, after all styling is in place.
        startBlinkAnimation(view, headerModel.isFading, headerModel.fadingDuration)
    }

    /**
     * Returns a View with a gradient given by the template and gradient.
     */
    @JvmStatic
    fun createGradientView(
        contentArea: TicketHeaderContentGradient,
        ctx: Context
    ): View {
        val view = View(ctx)
        // "horizontal" (in any case) runs left to right; any other direction runs top to bottom.
        var orientation: GradientDrawable.Orientation? = null

        // orientation of the gradient:
        if (contentArea.direction.equals("horizontal", ignoreCase = true)) {
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
        } else {
            //applying vertical as default
            orientation = GradientDrawable.Orientation.TOP_BOTTOM
        }

        // colors of the gradient:
        val numberOfColors: Int = contentArea.colors.size
        // Only 1 to 3 colors are accepted; 0 or, for example, 4 colors are logged and give a plain
        // view with no background.
        if (numberOfColors <= 0 || numberOfColors > 3) {
            LogCat.e(TAG, "Error in createGradientView: $numberOfColors colors found.")
            return view
        }
        val colors = IntArray(numberOfColors)

        for (i in 0 until contentArea.colors.size) {
            val parsedColor = ColorParser.parseColor(contentArea.colors.get(i))
            colors[i] = parsedColor
        }

        // create gradientDrawable and apply to background
        val gradientDrawable = GradientDrawable(orientation, colors)
        view.background = gradientDrawable
        return view
    }

    /**
     * Color takes effect first and returns; a gradient is used otherwise, and any other area type
     * leaves the layout untouched.
     */
    @JvmStatic
    fun applyBackground(
        layout: ViewGroup,
        background: TicketArea
    ) {
        if (background is TicketHeaderContentColor) {
            applyColorBackground(layout, background)
            return
        }
        if (background is TicketHeaderContentGradient) {
            applyGradientBackground(layout, background)
        }
    }

    /**
     * Takes in an iterable of columns and checks if those columns width values
     * amount to 100 (%).
     *
     * @param columns The columns to be checked.
     * @return The input columns iterable.
     */
    @JvmStatic
    fun validateColumns(
        columns: Iterable<TicketArea>
    ): Iterable<TicketArea> {
        // Sums all widths; columns of 40 and 40 give 80, which is logged, but the columns are
        // still returned and laid out by their weights.
        var widthInPercent = 0

        for (column in columns) {
            widthInPercent += column.width
        }

        if (widthInPercent != 100) {
            LogCat.e(
                TAG,
                "TicketHeaderContent width does not add up to 100."
            )
        }
        return columns
    }

    /**
     * Follows the same orientation and 1-to-3 color rules as createGradientView, but an invalid
     * color count is not logged here.
     */
    @JvmStatic
    fun applyGradientBackground(
        target: ViewGroup,
        contentColor: TicketHeaderContentGradient
    ) {
        var orientation: GradientDrawable.Orientation? = null

        // Set orientation of the gradient:
        orientation =
            if (contentColor.direction.equals(
                    "horizontal", ignoreCase = true
                )
            ) GradientDrawable.Orientation.LEFT_RIGHT else GradientDrawable.Orientation.TOP_BOTTOM

        // Set color of the gradient:
        val numberOfColors = contentColor.colors.size
        var gradientDrawable: GradientDrawable? = null
        if (numberOfColors > 0 && numberOfColors <= 3) {
            val colors = IntArray(numberOfColors)

            for (i in contentColor.colors.indices) {
                val parsedColor = ColorParser.parseColor(contentColor.colors.get(i))
                colors[i] = parsedColor
            }

            // Create the GradientDrawable and apply it to the background:
            gradientDrawable = GradientDrawable(orientation, colors)
        }

        // With an invalid color count no drawable is built, so the target keeps whatever
        // background it already had.
        if (gradientDrawable != null) {
            target.background = gradientDrawable
        }
    }

    /**
     * Parses the area's color string and fills the whole group with it.
     */
    @JvmStatic
    fun applyColorBackground(vg: ViewGroup, contentColor: TicketHeaderContentColor) {
        val color = ColorParser.parseColor(contentColor.color)
        vg.setBackgroundColor(color)
    }
}
