package de.rendavia.mticket.model.ticket;

/** The ticket colour of one calendar week. */
public class WeekStamp {

    public int year;
    public int week;
    public String color;

    public int getYear() {
        return year;
    }

    public int getWeek() {
        return week;
    }

    public String getColor() {
        return color;
    }
}
