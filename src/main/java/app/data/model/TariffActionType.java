package app.data.model;

/**
 * What a tariff link does: open a ticketing library (EOS shop, HanseCom, Bytemark, web shop), open
 * a URL (in an app, externally, internally, embedded, universal), show HTML or an app context, or
 * nothing.
 */
public enum TariffActionType {
    WITHOUT_CONTENT,
    APP_CTX,
    HTML,
    TARIFF_WITH_LIB,
    TARIFF_WITH_WEB,
    TARIFF_WITH_EOS_MOBILE_SHOP,
    TARIFF_WITH_HANSE_COM_LIB,
    TARIFF_WITH_BYTEMARK,
    URL_APP,
    URL_EXT,
    URL_INT,
    URL_INT_EMBEDDED,
    URL_UNIVERSAL
}
