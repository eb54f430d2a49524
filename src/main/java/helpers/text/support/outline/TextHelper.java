package helpers.text.support.outline;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.siemens.sdk.flow.trm.data.event.MessageEvent;

import de.talnolor.maps.pojo.QuickSelectionItem;

import cz.msebera.android.httpclient.Header;

import java.util.Date;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

public class TextHelper {
    /**
     * These builder helpers append to the caller's builder and return its whole content, including
     * anything already in it.
     */
    public static String appendStringResource(Resources value, int resId, Object[] object, StringBuilder stringBuilder) {
        stringBuilder.append(value.getString(resId, object));
        return stringBuilder.toString();
    }

    public static String exceptionLabel(RecyclerView page, StringBuilder stringBuilder) {
        stringBuilder.append(" " + page + ", adapter:" + page.getAdapter() + ", layout:" + page.getLayoutManager() + ", context:" + page.getContext());
        return stringBuilder.toString();
    }

    public static String getName(Class capacity, StringBuilder userInput, String stream) {
        userInput.append(capacity.getName());
        userInput.append(stream);
        return userInput.toString();
    }

    /**
     * A null string yields "null" followed by the number, e.g. "null5".
     */
    public static String concatInt(String itemCount, int range) {
        return itemCount + range;
    }

    /**
     * Example: start 5, duration 2, lastDay 3, height 1 gives (5-2)*3+1 = 10.
     */
    public static float scaleOffset(float start, float duration, float lastDay, float height) {
        return (start-duration)*lastDay+height;
    }

    public static String concatUri(String prefix, Uri other) {
        return prefix + other;
    }

    public static String concatFragment(String nick, Fragment itemId, String user) {
        return nick + itemId + user;
    }

    public static String concatTwo(String value, String lessonDetail) {
        return value + lessonDetail;
    }

    public static String concatTriple(String prefix, String middle, String heading) {
        return prefix + middle + heading;
    }

    public static String appendIntAndText(StringBuilder instance, int date, String count) {
        instance.append(date);
        instance.append(count);
        return instance.toString();
    }

    public static String appendBoth(StringBuilder builder, String first, String country) {
        builder.append(first);
        builder.append(country);
        return builder.toString();
    }

    public static StringBuilder newBuilderWith(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder newBuilderWithParts(String maxResults, int numResults, String timeframe) {
        return new StringBuilder().append(maxResults).append(numResults).append(timeframe);
    }

    public static StringBuilder builderWithTwoInts(String prefix, int targetID, String name, int nick, String suffix) {
        return new StringBuilder().append(prefix).append(targetID).append(name).append(nick).append(suffix);
    }

    public static StringBuilder builderOfPair(String firstName, String lastName) {
        return new StringBuilder().append(firstName).append(lastName);
    }

    /**
     * Milliseconds since the epoch.
     */
    public static long currentTimeMillis() {
        return new Date().getTime();
    }

    /**
     * Copies key and map into listBuilder, while stringBuilder keeps its content; the caller gets
     * a fresh empty builder to continue with.
     */
    public static StringBuilder appendInto(StringBuilder stringBuilder, String key, String map, StringBuilder listBuilder) {
        stringBuilder.append(key);
        stringBuilder.append(map);
        listBuilder.append(stringBuilder.toString());
        return new StringBuilder();
    }

    public static void removePreference(SharedPreferences sharedPreferences, String value) {
        sharedPreferences.edit().remove(value).apply();
    }

    /**
     * apply() updates memory at once and writes to disk asynchronously, with no failure report.
     */
    public static void putPreferenceString(SharedPreferences sharedPreferences, String key, String string) {
        sharedPreferences.edit().putString(key, string).apply();
    }

    /**
     * Both vectors are kept in step; if the resource lookup throws, neither gets an entry.
     */
    public static void addResourceEntry(Resources resources, int resId, Vector vector, int integer, Vector otherVector) {
        vector.add(resources.getString(resId));
        otherVector.add(integer);
    }

    public static void logValue(Header keyValue, StringBuilder builder, String tag) {
        builder.append(keyValue.getValue());
        Log.i(tag, builder.toString());
    }

    public static void describeFragment(String featureName, Fragment fragment) {
        String text = featureName + fragment;
    }

    public static void logConcat(String first, String second, String tag) {
        Log.i(tag, first+second);
    }

    public static void postMessage(String message, EventBus eventBus) {
        eventBus.post(new MessageEvent(message));
    }

    public static void appendWithSeparator(StringBuilder stringBuilder, String first, char separator, String second) {
        stringBuilder.append(first);
        stringBuilder.append(separator);
        stringBuilder.append(second);
    }

    public static void logThrowable(Throwable throwable, StringBuilder builder, String separator, String tag) {
        builder.append(throwable.getLocalizedMessage());
        builder.append(separator);
        builder.append(throwable.getMessage());
        Log.w(tag, builder.toString());
    }

    /**
     * Long arithmetic wraps silently on overflow. Example: value 2, factor 3, offset 1, scale 4
     * gives (2*3+1)*4 = 28.
     */
    public static long computeScaled(long value, long factor, long offset, long scale) {
        return (value * factor + offset) * scale;
    }

    /**
     * Throws if the item has no settings ref or the ref has no id; a null id argument yields
     * false.
     */
    public static boolean hasSettingsId(QuickSelectionItem quickSelectionItem, String id) {
        return quickSelectionItem.getSettingsRef().getId().equals(id);
    }

    /**
     * capacity only sizes the initial buffer; a negative value throws.
     */
    public static String buildWithCapacity(int capacity, String text, int number) {
        return new StringBuilder(capacity).append(text).append(number).toString();
    }

    public static String appendResourceString(Resources resources, int resId, StringBuilder stringBuilder) {
        stringBuilder.append(resources.getString(resId));
        return stringBuilder.toString();
    }
}
