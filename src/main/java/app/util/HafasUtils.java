package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import android.text.format.DateFormat;

import app.connection.display.DateStyle;
import app.core.util.DurationFormat;
import app.data.model.DateTime;
import app.data.model.Journey2;
import app.data.model.Timed;
import app.data.model.Trip;
import app.main.NetworkStatusException;
import app.request.task.TaskException;
import app.request.task.TaskResult;
import android.app.Activity;

import app.ixmevex.IxmeVexService;
import app.main.AppConfigBase;
import app.ticketing.TicketShopHandler;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.connection.display.ClientInfo;
import app.connection.display.VersionStateDialog;
import app.hci.task.AppUtils;
import app.ui.live.EditTextBinding;
import de.talnolor.main.TalnolorApp;
import de.talnolor.ticketing.TicketEosConnector;
import de.talnolor.ticketing.tickeos.MobileShopConnector;
import de.talnolor.common.R;
import app.ui.live.EditTextWatcher;
import app.ui.live.EnabledBinding;
import app.ui.live.GoneVisibilityBinding;
import app.ui.live.ImageBinding;
import app.ui.live.TextBinding;

import de.talnolor.data.Location;
import de.talnolor.ui.view.ErasableEditText;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Date;
import java.util.Locale;
import java.text.SimpleDateFormat;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

/**
 * The app's general static helpers: strings and bytes, collections, streams, cursors, background
 * work and live data bindings.
 */
public final class HafasUtils {

    private HafasUtils() {
    }

    public static boolean isTrue(@Nullable Boolean value) {
        return value != null && value;
    }

    public static <T> Lazy<T> lazy(@NonNull Function0<? extends T> initializer) {
        return LazyKt.lazy(initializer);
    }

    /**
     * The updater of the home-screen widgets.
     */
    public static app.widget.WidgetUpdater getImageLoader(@NonNull Context context) {
        return app.widget.WidgetUpdater.getInstance(context);
    }

    /**
     * Appends one element of a joined list: through transform when given, else a CharSequence or
     * Character as it is, else its toString().
     */
    public static <T> void appendElement(@NonNull StringBuilder builder, T element, @Nullable kotlin.jvm.functions.Function1<? super T, ? extends CharSequence> transform) {
        if (transform != null) {
            builder.append(transform.invoke(element));
        } else if (element == null || element instanceof CharSequence) {
            builder.append((CharSequence) element);
        } else if (element instanceof Character) {
            builder.append(((Character) element).charValue());
        } else {
            builder.append(element.toString());
        }
    }

