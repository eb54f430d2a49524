/*
 * Pager tabs of the product list, each with a fixed integer code.
 */
package de.rendavia.mticket.buyticket.productlist;

public enum TabType {

    PRODUCTS(0x00),
    FAVORITES(0x01);

    public final int code;

    TabType(final int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
