/*
 * Turns planned and real-time stop times into plain strings for descriptions and into styled
 * Spannables for display; an int below 0 counts as an absent time. A time within the configured
 * countdown limit of now becomes a relative countdown. A time further away is shown as a clock
 * time with a delay, an estimated time or a real-time icon, chosen by displayMode. The public
 * fields configure the output and are read on each call, so they are set before text is built.
 * Delay colours come from getDelayColor, whose thresholds integer resources keyed by an origin
 * string can change.
 */
package app.connection.display;

import app.core.util.DurationFormat;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.data.model.DateTime;
import app.time.DateUtil;
import app.util.HafasUtils;
import helpers.text.support.outline.TextHelper;

import de.talnolor.app.MainConfig;
import de.talnolor.app.MainConfig.DelayedTimeFormat;
import de.talnolor.common.R;

public class DelayTextFormatter {

    /**
     * Read by buildTimeSpannable to decide whether a delay part follows the time; the
     * buildDelaySpannable parameter of the same name does not change it.
     */
    public boolean showDelay = true;
    /**
     * When set and icons are requested, the time is struck through in the cancel colour and, in
     * buildTimeSpannable, followed by the cancel icon.
     */
    public boolean cancelled;
    /**
     * When false, buildTimeSpannable puts a line break before the delay part or cancel icon; when
     * true, it puts a space before a SCHEDULED_REAL estimated time.
     */
    public boolean multiline = true;
    /**
     * Origin key that buildTimeSpannable passes to getDelayColor to pick the threshold resources.
     */
    public String textKey = "connection";
    public final Context context;
    /**
     * Taken from the app config when the formatter is created; buildTimeSpannable switches to
     * REAL_ICON by itself when only a real-time value exists.
     */
    public DelayedTimeFormat displayMode = MainConfig.instance2.getDelayedTimeFormat();
    public int textStyle;
    /**
     * Text appearance for the delay part, applied only when greater than 0.
     */
    public int delayTextStyle;
    /**
     * Combined with a stop time by DateTime.of to get the minutes that are compared with now.
     */
    public int referenceTime;
    /**
     * Drawable resources for the real-time and cancel icons; 0 means no icon is added.
     */
    public int realIconRes;
    public int cancelIconRes;
    /**
     * Upper bound in pixels for icon width and height; -1 leaves icons at their intrinsic size.
     */
    public int maxIconSize = -1;

    public DelayTextFormatter(Context context) {
        this.context = context;
    }

    /**
     * Gives an empty string when both times are absent. The minutes from now come from the
     * real-time value when present, else from the planned one. Beyond the countdown limit the
     * clock-time description is returned; otherwise the countdown text is returned, with the
     * real-time status phrase appended when a real-time value exists.
     */
    public String getDelayText(int plannedTime, int eventTime) {
        if (plannedTime < 0 && eventTime < 0) {
            return "";
        }
        int minFromRef = DateTime.of(referenceTime, eventTime >= 0 ? eventTime : plannedTime).toMinutes();
        int min = minFromRef - new DateTime().toMinutes();

        if (isCountdownTooLong(min)) {
            return getDescription(plannedTime, eventTime);
        }

        String cdText = getCountdownText(min, eventTime >= 0, true);
        return (eventTime >= 0) ? cdText + " " + context.getString(R.string.haf_descr_stationtable_rt_icon_status) : cdText;
    }

    @NonNull
    public String getDelayDescription(int realtime, int schedule, boolean fraction) {
        // The delay is computed only when both times exist; if either is absent the result is
        // empty.
        if (realtime >= 0 && schedule >= 0) {
            int delay = DateUtil.compareTimes(realtime, schedule);
            return formatDelay(delay, fraction);
        }

        return "";
    }

    public String formatDelay(int delay, boolean fraction) {
        String delayString;

        // The circa prefix is added only for a non-zero delay with fraction set, so an on-time
        // result never reads as approximate.
        if (!(delay == 0) && fraction) {
            delayString = context.getResources().getString(R.string.haf_delay_circa);
        }
        else {
            delayString = "";
        }

        // Zero and positive delays use the positive format; negative ones pass their absolute
        // value to the negative format, so -3 is formatted as 3.
        if (delay >= 0) {
            return TextHelper.appendStringResource(
                    context.getResources(),
                    R.string.haf_delay_format_positive,
                    new Object[]{delay},
                    TextHelper.newBuilderWith(delayString)
            );
        }
        else {
            return TextHelper.appendStringResource(
                    context.getResources(),
                    R.string.haf_delay_format_negative,
                    new Object[]{-delay},
                    TextHelper.newBuilderWith(delayString)
            );
        }
    }