    public static void runInBackground(@NonNull Runnable runnable) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
    }

    /**
     * The capacity of a hash map that holds the given number of entries without growing.
     */
    public static int nextCapacity(int expectedSize) {
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < (1 << 30)) {
            return (int) (expectedSize / 0.75f + 1.0f);
        }
        return Integer.MAX_VALUE;
    }

    /**
     * The size of a collection, or the default for any other iterable.
     */
    public static int sizeOrDefault(@NonNull Iterable<?> iterable, int defaultSize) {
        return iterable instanceof Collection ? ((Collection<?>) iterable).size() : defaultSize;
    }

    public static <T> List<T> singletonListOf(T element) {
        return Collections.singletonList(element);
    }

    /**
     * Splits at each occurrence of the separator; empty parts are kept.
     */
    public static String[] splitAny(@NonNull String text, @NonNull String separator) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        int index;
        while ((index = text.indexOf(separator, start)) >= 0) {
            parts.add(text.substring(start, index));
            start = index + separator.length();
        }
        parts.add(text.substring(start));
        return parts.toArray(new String[0]);
    }

    public static String joinStrings(@Nullable Object[] parts, @NonNull String separator) {
        StringBuilder builder = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                if (builder.length() > 0) {
                    builder.append(separator);
                }
                builder.append(part);
            }
        }
        return builder.toString();
    }

    public static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    /**
     * The run of characters of one kind, digits or non-digits, that starts at index, at most
     * length characters long.
     */
    public static String substringOfCharType(@NonNull String text, int length, int index) {
        boolean digits = isDigit(text.charAt(index));
        int end = index;
        while (end < text.length() && end - index < length && isDigit(text.charAt(end)) == digits) {
            end++;
        }
        return text.substring(index, end);
    }

    /**
     * Compares digit runs by their numeric value and other text by its characters.
     */
    public static int compareStrings(@NonNull String s1, @NonNull String s2) {
        if (!s1.isEmpty() && !s2.isEmpty() && isDigit(s1.charAt(0)) && isDigit(s2.charAt(0))) {
            String n1 = s1.replaceFirst("^0+(?=.)", "");
            String n2 = s2.replaceFirst("^0+(?=.)", "");
            if (n1.length() != n2.length()) {
                return n1.length() - n2.length();
            }
            return n1.compareTo(n2);
        }
        return s1.compareTo(s2);
    }

    public static <T extends Comparable<T>> int compareNullable(@Nullable T a, @Nullable T b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        return a.compareTo(b);
    }

    public static byte[] encodeUtf8(@NonNull String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * UTF-8 text, without a leading byte order mark; malformed input throws
     * IllegalArgumentException.
     */
    public static String decodeUtf8WithBom(@NonNull byte[] bytes) {
        int offset = bytes.length >= 3 && (bytes[0] & 0xff) == 0xef && (bytes[1] & 0xff) == 0xbb && (bytes[2] & 0xff) == 0xbf ? 3 : 0;
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(java.nio.ByteBuffer.wrap(bytes, offset, bytes.length - offset)).toString();
        } catch (java.nio.charset.CharacterCodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String newString(@NonNull byte[] bytes, int offset, int length, @NonNull String charsetName) {
        try {
            return new String(bytes, offset, length, charsetName);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Closes the resource; a failure to close is added to the pending throwable, if any, instead
     * of replacing it.
     */
    public static void closeWithSuppressed(@Nullable Closeable closeable, @Nullable Throwable pending) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            if (pending == null) {
                throw new RuntimeException(e);
            }
            pending.addSuppressed(e);
        }
    }

    /**
     * Copies the stream in buffers of bufferKb kilobytes (at least one); offset bytes are skipped
     * first. Returns the number of bytes copied.
     */
    public static long copyStreamBuffered(@NonNull InputStream in, @NonNull OutputStream out, long offset, int bufferKb) throws IOException {
        if (offset > 0) {
            long remaining = offset;
            while (remaining > 0) {
                long skipped = in.skip(remaining);
                if (skipped <= 0) {
                    if (in.read() < 0) {
                        return 0;
                    }
                    skipped = 1;
                }
                remaining -= skipped;
            }
        }
        byte[] buffer = new byte[Math.max(1, bufferKb) * 1024];
        long total = 0;
        int read;
        while ((read = in.read(buffer)) >= 0) {
            out.write(buffer, 0, read);
            total += read;
        }
        return total;
    }

    public static String getStringColumn(@NonNull Cursor cursor, @NonNull String column, @Nullable String defaultValue) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? defaultValue : cursor.getString(index);
    }

    public static boolean getBooleanColumn(@NonNull Cursor cursor, @NonNull String column, boolean defaultValue) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? defaultValue : cursor.getInt(index) != 0;
    }

    /**
     * The bits of the value in reverse order, as a string of 0 and 1: bit 0 first.
     */
    public static String toReversedBinary(int value) {
        return new StringBuilder(Integer.toBinaryString(value)).reverse().toString();
    }

    /**
     * Reads a string written by {@link #toReversedBinary(int)}: the first character is bit 0.
     * Characters other than '1' count as 0; null or empty gives 0.
     */
    public static int parseBinary(@Nullable String reversedBits) {
        int value = 0;
        if (reversedBits != null) {
            for (int i = 0; i < reversedBits.length() && i < 32; i++) {
                if (reversedBits.charAt(i) == '1') {
                    value |= 1 << i;
                }
            }
        }
        return value;
    }

    /**
     * A distance in metres as text: whole metres below one kilometre, else kilometres with one
     * decimal.
     */
    public static String formatDistance(@NonNull Context context, int meters) {
        if (meters < 1000) {
            return context.getString(de.talnolor.common.R.string.haf_distance_meters, meters);
        }
        return context.getString(de.talnolor.common.R.string.haf_distance_kilometers, meters / 1000f);
    }

    /**
     * The string resource with the given name; without one, the string of defaultResId, or null
     * when that is not a resource id (e.g. -1).
     */
    @Nullable
    public static String getStringByName(@NonNull Context context, @Nullable String name, int defaultResId) {
        int id = name == null ? 0 : context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (id != 0) {
            return context.getString(id);
        }
        return defaultResId > 0 ? context.getString(defaultResId) : null;
    }

    /**
     * The string resource with the given name, or the default when there is none.
     */
    public static String getStringByNameOrDefault(@NonNull Context context, @Nullable String name, String defaultValue) {
        String text = getStringByName(context, name, -1);
        return text == null ? defaultValue : text;
    }

    public static void bindText(@NonNull TextView view, @NonNull LifecycleOwner owner, @NonNull LiveData<? extends CharSequence> data) {
        data.observe(owner, new TextBinding<>(view));
    }

    public static void bindVisibleOrGone(@NonNull View view, @NonNull LifecycleOwner owner, @NonNull LiveData<Boolean> data) {
        data.observe(owner, new GoneVisibilityBinding<>(view));
    }

    public static void bindEnabled(@NonNull View view, @NonNull LifecycleOwner owner, @NonNull LiveData<Boolean> data) {
        data.observe(owner, new EnabledBinding<>(view));
    }

    public static void bindImageDrawable(@NonNull ImageView view, @NonNull LifecycleOwner owner, @NonNull LiveData<? extends Drawable> data) {
        data.observe(owner, new ImageBinding<>(view));
    }

    /**
     * Two-way: the live data sets the text, and typing sets the live data.
     */
    public static void bindEditText(@NonNull EditText view, @NonNull LifecycleOwner owner, @NonNull MutableLiveData<String> data) {
        data.observe(owner, new EditTextBinding<>(view));
        view.addTextChangedListener(new EditTextWatcher(view, data));
    }

    /**
     * A location standing for the user's current position (type 98), resolved when a request
     * runs.
     */
    public static Location createCurrentPositionLocation(@NonNull Context context) {
        Location location = new Location(context.getString(de.talnolor.common.R.string.haf_current_position));
        location.setType(98);
        return location;
    }

    /**
     * The message telling the user why a request could not be started; for an unknown location
     * it names the location when there is one.
     */
    public static String getValidatorErrorMessage(@NonNull Context context, @Nullable app.request.task.SearchProblem problem, @Nullable Location location) {
        if (problem == null) {
            return context.getString(de.talnolor.common.R.string.haf_error_request_invalid);
        }
        switch (problem) {
            case INPUT_INCOMPLETE_START:
                return context.getString(de.talnolor.common.R.string.haf_error_input_start_missing);
            case INPUT_INCOMPLETE_TARGET:
                return context.getString(de.talnolor.common.R.string.haf_error_input_target_missing);
            case INPUT_INCOMPLETE_START_TARGET:
                return context.getString(de.talnolor.common.R.string.haf_error_input_start_target_missing);
            case LOCATION_UNKNOWN:
                return location != null && location.getName() != null
                        ? context.getString(de.talnolor.common.R.string.haf_error_location_unknown_name, location.getName())
                        : context.getString(de.talnolor.common.R.string.haf_error_location_unknown);
            case SEARCH_MODE_INCOMPATIBLE:
                return context.getString(de.talnolor.common.R.string.haf_error_search_mode_incompatible);
            case CANCELED:
            default:
                return context.getString(de.talnolor.common.R.string.haf_search_cancelled);
        }
    }

    /**
     * The app's message for a failed task: the string "haf_error_" and the status in lower case
     * (e.g. haf_error_device_offline), else the result's own message, else the unknown error.
     */
    /**
     * The failure of a request that did not reach its server, with the exception's message.
     */
    @NonNull
    public static TaskResult getErrorResult(@NonNull app.main.NetworkStatusException e) {
        return new TaskResult(TaskResult.Status.SERVER_CONNECTION_ERROR, e.getMessage());
    }

    @NonNull
    public static CharSequence getErrorText(@NonNull Context context, @Nullable TaskResult result) {
        if (result != null && result.status != null) {
            String text = getStringByName(context, "haf_error_" + result.status.name().toLowerCase(Locale.ROOT), -1);
            if (text != null) {
                return text;
            }
            if (result.message != null && !result.message.isEmpty()) {
                return result.message;
            }
        }
        return context.getString(R.string.haf_error_unknown);
    }

    @NonNull
    public static CharSequence getErrorText(@NonNull Context context, @Nullable Throwable error) {
        if (error instanceof TaskException) {
            return getErrorText(context, ((TaskException) error).result);
        }
        if (error instanceof NetworkStatusException) {
            return context.getString(R.string.haf_error_server_connection_error);
        }
        return context.getString(R.string.haf_error_unknown);
    }

    /**
     * A time of day given in minutes after midnight; later days are marked "+1", "+2" … when
     * asked. A negative time gives an empty text.
     */
    public static String formatStopTime(@NonNull Context context, int minutes, boolean withDayOffset) {
        if (minutes < 0) {
            return "";
        }
        int days = minutes / 1440;
        String time = String.format(Locale.ROOT, "%02d:%02d", minutes % 1440 / 60, minutes % 60);
        return withDayOffset && days > 0 ? time + " +" + days : time;
    }

    /**
     * The direction line of a trip: for a departure where it runs to (its direction, else its
     * headsign), for an arrival where it comes from (its first stop, when its run is known, else
     * its direction). Empty when neither is known.
     */
    public static String getDirectionText(@NonNull Context context, @NonNull Trip trip, boolean departure) {
        if (!departure) {
            Journey2 run = trip.getRouteRef();
            if (run != null && run.getStopCount() > 0 && run.getStop(0) != null && run.getStop(0).getLocation() != null) {
                return context.getString(R.string.haf_journey_origin, run.getStop(0).getLocation().getName());
            }
        }
        String direction = trip.getDirection();
        if (direction == null || direction.isEmpty()) {
            direction = trip.getHeadsign();
        }
        return direction == null || direction.isEmpty() ? "" : context.getString(R.string.haf_journey_direction, direction);
    }

    public static String formatTime(@NonNull Context context, @NonNull DateTime time) {
        return DateFormat.getTimeFormat(context).format(new Date(time.getMillis()));
    }

    public static String formatDate(@NonNull Context context, @NonNull DateTime time) {
        return formatDate(context, time, true, DateStyle.NORMAL);
    }

    /**
     * The date, with its weekday when asked; spelled out for descriptions.
     */
    public static String formatDate(@NonNull Context context, @NonNull DateTime time, boolean withWeekday, @NonNull DateStyle style) {
        String pattern = style == DateStyle.DESCRIPTION ? (withWeekday ? "EEEE d MMMM yyyy" : "d MMMM yyyy") : (withWeekday ? "EEE dd.MM.yy" : "dd.MM.yy");
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time.getMillis()));
    }

    /**
     * "Today", "Tomorrow" or "Yesterday" with the time for those days, otherwise the short date
     * with its weekday and the time.
     */
    public static String getNiceDate(@NonNull Context context, @NonNull DateTime time) {
        int days = time.getDate() - new DateTime().getDate();
        String day;
        if (days == 0) {
            day = context.getString(R.string.haf_today);
        } else if (days == 1) {
            day = context.getString(R.string.haf_tomorrow);
        } else if (days == -1) {
            day = context.getString(R.string.haf_yesterday);
        } else {
            day = formatDate(context, time, true, DateStyle.NORMAL);
        }
        return day + ", " + formatTime(context, time);
    }

    public static String formatLongDate(@NonNull Context context, @NonNull DateTime time, boolean withWeekday, @NonNull DateStyle style) {
        String pattern = withWeekday ? "EEEE, d MMMM yyyy" : "d MMMM yyyy";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time.getMillis()));
    }

    public static String formatDefaultDate(@NonNull Context context, @NonNull DateTime time) {
        return DateFormat.getMediumDateFormat(context).format(new Date(time.getMillis()));
    }

    /**
     * A duration in minutes: "25 min" or "1:05 h", in words ("1 h 5 min"), or in minutes only
     * ("65 min").
     */
    public static String formatDuration(@NonNull Context context, int minutes, @NonNull DurationFormat format) {
        int hours = Math.abs(minutes) / 60;
        int rest = Math.abs(minutes) % 60;
        String sign = minutes < 0 ? "-" : "";
        if (hours == 0 || format == DurationFormat.SHORT) {
            return sign + context.getString(R.string.haf_duration_minutes, Math.abs(minutes));
        }
        if (format == DurationFormat.LONG) {
            return sign + context.getString(R.string.haf_duration_hours_minutes_long, hours, rest);
        }
        return sign + context.getString(R.string.haf_duration_hours_minutes, hours, rest);
    }

    /**
     * A duration in minutes as "25" or "1:05".
     */
    public static String formatDurationMinimal(@NonNull Context context, int minutes) {
        return minutes < 60 ? String.valueOf(minutes) : String.format(Locale.ROOT, "%d:%02d", minutes / 60, minutes % 60);
    }

    public static String formatAltitude(@NonNull Context context, int meters) {
        return context.getString(R.string.haf_altitude_meters, meters);
    }

    /**
     * Lets the web view follow the app's night mode: dark pages while the UI is in night mode.
     */
    public static void setupDarkMode(@NonNull WebView webView) {
        int nightMode = webView.getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        webView.getSettings().setForceDark(nightMode == Configuration.UI_MODE_NIGHT_YES ? WebSettings.FORCE_DARK_ON : WebSettings.FORCE_DARK_OFF);
    }

    /**
     * The ticketing systems the setting TICKETING_SYSTEM selects: 0 none, 1 the web ticket shop,
     * 2 the Bytemark library, 3 the HanseCom library (both libraries and the shop are LIB), 4 the
     * EOS mobile shop.
     */
    public enum TicketingSystem {
        NONE,
        LIB,
        EOS
    }

    public static boolean isTicketingSystem(@NonNull TicketingSystem system) {
        int value = AppConfigBase.instance.settings.getInt("TICKETING_SYSTEM", 0);
        TicketingSystem configured = value == 4 ? TicketingSystem.EOS : value >= 1 && value <= 3 ? TicketingSystem.LIB : TicketingSystem.NONE;
        return configured == system;
    }

    /**
     * The connector of the configured ticketing system for the type asked for, or null when that
     * system isn't configured. The web shop needs the main activity as its host.
     */
    @Nullable
    public static <T> T createTicketingConnector(@NonNull Class<T> type, @Nullable Object... host) {
        int value = AppConfigBase.instance.settings.getInt("TICKETING_SYSTEM", 0);
        Object connector = null;
        if (type == TicketEosConnector.class && value == 4) {
            connector = new MobileShopConnector();
        } else if (type == TicketLibrary.class && value == 1 && host != null && host.length > 0 && host[0] instanceof TalnolorApp) {
            connector = new TicketShopHandler((TalnolorApp) host[0]);
        } else if (type == TicketLibrary.class && value == 2) {
            connector = new IxmeVexService();
        }
        return type.cast(connector);
    }

    /**
     * Sets up the EOS library for the backend the user chose; it may pick stops with the app's
     * station finder.
     */
    public static void initTicketing(@NonNull Activity activity, @NonNull TicketEosConnector connector) {
        connector.initialize(activity, null, null, null, true);
    }

    /**
     * Two-way binding of the erasable field's text, as bindEditText.
     */
    public static void bindErasableEditText(@NonNull ErasableEditText view, @NonNull LifecycleOwner owner, @NonNull MutableLiveData<String> data) {
        bindEditText(view.editText, owner, data);
    }

    /**
     * Shows the text in a scrolling dialog with the title and an OK button; links in the text can
     * be clicked.
     */
    public static void showClickableTextDialog(@NonNull Context context, @Nullable String title, @Nullable CharSequence text) {
        TextView textView = new TextView(context);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(text);
        textView.setMovementMethod(app.ui.text.ClickableMovementMethod.getInstance());
        android.widget.ScrollView scrollView = new android.widget.ScrollView(context);
        scrollView.addView(textView);
        new androidx.appcompat.app.AlertDialog.Builder(context)
                .setTitle(title)
                .setView(scrollView)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * The price as text: prefix, amount in its currency and suffix, each where present. The amount
     * is in the smallest unit of the currency. A null price, or one without an amount (below 0),
     * gives "".
     */
    @NonNull
    public static String formatPriceOrEmpty(@NonNull Context context, @Nullable app.data.model.Price price) {
        if (price == null || price.getAmount() < 0) {
            return "";
        }
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        java.text.NumberFormat format = java.text.NumberFormat.getCurrencyInstance(locale);
        int fractionDigits = 2;
        if (price.getCurrency() != null) {
            try {
                java.util.Currency currency = java.util.Currency.getInstance(price.getCurrency());
                format.setCurrency(currency);
                fractionDigits = Math.max(currency.getDefaultFractionDigits(), 0);
            } catch (IllegalArgumentException e) {
                // not an ISO 4217 code: the amount is shown in the locale's currency format
            }
        }
        format.setMinimumFractionDigits(fractionDigits);
        format.setMaximumFractionDigits(fractionDigits);
        StringBuilder text = new StringBuilder();
        if (price.getPrefix() != null && !price.getPrefix().isEmpty()) {
            text.append(price.getPrefix()).append(' ');
        }
        text.append(format.format(price.getAmount() / Math.pow(10, fractionDigits)));
        if (price.getSuffix() != null && !price.getSuffix().isEmpty()) {
            text.append(' ').append(price.getSuffix());
        }
        return text.toString();
    }

    /**
     * The client version dialog (VersionStateDialog), shown on the UI thread when the version state
     * the server answered for this client is at or above required; the listener hears its button.
     */
    public static void showOptionsDialog(@NonNull Context context, @NonNull ClientInfo.VersionState required, @Nullable DialogInterface.OnClickListener onClose) {
        AppUtils.runOnUiThread(new VersionStateDialog(context, required, onClose));
    }

    /**
     * The shown name of a connection group: the string resource "haf_conn_group_" plus its id, or
     * the id itself when there is no such resource.
     */
    public static String getGroupName(@NonNull Context context, @NonNull de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration group) {
        return getStringByNameOrDefault(context, "haf_conn_group_" + group.getId(), group.getId());
    }

    /**
     * The price of the first tariff offer that has one, as text; null when the tariff is null or
     * no offer has a price.
     */
    @Nullable
    public static String getPriceText(@NonNull Context context, @Nullable app.data.model.Tariff2 tariff) {
        if (tariff == null || tariff.getTripGroups() == null) {
            return null;
        }
        for (app.data.model.TripGroup group : tariff.getTripGroups()) {
            if (group == null || group.getItems() == null) {
                continue;
            }
            for (app.data.model.Promotion offer : group.getItems()) {
                String text = formatPriceOrEmpty(context, offer.getPrice());
                if (!text.isEmpty()) {
                    return text;
                }
            }
        }
        return null;
    }

    /**
     * Tells the user that an alert could not be set up because the connection lacks the data it
     * needs; as a toast, or else as a dialog.
     */
    public static void showPushMissingDataError(@NonNull Context context, boolean asToast) {
        if (asToast) {
            app.connection.display.ViewUtils.showToast(context, context.getString(R.string.haf_error_push_missing_data), false);
        } else {
            new AlertDialog.Builder(context)
                    .setMessage(R.string.haf_error_push_missing_data)
                    .setPositiveButton(de.talnolor.android.R.string.haf_ok, null)
                    .show();
        }
    }

    /**
     * When an alert is active: the watched interval for an interval alert ("07:00 - 09:00"), then
     * the weekdays it repeats on ("Mon, Tue, Fri"), each where present.
     */
    @NonNull
    public static String getRepeatSummary(@NonNull Context context, @NonNull app.data.PushSubscription subscription) {
        StringBuilder summary = new StringBuilder();
        if (subscription.getType() == app.data.PushSubscription.TYPE_INTERVAL && subscription.getRequest() != null
                && subscription.getRequest().time != null) {
            summary.append(subscription.getIntervalStart().getFormattedTime())
                    .append(" - ")
                    .append(subscription.getIntervalEnd().getFormattedTime());
        }
        boolean[] days = subscription.getRepeatDays();
        if (days != null) {
            String[] names = context.getResources().getStringArray(R.array.haf_push_weekday_short_names);
            StringBuilder dayText = new StringBuilder();
            for (int i = 0; i < days.length && i < names.length; i++) {
                if (days[i]) {
                    dayText.append(dayText.length() > 0 ? ", " : "").append(names[i]);
                }
            }
            if (dayText.length() > 0) {
                summary.append(summary.length() > 0 ? ", " : "").append(dayText);
            }
        }
        return summary.toString();
    }

    /**
     * The names of the means of transport the alert watches, joined with ", "; "" for none.
     */
    @NonNull
    public static String getSelectedProductNames(@NonNull Context context, @NonNull app.data.PushSubscription subscription) {
        java.util.List<String> chosen = PushUtils.flagsOf(subscription);
        String[] codes = context.getResources().getStringArray(R.array.haf_push_monitorflags_codes);
        String[] names = context.getResources().getStringArray(R.array.haf_push_monitorflags_names);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < codes.length && i < names.length; i++) {
            if (chosen.contains(codes[i])) {
                text.append(text.length() > 0 ? ", " : "").append(names[i]);
            }
        }
        return text.toString();
    }

    /**
     * The confirmation that an alert watches only the named sections.
     */
    public static String getSectionsMessage(@NonNull Context context, @NonNull String sectionNames) {
        return context.getString(R.string.haf_connection_subscription_sub, sectionNames);
    }

    /**
     * The trip planner page over the shared request, for editing the search of an alert. The
     * caller puts the request into the planner before showing the page.
     */
    public static app.connection.details.PlannerView createPlannerView(@NonNull app.ui.BaseFragment host, @Nullable app.data.PushSubscription subscription) {
        app.connection.details.ConnectionRequestFragment screen = new app.connection.details.ConnectionRequestFragment();
        return new app.connection.details.PlannerView(screen, app.core.data.request.connection.RequestParamsHolder.instance);
    }

    /**
     * The hint that results are offline data, with the time they were last updated; without that
     * time the hint names no time.
     */
    @NonNull
    public static String getOfflineHint(@NonNull Context context, @Nullable DateTime lastUpdate) {
        if (lastUpdate == null) {
            return context.getString(R.string.haf_offline_hint_no_time);
        }
        return context.getString(R.string.haf_offline_hint, formatDate(context, lastUpdate) + ", " + formatTime(context, lastUpdate));
    }

    /**
     * Tracks an action on a reminder, with the action codes of PushUtils.trackAlarmEvent.
     */
    public static void trackReminderEvent(int action, @NonNull app.alert.model.ConnectionAlert.AlertType type) {
        de.talnolor.tracking.Webbug.trackEvent("pushcenter-reminder", new de.talnolor.tracking.Webbug.Param("action", String.valueOf(action)), new de.talnolor.tracking.Webbug.Param("type", type.name()));
    }

    /**
     * The points to show a section on a map: its route (or its departure and arrival), widened so
     * the section stays clear of the given fractions of the map at each side, and to at least the
     * area a map shows at the given zoom level.
     */
    @NonNull
    public static de.talnolor.data.GeoPoint[] getZoomPoints(@NonNull app.data.model.JourneySection section, float left, float top, float right, float bottom, int zoomLevel) {
        java.util.List<de.talnolor.data.GeoPoint> points = new java.util.ArrayList<>();
        if (section.getRoute() != null) {
            points.addAll(section.getRoute().getPoints());
        }
        if (points.isEmpty()) {
            points.add(section.getDepartureStop().getLocation().getPoint());
            points.add(section.getArrivalStop().getLocation().getPoint());
        }
        double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE, minLon = Double.MAX_VALUE, maxLon = -Double.MAX_VALUE;
        for (de.talnolor.data.GeoPoint point : points) {
            minLat = Math.min(minLat, point.getLatitude());
            maxLat = Math.max(maxLat, point.getLatitude());
            minLon = Math.min(minLon, point.getLongitude());
            maxLon = Math.max(maxLon, point.getLongitude());
        }
        // a map at zoom level z spans 360 / 2^z degrees of longitude
        double minSpan = 360.0 / Math.pow(2, zoomLevel);
        double latSpan = Math.max(maxLat - minLat, minSpan);
        double lonSpan = Math.max(maxLon - minLon, minSpan);
        double latCenter = (minLat + maxLat) / 2;
        double lonCenter = (minLon + maxLon) / 2;
        minLat = latCenter - latSpan / 2;
        maxLat = latCenter + latSpan / 2;
        minLon = lonCenter - lonSpan / 2;
        maxLon = lonCenter + lonSpan / 2;
        float vertical = Math.max(0.05F, 1 - top - bottom);
        float horizontal = Math.max(0.05F, 1 - left - right);
        double fullLat = latSpan / vertical;
        double fullLon = lonSpan / horizontal;
        return new de.talnolor.data.GeoPoint[]{
                new de.talnolor.data.GeoPoint(minLat - fullLat * bottom, minLon - fullLon * left),
                new de.talnolor.data.GeoPoint(maxLat + fullLat * top, maxLon + fullLon * right)
        };
    }

    /**
     * The lines (products) of a location whose product class lies inside productMask, in the
     * location's order; with distinct, a line name is listed only once. Empty without a location.
     */
    @NonNull
    public static List<Timed> getLines(@Nullable Location location, int productMask, boolean distinct) {
        List<Timed> lines = new ArrayList<>();
        if (location == null || location.getProducts() == null) {
            return lines;
        }
        List<String> names = new ArrayList<>();
        for (Timed product : location.getProducts()) {
            int productClass = product.getProductClass();
            if ((productClass & productMask) != productClass) {
                continue;
            }
            if (distinct) {
                if (names.contains(product.getName())) {
                    continue;
                }
                names.add(product.getName());
            }
            lines.add(product);
        }
        return lines;
    }

    /**
     * The lines of a location in productMask whose status can be shown: those with a status key
     * on their icon.
     */
    @NonNull
    public static List<Timed> getLinesForStatusInformation(@Nullable Location location, int productMask) {
        List<Timed> lines = new ArrayList<>();
        for (Timed line : getLines(location, productMask, false)) {
            if (line.getIcon() != null && line.getIcon().getStatusKey() != null && line.getIcon().getStatusKey().length() > 0) {
                lines.add(line);
            }
        }
        return lines;
    }

    /**
     * The legal note shown under results ("without guarantee"), as styled text from its HTML
     * resource.
     */
    @NonNull
    public static CharSequence getNoteHtml(@NonNull Context context) {
        return android.text.Html.fromHtml(context.getString(R.string.haf_note_no_guarantee));
    }

    /**
     * The platform in the text of descriptionRes (which takes the platform's name), or an empty
     * text when there is no platform name.
     */
    @NonNull
    public static String getPlatformText(@NonNull Context context, @Nullable de.talnolor.data.Platform platform, @androidx.annotation.StringRes int descriptionRes) {
        if (platform == null || platform.name == null || platform.name.isEmpty()) {
            return "";
        }
        return context.getString(descriptionRes, platform.name);
    }

    /**
     * The call at a stop read out as "Departure from …" or "Arrival at …"; empty without a stop
     * name.
     */
    @NonNull
    public static String getStopInfoText(@NonNull Context context, @NonNull app.data.model.Stop2 stop, boolean departure) {
        if (stop.getLocation() == null || stop.getLocation().getName() == null) {
            return "";
        }
        return context.getString(departure ? R.string.haf_descr_departure_station : R.string.haf_descr_arrival_station, stop.getLocation().getName());
    }

    /**
     * The product name of a section (e.g. "Bus 42"): its name, else the name of its icon; empty when
     * neither is known.
     */
    @NonNull
    public static String getProductName(@NonNull Context context, @NonNull app.data.model.JourneySection section) {
        String name = section.getName();
        if (name == null || name.isEmpty()) {
            name = section.getIcon().getName();
        }
        return name != null ? name : "";
    }

    /**
     * The icon of an attribute code, the drawable haf_attr_&lt;code&gt;, sized to its own bounds so
     * it can stand in a text; null when there is none.
     */
    @Nullable
    public static Drawable getAttributeIcon(@NonNull Context context, @Nullable String code) {
        if (code == null || code.isEmpty()) {
            return null;
        }
        int id = context.getResources().getIdentifier("haf_attr_" + code.toLowerCase(Locale.ROOT), "drawable", context.getPackageName());
        Drawable icon = id != 0 ? androidx.core.content.ContextCompat.getDrawable(context, id) : null;
        if (icon != null) {
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        }
        return icon;
    }
}
