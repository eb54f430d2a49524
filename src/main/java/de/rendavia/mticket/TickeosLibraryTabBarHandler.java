package de.rendavia.mticket;

/**
 * The host app's tab bar, handed to the library by {@link TickeosLibrary#setTabBarHandler}.
 */
public interface TickeosLibraryTabBarHandler {
}
