/*
 * Lets ticket list actions hand the fragments they build to the host of the list, which decides
 * how to display them.
 */
package de.rendavia.mticket.fragment.ticketlist;

import de.rendavia.mticket.buyticket.product.ExternalProductFragment;
import de.rendavia.mticket.buyticket.product.ProductFragment;
import de.rendavia.mticket.fragment.receipt.ReceiptFragment;

public interface FragmentNavigator {

    void showProduct(ProductFragment fragment);
    void showExternalProduct(ExternalProductFragment fragment);
    void showReceipt(ReceiptFragment fragment);
}
