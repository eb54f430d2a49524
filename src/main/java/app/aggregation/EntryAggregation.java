/*
 * Groups journey items behind a first entry and defines how such groups sort. compareWith tries an
 * optional AggregationComparator, then the first entry's time, then its name segment by segment
 * with numeric handling of digit runs, then the arrival or departure platform, and finally name
 * length. The two Comparator classes and compareTo all funnel into compareWith, and compareTo
 * fixes the arrival flag to true.
 */
package app.aggregation;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.connection.display.AggregationComparator;
import app.data.model.JourneyItem;
import app.util.HafasUtils;

import java.util.LinkedList;
import java.util.List;

public class EntryAggregation implements Comparable {
    public final List<JourneyItem> entries;
    public AggregationComparator comparator;

    /**
     * comparator is only created when oldInfo is given, copying its primary and secondary order;
     * otherwise it stays null and compareWith goes straight to time.
     */
    public EntryAggregation(JourneyItem entry, @Nullable PushCallback oldInfo) {
        if (oldInfo != null) {
            this.comparator = new AggregationComparator();
            this.comparator.secondaryOrder = oldInfo.secondaryOrder;
            this.comparator.primaryOrder = oldInfo.primaryOrder;
        }
        this.entries = new LinkedList<>();
        this.entries.add(entry);
    }

    /**
     * Returns true when both strings are null, or both are non-null and equal; null against
     * non-null gives false.
     */
    public final boolean equalsNullSafe(String s1, String s2) {
        return (s1 == null && s2 == null)
                || (s1 != null && s2 != null && s1.equals(s2));
    }

    /**
     * Returns negative, zero or positive like a Comparator; the first non-zero step wins, so each
     * later criterion only breaks ties left by earlier ones.
     */
    public int compareWith(@NonNull EntryAggregation aggregation, boolean arrival) {
        int comparisonResult;
        if (this.comparator != null) {
            comparisonResult = this.comparator.compare(this, aggregation);
            if (comparisonResult != 0) {
                return comparisonResult;
            }
        }
        // Times are subtracted directly: heads at 600 and 615 give -15, so the earlier head sorts
        // first.
        int headTime1 = getFirstEntry().getTime();
        int headTime2 = aggregation.getFirstEntry().getTime();
        comparisonResult = headTime1 - headTime2;
        if (comparisonResult != 0) {
            return comparisonResult;
        }
        String name1 = getFirstEntry().getName();
        String name2 = aggregation.getFirstEntry().getName();
        
        int offset1 = 0;
        int offset2 = 0;
        int length1 = name1.length();
        int length2 = name2.length();
        // Walks both names in parallel, consuming one segment from each per pass; the loop stops
        // once either name is used up, leaving any remaining tail to the platform and length
        // checks.
        while(offset1 < length1 && offset2 < length2) {
            String substring1 = HafasUtils.substringOfCharType(name1, length1, offset1);
            offset1 += substring1.length();
            String substring2 = HafasUtils.substringOfCharType(name2, length2, offset2);
            offset2 += substring2.length();
            // If either segment does not start with a digit, the pair is compared as text.
            if (!HafasUtils.isDigit(substring1.charAt(0)) || !HafasUtils.isDigit(substring2.charAt(0))) {
                comparisonResult = HafasUtils.compareStrings(substring1, substring2);
            } else {
                // Digit runs compare numerically: the shorter run first, then digit by digit
                int lengthDiff = substring1.length() - substring2.length();
                // Segments 5 and 12 give lengthDiff 1 - 2 = -1, so 5 sorts before 12; equal-length
                // 07 and 09 reach the character loop and give '7' - '9' = -2.
                if (lengthDiff != 0) {
                    comparisonResult = lengthDiff;
                } else {
                    for(int i = 0; i < substring1.length(); ++i) {
                        char chr1 = substring1.charAt(i);
                        char chr2 = substring2.charAt(i);
                        int charDiff = chr1 - chr2;
                        if (charDiff != 0) {
                            comparisonResult = charDiff;
                            break;
                        }
                    }
                }
            }
            if (comparisonResult != 0) {
                return comparisonResult;
            }
        }

        // Platform is only consulted when time and every compared segment tie; the arrival flag
        // chooses which platform field is read for both entries.
        String platform1 = arrival ? getFirstEntry().getArrivalPlatform() : getFirstEntry().getDeparturePlatform();
        String platform2 = arrival ? aggregation.getFirstEntry().getArrivalPlatform() : aggregation.getFirstEntry().getDeparturePlatform();
        comparisonResult = HafasUtils.compareStrings(platform1, platform2);
        // Last fallback on name length: when one name runs out first with all compared segments
        // and platforms equal, lengths 3 and 5 give -2, so the shorter name sorts first.
        return comparisonResult != 0 ? comparisonResult : length1 - length2;
    }

    @Override
    public int compareTo(@NonNull Object obj) {
        EntryAggregation aggregation = (EntryAggregation)obj;
        // Logs a warning on each call and always passes arrival as true; departure-platform
        // ordering is only reachable through compareWith or the comparator classes.
        Log.w("EntryAggregation", "Compared EntryAggregations without regards to departure/arrival! Consider using compareTo(EntryAggregation, boolean)!");
        return this.compareWith(aggregation, true);
    }

    /**
     * entries starts with the constructor's entry, so index 0 exists unless that public list is
     * emptied.
     */
    public JourneyItem getFirstEntry() {
        return this.entries.get(0);
    }
}
