/*
 * Rewrites checkout layout block lists before they are displayed. One method splices payment
 * summary blocks in after each block that has a "total" field. The other adds a generated prefill
 * checkbox block after the last block that holds customer request fields. Both return the input
 * list unchanged when nothing applies; otherwise they build a new list and leave the input
 * unmodified.
 */
package de.rendavia.mticket.view;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import de.rendavia.mticket.model.favorites.BaseLayout;
import de.rendavia.mticket.model.favorites.BaseLayoutField;
import de.rendavia.mticket.model.payment.PaymentSummary;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefStore;
import de.tickeos.mobile.android.R;

import java.util.ArrayList;
import java.util.List;

public final class CheckoutListHelper {

    @NonNull
    public static List<BaseLayout> insertAfterTotals(@NonNull List<BaseLayout> layoutBlocks,
                                                     @Nullable PaymentSummary orderPayments) {

        // Insert an additional layout if there are any order payments afterwards.
        if (orderPayments != null && orderPayments.hasLayoutBlocks()) {
            // Since we aren't sure where we have to insert the payments order
            // it's better to make the list slightly larger to avoid resizing
            // of the underlying array
            final int preSize = layoutBlocks.size() + orderPayments.getBlocks().size();
            final ArrayList<BaseLayout> result = new ArrayList<>(preSize);

            // Payment blocks go after every block with a total field, so two such blocks yield two
            // copies. If no block has one, the result holds the same items as the input in a new
            // list.
            for (BaseLayout item : layoutBlocks) {
                BaseLayoutField totalsField = item.findFieldByName("total");
                result.add(item);
                if (totalsField != null) {
                    // Found the "total" field inside a block,
                    // so append the order payments layout blocks afterwards.
                    result.addAll(orderPayments.getLayoutBlocks());
                }
            }

            return result;
        }

        // With no payment blocks, the caller gets the very same list object back.
        return layoutBlocks;
    }

    @NonNull
    public static List<BaseLayout> addPrefillCheckbox(
            Context context,
            @NonNull List<BaseLayout> layouts) {

        // the last block containing a customer data field
        BaseLayout paymentLayout = null;
        // Scans every block and keeps the last one with any field whose request block is
        // "customer". The inner loop stops at the first such field.
        for (BaseLayout layout : layouts) {
            boolean customerDataBlock = false;
            for (BaseLayoutField field : layout.getFields()) {
                if ("customer".equals(field.getRequestBlock())) {
                    customerDataBlock = true;
                    break;
                }
            }
            if (customerDataBlock) {
                paymentLayout = layout;
            }
        }
        if (paymentLayout != null) {
            // append prefill checkbox after the customer data block
            ArrayList<BaseLayout> layoutBlocks = new ArrayList<>(layouts.size() + 1);
            for (BaseLayout layout : layouts) {
                layoutBlocks.add(layout); // copy list item
                // This is a reference comparison, so the checkbox is added once, right after that
                // exact block object.
                if (layout == paymentLayout) {
                    BaseLayout baseLayout = new BaseLayout();
                    BaseLayoutField field = new BaseLayoutField();
                    field.setType("account_field");
                    // The field name is the preference key's enum name, which ties the checkbox to
                    // the same stored preference it reads below.
                    field.setName(MobileShopPrefKey.UNREGISTERED_CUSTOMER_CHECKBOX_PREFILL_PERSONALDATA.name());
                    field.setLabel(context.getString(R.string.prefill_customer_data_at_unregistered_purchase_summary_title));
                    field.setDescription(context.getString(R.string.prefill_customer_data_at_unregistered_purchase_summary_description));
                    field.setRequestBlock("customer");

                    JsonObject content = new JsonObject();
                    content.addProperty("type", "checkbox");
                    // The initial state comes from the stored preference, and it is false when the
                    // preference was never saved.
                    content.addProperty("checked", MobileShopPrefStore.getBoolean(context,
                            MobileShopPrefKey.UNREGISTERED_CUSTOMER_CHECKBOX_PREFILL_PERSONALDATA, false));
                    content.addProperty("default", "");

                    field.setContent(content);

                    ArrayList<BaseLayoutField> blocks = new ArrayList<>();
                    blocks.add(field);
                    baseLayout.setFields(blocks);

                    layoutBlocks.add(baseLayout);
                }
            }

            return layoutBlocks;
        }

        // default return
        return layouts;
    }

}
