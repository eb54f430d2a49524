package de.rendavia.mticket;

/**
 * The host app's navigation drawer, handed to the library by
 * {@link TickeosLibrary#setNavigationDrawerHandler}.
 */
public interface TickeosLibraryNavigationDrawerHandler {
}
