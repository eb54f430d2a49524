/*
 * Receives the end of the favorite save flow, either a cancel or a result code.
 */
package de.rendavia.mticket.buyticket.product;

public interface FavoriteSaveCallback {
    void onCancelled();

    void onResult(Integer num);
}
