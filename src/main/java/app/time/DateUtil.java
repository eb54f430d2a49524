package app.time;

/**
 * Arithmetic on times of day given in minutes after midnight.
 */
public final class DateUtil {

    public static final int MINUTES_PER_DAY = 24 * 60;

    private DateUtil() {
    }

    /**
     * How many minutes time lies after reference (negative when before). A difference of more than
     * half a day is taken across midnight, so 00:05 against 23:55 gives +10.
     */
    public static int compareTimes(int time, int reference) {
        int diff = (time - reference) % MINUTES_PER_DAY;
        if (diff > MINUTES_PER_DAY / 2) {
            diff -= MINUTES_PER_DAY;
        } else if (diff < -MINUTES_PER_DAY / 2) {
            diff += MINUTES_PER_DAY;
        }
        return diff;
    }
}
