/*
 * Pairs a string value with a TariffActionType chosen from an HCIContentType, for the TypedValue2
 * interface.
 */
package app.journey.model;

import app.data.model.TariffActionType;
import app.data.model.TypedValue2;

import de.talnolor.hci.model.HCIContentType;

/**
 * Container for a ContentLink.
 */
public class ContentLink implements TypedValue2 {
    public TariffActionType type;
    public String value;

    public ContentLink(HCIContentType type, String value) {
        // Each named content type maps to the action type of the same name; WITHOUT_CONTENT and
        // any other constant fall back to WITHOUT_CONTENT. The type must not be null, as switching
        // on a null enum throws NullPointerException.
        switch (type) {
            case APP_CTX:
                this.type = TariffActionType.APP_CTX;
                break;

            case HTML:
                this.type = TariffActionType.HTML;
                break;

            case TARIFF_WITH_LIB:
                this.type = TariffActionType.TARIFF_WITH_LIB;
                break;

            case TARIFF_WITH_WEB:
                this.type = TariffActionType.TARIFF_WITH_WEB;
                break;

            case URL_APP:
                this.type = TariffActionType.URL_APP;
                break;

            case URL_EXT:
                this.type = TariffActionType.URL_EXT;
                break;

            case URL_INT:
                this.type = TariffActionType.URL_INT;
                break;

            case URL_UNIVERSAL:
                this.type = TariffActionType.URL_UNIVERSAL;
                break;

            case WITHOUT_CONTENT:
            default:
                this.type = TariffActionType.WITHOUT_CONTENT;
                break;
        }
        // The value is kept as given, whatever type was chosen.
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public TariffActionType getType() {
        return type;
    }
}