    @NonNull
    public final String getCountdownText(int min, boolean showRealIcon, boolean forDescription) {
        // CA wording applies only when the COUNTDOWN_MODE setting is CA and no real-time value
        // backs the countdown.
        boolean caMode = "CA".equals(MainConfig.instance2.settings.getString("COUNTDOWN_MODE", "")) && !showRealIcon;

        // Past times use the before plurals with the absolute minute count, so -4 selects the
        // quantity for 4. forDescription picks the description wording over the display format.
        if (min < 0) {
            return context.getResources().getQuantityString(
                    caMode ?
                            forDescription ? R.plurals.haf_descr_stationlist_countdown_vor_ca : R.plurals.haf_format_stationlist_countdown_vor_ca_plural :
                            forDescription ? R.plurals.haf_descr_stationlist_countdown_vor : R.plurals.haf_format_stationlist_countdown_vor_plural,
                    Math.abs(min),
                    Math.abs(min)
            );
        }
        else {
            // Exactly zero minutes reads as now and takes no quantity.
            if (min == 0) {
                return context.getString(
                        caMode ?
                                R.string.haf_format_stationlist_countdown_now_ca :
                                R.string.haf_format_stationlist_countdown_now
                );
            }
            else {
                return context.getResources().getQuantityString(
                        caMode ?
                                forDescription ? R.plurals.haf_descr_stationlist_countdown_in_ca : R.plurals.haf_format_stationlist_countdown_in_ca :
                                forDescription ? R.plurals.haf_descr_stationlist_countdown_in : R.plurals.haf_format_stationlist_countdown_in,
                        Math.abs(min),
                        Math.abs(min)
                );
            }
        }
    }

    public final boolean isCountdownTooLong(int min) {
        // The limit comes from the MAX_COUNTDOWN_TIME setting, 90 by default, and applies in both
        // directions: with 90, both -91 and 91 are too long, but 90 is not.
        return Math.abs(min) > MainConfig.instance2.settings.getInt("MAX_COUNTDOWN_TIME", 90);
    }

    /**
     * With no schedule, the real-time value is formatted alone and returned, because rtTime stays
     * empty. Otherwise REAL_ICON describes only the estimated time, and a zero delay or
     * SCHEDULED_DELAY pairs the planned time with a delay or in-time phrase. SCHEDULED_REAL names
     * both times, and any other case gives an empty string.
     */
    public String getDescription(int schedule, int rt) {
        String schedTime = HafasUtils.formatStopTime(context, schedule < 0 ? rt : schedule, false);
        String rtTime = schedule < 0 ? "" : HafasUtils.formatStopTime(context, rt, false);

        // The delay counts as 0 unless both times exist. Positive values take the positive phrase;
        // negative ones take the negative phrase with the absolute duration in long form.
        int delay = (schedule >= 0 && rt >= 0) ? DateUtil.compareTimes(rt, schedule) : 0;

        if (rtTime.isEmpty()) {
            return schedTime;
        }
        else if (displayMode == DelayedTimeFormat.REAL_ICON) {
            return context.getString(R.string.haf_descr_estimated_time, rtTime);
        }
        else {
            if (delay == 0 || displayMode == DelayedTimeFormat.SCHEDULED_DELAY) {
                return context.getString(
                        R.string.haf_descr_time_with_delay,
                        schedTime,
                        delay > 0 ? context.getString(R.string.haf_descr_delay_positive, HafasUtils.formatDuration(context, delay, DurationFormat.LONG)) :
                                delay < 0 ? context.getString(R.string.haf_descr_delay_negative, HafasUtils.formatDuration(context, -delay, DurationFormat.LONG)) :
                                        context.getString(R.string.haf_descr_in_time) + " "
                );
            }
            else if (displayMode == DelayedTimeFormat.SCHEDULED_REAL) {
                return context.getString(R.string.haf_descr_scheduled_estimated_time, schedTime, rtTime);
            }
        }
        return "";
    }

