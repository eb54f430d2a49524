/*
 * Each constant carries the string it is stored under, read through getKey; the string is the
 * constant's name in lower case, so LAST_TICKET_SYNC is kept under "last_ticket_sync".
 */
package de.rendavia.mticket.sharedprefs;

/**
 * The values the ticket library keeps in its preferences ("mTicketPrefs"); each is stored
 * encrypted under its key.
 */
public enum MobileShopPrefKey {
    AUTH_TYPE("auth_type"),
    AUTHORIZATION("authorization"),
    CATEGORIES_TREE("categories_tree"),
    CHECKBOX_CONFIRM_PURCHASE("checkbox_confirm_purchase"),
    CHECKBOX_STATION_GEOLOCATION("checkbox_station_geolocation"),
    CUSTOMER_CONFIRMED_PURCHASE("customer_confirmed_purchase"),
    CUSTOMER_LOGIN_TIMESTAMP("customer_login_timestamp"),
    CUSTOMER_PASSWORD("customer_password"),
    CUSTOMER_USERNAME("customer_username"),
    DYNAMIC_CONTENT_REQUIRED("dynamic_content_required"),
    /**
     * Written by TicketSyncService after a successful sync and read there to space unforced syncs
     * at least a minute apart.
     */
    LAST_TICKET_SYNC("last_ticket_sync"),
    SHOW_VALIDITY_HINT("show_validity_hint"),
    TCONNECT_ACCESS_TOKEN("tconnect_access_token"),
    TCONNECT_FIRST_NAME("tconnect_first_name"),
    TCONNECT_LAST_NAME("tconnect_last_name"),
    TCONNECT_USERNAME("tconnect_username"),
    TICKEOS_VERSION_DATE("tickeos_version_date"),
    UNREGISTERED_CUSTOMER_CHECKBOX_PREFILL_PERSONALDATA("unregistered_customer_checkbox_prefill_personaldata"),
    UNREGISTERED_CUSTOMER_FIELDS_FOR_PREFILL("unregistered_customer_fields_for_prefill");

    /**
     * A changed key string leaves the value stored under the old key unread.
     */
    private final String key;

    MobileShopPrefKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
