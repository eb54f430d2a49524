package kids.navigate.step;

/**
 * One stop of a ride's list of stops: its name, whether it is the first or the last stop, and
 * the colour of the line drawn through it.
 */
public class StopRow {

    public final String name;
    public final boolean first;
    public final boolean last;
    public final int color;

    public StopRow(String name, boolean first, boolean last, int color) {
        this.name = name;
        this.first = first;
        this.last = last;
        this.color = color;
    }
}
