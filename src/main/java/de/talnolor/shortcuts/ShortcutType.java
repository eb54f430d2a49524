package de.talnolor.shortcuts;

/**
 * The kinds of home-screen shortcut the app pins: a connection search (the overview's shortcut
 * menu item) and a station board (StationTableShortcut). RoomConverters stores it by name.
 */
public enum ShortcutType
{
    CONNECTION,
    STATION_TABLE
}