    /**
     * Chooses between countdown and clock-time output using the same minute calculation and limit
     * as getDelayText. Its showDelay argument is handed to buildTimeSpannable as the fraction
     * flag, while the delay part there depends on the showDelay field.
     */
    public Spannable buildDelaySpannable(int plannedTime, int eventTime, boolean showDelay, boolean showIcon, int defColor) {
        if (plannedTime < 0 && eventTime < 0) {
            return new SpannableStringBuilder();
        }

        int minFromRef = DateTime.of(referenceTime, eventTime >= 0 ? eventTime : plannedTime).toMinutes();
        int min = minFromRef - new DateTime().toMinutes();
        if (isCountdownTooLong(min)) {
            return buildTimeSpannable(plannedTime, eventTime, showDelay, showIcon, defColor);
        }
        else {
            return buildCountdownSpannable(min, eventTime >= 0, showIcon);
        }
    }

    @NonNull
    public Spannable buildCountdownSpannable(int min, boolean isEstimated, boolean showIcon) {
        SpannableStringBuilder b = new SpannableStringBuilder();
        b.append(getCountdownText(min, isEstimated, false));

        if (showIcon && cancelled) {
            int color = ContextCompat.getColor(context, R.color.haf_connection_cancel);

            b.setSpan(new ForegroundColorSpan(color), 0, b.length(), 0);
            b.setSpan(new StrikethroughSpan(), 0, b.length(), 0);
        }
        if (isEstimated) {
            b.append(getIconSpannable(realIconRes));
        }
        return b;
    }

    @NonNull
    public Spannable buildKidsDelaySpannable(int schedule, int rt, boolean fraction, boolean large, int textColor) {
        SpannableStringBuilder b = new SpannableStringBuilder();
        if (schedule >= 0 && rt >= 0) {

            int delay = DateUtil.compareTimes(rt, schedule);
            String delayString = (fraction) ? context.getString(R.string.haf_delay_circa) : "";

            Resources res = context.getResources();
            if (delay == 0) {
                b.append(large ? context.getString(R.string.haf_kids_delay_format_intime_long) : context.getString(R.string.haf_kids_delay_format_intime_short));
            }
            else if (delay > 0) {
                b.append(delayString);
                b.append(large ? res.getQuantityString(R.plurals.haf_kids_delay_format_positive_long, delay, delay) :
                        context.getString(R.string.haf_kids_delay_format_positive_short, delay));
            }
            else {
                b.append(delayString);
                b.append(large ? res.getQuantityString(R.plurals.haf_kids_delay_format_negative_long, -delay, -delay) :
                        context.getString(R.string.haf_kids_delay_format_negative_short, -delay));
            }

            if (textColor == 0) {
                textColor = getDelayColor(0, delay, "connection");
            }

            b.setSpan(new ForegroundColorSpan(textColor), 0, b.length(), 0);
        }
        return b;
    }

    /**
     * A non-zero defaultColor is returned unchanged, and only 0 starts the lookup.
     * Integer.MIN_VALUE marks an unknown delay, which takes the unknown colour only when an
     * unknown resource exists for the origin.
     */
    public int getDelayColor(int defaultColor, int delay, String origin) {
        if (defaultColor == 0) {
            Resources resources = context.getResources();
            if (delay == Integer.MIN_VALUE) {
                int rtUnknownId = resources.getIdentifier(TextHelper.concatThree("haf_time_", origin, "_unknown"), "integer", context.getPackageName());
                if (rtUnknownId != 0) {
                    defaultColor = ContextCompat.getColor(context, R.color.haf_connection_rt_unknown);
                }
                else {
                    defaultColor = ContextCompat.getColor(context, R.color.haf_connection_ontime);
                }
            }
            else {
                // thresholds can be overridden by integer resources
                int beforeId = resources.getIdentifier(TextHelper.concatThree("haf_time_", origin, "_before"), "integer", context.getPackageName());
                int inTimeId = resources.getIdentifier(TextHelper.concatThree("haf_time_", origin, "_intime"), "integer", context.getPackageName());
                int toLateId = resources.getIdentifier(TextHelper.concatThree("haf_time_", origin, "_toolate"), "integer", context.getPackageName());

                // -1 : default
                int beforeThreshold = (beforeId > 0) ? resources.getInteger(beforeId) : -1;
                // 0 : default
                int inTimeThreshold = (inTimeId > 0) ? resources.getInteger(inTimeId) : 0;
                // 1 : default
                int toLateThreshold = (toLateId > 0) ? resources.getInteger(toLateId) : 1;

                // The checks run from late to early, so toolate wins over later. With the defaults
                // -1, 0 and 1, a delay of 1 or more is too late, 0 is on time and -1 or less is
                // early. later can only be reached when resources raise the toolate threshold
                // above inTime plus one.
                if (delay >= toLateThreshold) {
                    defaultColor = ContextCompat.getColor(context, R.color.haf_connection_toolate);
                }
                else if (delay > inTimeThreshold) {
                    defaultColor = ContextCompat.getColor(context, R.color.haf_connection_later);
                }
                else if (delay <= beforeThreshold) {
                    defaultColor = ContextCompat.getColor(context, R.color.haf_connection_before);
                }
                else {
                    defaultColor = ContextCompat.getColor(context, R.color.haf_connection_ontime);
                }
            }
        }
        return defaultColor;
    }

