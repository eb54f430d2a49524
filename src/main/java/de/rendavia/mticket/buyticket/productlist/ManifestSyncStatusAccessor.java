/*
 * Reports whether manifest sync is ready; ManifestSyncTimer polls this.
 */
package de.rendavia.mticket.buyticket.productlist;

public interface ManifestSyncStatusAccessor {

    boolean isReady();
}
