package app.journey.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.Icon2;
import app.data.model.Message2;
import app.data.model.Statistics;
import app.data.model.Timed;

import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIProduct;

/**
 * A product (line) of an HCI answer. The answers name a product and its class and tell nothing
 * else of it: no number, category, operator, icon, statistics or messages.
 */
public class ProductAvailabilityChecker implements Timed {

    @NonNull
    public final HCIProduct product;
    @Nullable
    public final HCICommon common;

    public ProductAvailabilityChecker(@NonNull HCIProduct product, @Nullable HCICommon common) {
        this.product = product;
        this.common = common;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getName() {
        return product.getName();
    }

    @Override
    public String getShortName() {
        return product.getName();
    }

    @Override
    public String getNumber() {
        return null;
    }

    @Override
    public String getLine() {
        return null;
    }

    @Override
    public String getLineId() {
        return null;
    }

    @Override
    public String getCategory() {
        return null;
    }

    @Override
    public String getAdmin() {
        return null;
    }

    @Override
    public String getOperator2() {
        return null;
    }

    @Override
    public int getProductClass() {
        return product.getCls() != null ? product.getCls() : 0;
    }

    /**
     * An icon with no resource or colours: the product's signet is its name.
     */
    @Override
    public Icon2 getIcon() {
        return new IconPlaceholder(null, product.getName());
    }

    @Override
    public Statistics getStats() {
        return null;
    }

    @Override
    public Message2 getMessage(int index) {
        throw new IndexOutOfBoundsException("no messages: " + index);
    }

    @Override
    public int getMessageCount() {
        return 0;
    }
}