    /**
     * Builds the clock time styled with textStyle, then adds either the cancel marking or the
     * delay part. The delay part is the estimated time in SCHEDULED_REAL and the delay description
     * otherwise, and it is skipped when empty. In REAL_ICON only the real-time icon is added in
     * place of the text.
     */
    public Spannable buildTimeSpannable(int schedule, int rt, boolean fraction, boolean showIcon, int defaultColor) {
        // A real-time value without a schedule is shown as an estimated time with the icon,
        // whatever the configured mode.
        DelayedTimeFormat displayMode = (schedule < 0 && rt >= 0) ? DelayedTimeFormat.REAL_ICON : this.displayMode;

        SpannableStringBuilder b = new SpannableStringBuilder();

        // REAL_ICON shows the real-time clock time when one is present; every other case shows the
        // planned one.
        String schedText = HafasUtils.formatStopTime(context, displayMode == DelayedTimeFormat.REAL_ICON && rt >= 0 ? rt : schedule, true);

        b.append(schedText);
        b.setSpan(new TextAppearanceSpan(context, textStyle), 0, b.length(), Spanned.SPAN_PRIORITY);

        if (showIcon && cancelled) {
            int color = ContextCompat.getColor(context, R.color.haf_connection_cancel);

            b.setSpan(new ForegroundColorSpan(color), 0, b.length(), 0);
            b.setSpan(new StrikethroughSpan(), 0, b.length(), 0);

            if (!multiline) {
                b.append("\n");
            }

            b.append(getIconSpannable(cancelIconRes));
        }
        else if (showDelay) {
            String delayText = (displayMode == DelayedTimeFormat.SCHEDULED_REAL)
                    ? HafasUtils.formatStopTime(context, rt, false)
                    : getDelayDescription(rt, schedule, fraction);

            if (delayText.length() > 0) {
                if (!multiline) {
                    b.append("\n");
                }

                if (displayMode == DelayedTimeFormat.REAL_ICON) {
                    b.append(getIconSpannable(realIconRes));
                }
                else {
                    if (multiline && displayMode == DelayedTimeFormat.SCHEDULED_REAL) {
                        b.append(" ");
                    }
                    b.append(delayText);

                    int delay = DateUtil.compareTimes(rt, schedule);
                    int textColor = defaultColor;
                    if (textColor == 0) {
                        textColor = getDelayColor(textColor, delay, textKey);
                    }

                    // The spans are measured back from the end by the delay text length, so the
                    // line break or space before the delay keeps the base styling.
                    if (delayTextStyle > 0) {
                        b.setSpan(new TextAppearanceSpan(context, delayTextStyle), b.length() - delayText.length(), b.length(), 0);
                    }

                    b.setSpan(new ForegroundColorSpan(textColor), b.length() - delayText.length(), b.length(), 0);
                }
            }
        }
        return b;
    }

    @NonNull
    public final Spannable getIconSpannable(int iconRes) {
        if (iconRes == 0) {
            return new SpannableString("");
        }

        Drawable realIcon = ContextCompat.getDrawable(context, iconRes);
        if (realIcon == null) {
            return new SpannableString("");
        }

        Spannable sp = new SpannableString("\u00a0\u00a0"); // placeholder; the 2nd char is replaced by the image
        realIcon.setBounds(0, 0, realIcon.getIntrinsicWidth(), realIcon.getIntrinsicHeight());
        // limit the icon to maxIconSize
        if (maxIconSize > -1 && (realIcon.getIntrinsicWidth() > maxIconSize || realIcon.getIntrinsicHeight() > maxIconSize)) {
            // Any dimension above the limit forces a square of maxIconSize, so a 48x32 icon with a
            // limit of 24 becomes 24x24.
            realIcon.setBounds(0, 0, maxIconSize, maxIconSize);
        }

        sp.setSpan(
                new ImageSpan(realIcon, ImageSpan.ALIGN_BASELINE),
                1, // start at the 2nd char
                sp.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );

        return sp;
    }

}
