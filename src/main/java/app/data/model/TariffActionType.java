package app.data.model;

/**
 * What a tariff or content link does when it is opened.
 */
public enum TariffActionType
{
    APP_CTX, HTML, TARIFF_WITH_LIB, TARIFF_WITH_WEB, TARIFF_WITH_EOS_MOBILE_SHOP, TARIFF_WITH_HANSE_COM_LIB,
    TARIFF_WITH_BYTEMARK, URL_APP, URL_EXT, URL_INT, URL_INT_EMBEDDED, URL_UNIVERSAL, WITHOUT_CONTENT
}
