package de.talnolor.data;

/**
 * The app's enumerated data types.
 */
public final class TalnolorDataTypes {

    private TalnolorDataTypes() {
    }

    /**
     * The ticketing library a tariff product must be sold through.
     */
    public enum TicketingLibraryType {
        EOS
    }
}
