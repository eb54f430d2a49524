package app.data.model;

/**
 * One departure or arrival of a station board: its time (minutes), its name and its platforms.
 */
public interface JourneyItem {

    int getTime();

    String getName();

    String getArrivalPlatform();

    String getDeparturePlatform();
}
