package app.journey.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.Icon2;
import app.data.model.Message2;
import app.data.model.Statistics;
import app.data.model.Timed;
import app.hci.util.HciUtilsKt;

import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * A product (line) of an HCI answer. The answers name a product, its class, its line id and its
 * current messages, and tell nothing else of it: no number, category, operator or statistics.
 */
public class ProductAvailabilityChecker implements Timed {

    @NonNull
    public final HCIProduct product;
    @Nullable
    public final HCICommon common;

    public final List<Message2> messages = new ArrayList<>();

    public ProductAvailabilityChecker(@NonNull HCIProduct product, @Nullable HCICommon common) {
        this.product = product;
        this.common = common;
        HciUtilsKt.addHciMessages(messages, product.getMsgL(), common, false, null);
    }

    @Override
    public String getId() {
        return product.getPid();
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
     * An icon with no resource or colours: the product's signet is its name. A line with an id
     * has its status (LINE_DETAILS) under that id.
     */
    @Override
    public Icon2 getIcon() {
        IconPlaceholder icon = new IconPlaceholder(null, product.getName());
        icon.lineKey = product.getPid();
        icon.statusKey = product.getPid();
        return icon;
    }

    @Override
    public Statistics getStats() {
        return null;
    }

    @Override
    public Message2 getMessage(int index) {
        return messages.get(index);
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }
}
