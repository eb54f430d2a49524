/*
 * Computes the item position that matches the current time, interpolating between stops that have
 * known times. All reads of items happen inside one synchronized block. The result is stored in
 * currentIndex once the block ends.
 */
package app.connection.display;

import app.data.model.DateTime;
import app.hci.util.HciUtilsKt;

public class TimeBasedPositionResolver extends ItemIndex {

    public TimeBasedPositionResolver(boolean z) {
        super(z);
    }

    @Override
    public void reset() {
        DateTime dateTime = new DateTime();
        int index;
        search:
        synchronized (this) {
            if (items.size() < 2) {
                index = -1;
                break search;
            }
            int i = 0;
            while (i < items.size() && HciUtilsKt.getStopTime(items.get(i), true) < 0) {
                i++;
            }
            if (i >= items.size()) {
                index = toScaledPosition(0);
                break search;
            }
            int firstTime = getTimeAt(i, false);
            int sec = (int) (dateTime.getMillis() / 1000L);
            while (i < items.size()) {
                int lastTime = getTimeAt(i, true);
                // The current time is at or before this stop's times, so the position snaps to
                // this stop.
                if (sec <= lastTime || sec <= firstTime) {
                    index = toScaledPosition(i);
                    break search;
                }
                int i3 = i + 1;
                while (i3 < items.size() && HciUtilsKt.getStopTime(items.get(i3), false) < 0) {
                    i3++;
                }
                if (i3 >= items.size()) {
                    break;
                }
                firstTime = getTimeAt(i3, false);
                // For example, lastTime 1000, next firstTime 1100, scaled positions 20 and 40 and
                // sec 1050: the index is 50 * 20 / 100 + 20 = 30. If no later stop qualifies, the
                // position falls through to the last item.
                if (firstTime > lastTime && sec < firstTime) {
                    // interpolate linearly between the two stops
                    int start = toScaledPosition(i);
                    index = (sec - lastTime) * (toScaledPosition(i3) - toScaledPosition(i)) / (firstTime - lastTime) + start;
                    break search;
                }
                i = i3;
            }
            index = toScaledPosition(items.size() - 1);
        }
        currentIndex = index;
    }

    /**
     * Returns the stop's time as epoch seconds, combined with offset through DateTime.of. Returns
     * -1 when the item has no such time.
     */
    public final int getTimeAt(int i, boolean z) {
        int stopTime = HciUtilsKt.getStopTime(items.get(i), z);
        if (stopTime < 0) {
            return -1;
        }
        return (int) (DateTime.of(offset, stopTime).getMillis() / 1000L);
    }
}
