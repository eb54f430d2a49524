/*
 * The kinds an HCIContent string can be, including HTML and several URL kinds.
 */
package de.talnolor.hci.model;

/** Content type. */
public enum HCIContentType {
    WITHOUT_CONTENT,
    APP_CTX,
    HTML,
    TARIFF_WITH_LIB,
    TARIFF_WITH_WEB,
    URL_APP,
    URL_EXT,
    URL_INT,
    URL_UNIVERSAL
}
