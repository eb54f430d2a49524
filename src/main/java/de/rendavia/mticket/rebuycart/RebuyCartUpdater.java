/*
 * Rebuilds the stored rebuy list from the tickets returned by TicketMetaTable.getAllByBackendKey.
 * refresh narrows them in stages. RebuyCartFilter drops tickets without a usable rebuy product,
 * and the remaining product identifiers are resolved to ProductInfo. RebuyDateFilter drops
 * products that cannot be bought now, and ProductFilter then drops tickets whose product did not
 * survive. buildRebuyItems merges the remaining tickets into weighted PersonalTopSeller items,
 * which replace the rebuy table's contents before an update broadcast. The ticket list is mutated
 * in place between stages, so the order of the steps decides which tickets reach the table.
 */
package de.rendavia.mticket.rebuycart;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import kotlin.collections.CollectionsKt;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.common.TimeUtils;
import de.rendavia.mticket.crypto.HashUtils;
import de.rendavia.mticket.storage.product.OptionLabelResolver;
import de.rendavia.mticket.dao.topseller.RebuyCartDao;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.database.DatabaseTable;
import de.rendavia.mticket.model.favorites.Identifier;
import de.rendavia.mticket.model.favorites.PersonalTopSeller;
import de.rendavia.mticket.model.favorites.ProductInfo;
import de.rendavia.mticket.model.favorites.category.Category;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.request.categories.CategoriesTree;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefStore;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class RebuyCartUpdater
{
    public static final RebuyCartUpdater INSTANCE;
    
    static {
        INSTANCE = new RebuyCartUpdater();
    }
    
    public static final void refresh(final Context context) {
        // A null context fails at once with an exception naming the parameter, before any database
        // is opened.
        if (context == null) {
            Intrinsics.throwJavaNpe("context");
            throw null;
        }
        final List<BaseTicketMeta> allByBackendKey = new TicketMetaTable(DatabaseProvider.getInstance(context)).getAllByBackendKey();
        final DatabaseTable<PersonalTopSeller> rebuyCartTable = new RebuyCartDao(DatabaseProvider.getInstance(context));
        final OptionLabelResolver optionLabelResolver = new OptionLabelResolver(DatabaseProvider.getInstance(context));
        // Falls back to an empty JSON object when no categories tree is stored, so Gson gets
        // parseable input in that case.
        final String categoriesTreeJson = MobileShopPrefStore.getString2(context, MobileShopPrefKey.CATEGORIES_TREE, "{}");
        Object fromJson = GsonHolder.getGson().fromJson(categoriesTreeJson, CategoriesTree.class);
        Intrinsics.checkNotNullExpressionValue(fromJson, "GsonUtils.getGson().from\u2026ointResponse::class.java)");
        fromJson = ((CategoriesTree)fromJson).getCategories();
        Intrinsics.checkNotNullExpressionValue(allByBackendKey, "ticketList");
        Intrinsics.checkNotNullExpressionValue(fromJson, "categoryTree");
        // allByBackendKey is handed to CollectionsKt.removeAll here and reused below, so the product ids are
        // collected from its state after this call.
        CollectionsKt.removeAll(allByBackendKey, RebuyCartFilter.INSTANCE);
        // Collected after the RebuyCartFilter pass, so only tickets that still have a rebuy
        // product get resolved. The list has one entry per ticket, duplicates included.
        Object productIdentifier = new ArrayList(CollectionsKt.collectionSizeOrDefault(allByBackendKey, 10));
        final Iterator<BaseTicketMeta> iterator = allByBackendKey.iterator();
        while (iterator.hasNext()) {
            ((Collection<Identifier>)productIdentifier).add(iterator.next().getProductIdentifier());
        }
        final List<ProductInfo> productInfos = optionLabelResolver.resolveAll((List<Identifier>)productIdentifier);
        // Read once, so every product in this run is checked against the same instant.
        final long currentTimeMillis = TimeUtils.getCurrentTimeMillis();
        Intrinsics.checkNotNullExpressionValue(productInfos, "productList");
        CollectionsKt.removeAll(productInfos, new RebuyDateFilter(currentTimeMillis, (List<Category>)fromJson));
        // Must run after the RebuyDateFilter pass, because ProductFilter keeps a ticket only if
        // its product identifier is among the ProductInfo entries left in productInfos.
        CollectionsKt.removeAll(allByBackendKey, new ProductFilter(productInfos));
        // The productIdentifier variable is reused here to hold the active backend's key, under
        // which every rebuy item is built.
        productIdentifier = BackendManager.getActiveBackend();
        Intrinsics.checkNotNullExpressionValue(productIdentifier, "BackendManager.getActiveBackend()");
        productIdentifier = ((Backend)productIdentifier).getKey();
        Intrinsics.checkNotNullExpressionValue(productIdentifier, "BackendManager.getActiveBackend().key");
        final List<PersonalTopSeller> buildRebuyItems = buildRebuyItems(allByBackendKey, (String)productIdentifier);
        // deleteAll before insertAll means rows from earlier runs are not kept. The broadcast
        // afterwards tells listeners that the rows changed.
        rebuyCartTable.deleteAll();
        rebuyCartTable.insertAll(buildRebuyItems);
        RebuyCartDao.broadcastUpdate(context);
    }
    
    // Tickets with the same rebuy product hash are merged into one item; the ticket at
    // 0-based position i adds 1 / (i + 2) to the item's weight.
    @VisibleForTesting
    public static List<PersonalTopSeller> buildRebuyItems(final List<? extends BaseTicketMeta> list, final String backendKey) {
        if (list == null) {
            Intrinsics.throwJavaNpe("ticketList");
            throw null;
        }
        if (backendKey == null) {
            Intrinsics.throwJavaNpe("backendKey");
            throw null;
        }
        // Maps the hash of each rebuy product's JSON to the item built so far, so tickets whose
        // products serialize identically share one entry.
        final HashMap hashMap = new HashMap();
        // n is the ticket's position plus 2, so the first ticket weighs 1/2, the second 1/3, and
        // so on: earlier tickets count more.
        int n = 2;
        final BigDecimal bigDecimal = new BigDecimal("1");
        for (final BaseTicketMeta baseTicketMeta : list) {
            final String hashOf = HashUtils.hashOf(GsonHolder.getGson().toJson((Object)baseTicketMeta.getRebuyCartProduct()));
            final BigDecimal bigDecimal2 = new BigDecimal(n);
            // A fresh item is built for every ticket. When the hash is already present, it
            // replaces the stored one, so a merged item carries the last ticket with that hash
            // plus the summed weight.
            final PersonalTopSeller personalTopSeller = new PersonalTopSeller(baseTicketMeta, backendKey, hashOf);
            if (hashMap.containsKey(hashOf)) {
                final PersonalTopSeller personalTopSeller2 = (PersonalTopSeller)hashMap.get(hashOf);
                BigDecimal personalTopSellerWeight;
                if (personalTopSeller2 != null) {
                    personalTopSellerWeight = personalTopSeller2.getPersonalTopSellerWeight();
                }
                else {
                    personalTopSellerWeight = null;
                }
                if (personalTopSellerWeight != null) {
                    // Example: tickets A, B, A give A 1/2 = 0.5000000000 and B 1/3 = 0.3333333333,
                    // then A becomes 0.5 + 1/4 = 0.7500000000. Division uses scale 10 and rounding
                    // mode 4, BigDecimal's ROUND_HALF_UP.
                    personalTopSellerWeight = personalTopSellerWeight.add(bigDecimal.divide(bigDecimal2, 10, 4));
                }
                else {
                    // If the earlier item had no weight, the merged item's weight stays null
                    // rather than restarting at 1/n.
                    personalTopSellerWeight = null;
                }
                personalTopSeller.setPersonalTopSellerWeight(personalTopSellerWeight);
                hashMap.remove(hashOf);
            }
            else {
                personalTopSeller.setPersonalTopSellerWeight(bigDecimal.divide(bigDecimal2, 10, 4));
            }
            ++n;
            Intrinsics.checkNotNullExpressionValue(hashOf, "hash");
            hashMap.put(hashOf, personalTopSeller);
        }
        // The output follows HashMap iteration order, which does not reflect ticket order. Its
        // size is the number of distinct hashes.
        final List<PersonalTopSeller> list2 = new ArrayList<PersonalTopSeller>(hashMap.size());
        final Iterator<Map.Entry<Object, Object>> iterator2 = hashMap.entrySet().iterator();
        while (iterator2.hasNext()) {
            list2.add((PersonalTopSeller)iterator2.next().getValue());
        }
        return list2;
    }
}
