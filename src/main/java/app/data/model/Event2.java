package app.data.model;

import de.talnolor.data.Location;

/**
 * An event at a location: name, date and time, web page, group and the messages attached to it.
 */
public interface Event2 {
    String getUrl();

    DateTime getDateTime();

    String getWebview();

    String getGroupId();

    Message2 getMessage(int index);

    int getMessageCount();

    String getName();

    Location getLocation();

    String getIcon();
}
