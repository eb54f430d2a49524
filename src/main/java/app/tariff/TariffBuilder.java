/*
 * Turns a tariff response (Tariff2) into a tree of TariffResult, TariffGroup, TariffProduct,
 * TariffItem and TariffSection nodes, exposed to callers through getChildren and the message
 * accessors. buildResult walks each service group, each stop entry in it and each tariff in that
 * entry, and calls buildProduct once per tariff. It also derives the availability flags and the
 * visibility flags for the note and quick action from settings and the HCI version. buildSections
 * repeats the same walk for each promotion of each trip group, taking product data from the
 * connection's own tariff. buildProduct picks the purchase TariffAction, and every TariffProduct
 * constructor links itself back into that action.
 */
package app.tariff;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.Connection;
import app.data.model.ExternalContent;
import app.data.model.Identifiable;
import app.data.model.ItemGroup;
import app.data.model.TariffAction;
import app.data.model.Message2;
import app.data.model.Price;
import app.data.model.Promotion;
import app.data.model.ServiceGroup;
import app.data.model.Tariff;
import app.data.model.Tariff2;
import app.data.model.TariffActionType;
import app.data.model.TariffEntry;
import app.data.model.TripGroup;
import app.hci.task.AppUtils;
import app.main.AppConfig;
import app.main.ConnectionStackNavigator;
import app.util.HafasUtils;
import app.util.TicketLibrary;
import app.core.version.HciVersion;

import de.talnolor.common.R;
import de.talnolor.data.TariffProductData;
import de.talnolor.ticketing.TicketEosConnector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TariffBuilder {
    /**
     * Returns null when content is null. Otherwise it resolves the action through
     * AppUtils.findTariffAction and attaches a TariffProduct that has no text fields. The webUrl
     * argument survives only when the action type is TARIFF_WITH_WEB and is dropped for any other
     * type.
     */
    @Nullable
    public final TariffAction buildTariff(@NonNull Context context, @Nullable ExternalContent content, @NonNull ConnectionStackNavigator navigator, @NonNull Tariff2 tariff, @Nullable String webUrl) {
        TariffAction tariffLocationInfo = null;
        if (content != null) {
            tariffLocationInfo = AppUtils.findTariffAction(context, navigator, content, tariff);
            // The action's target is used as the key into the tariff's product data.
            TariffProductData tariffProductData = tariff.getProductData(tariffLocationInfo.target);
            String tariffUrl = tariffLocationInfo.type.equals(TariffActionType.TARIFF_WITH_WEB) ? webUrl : null;
            tariffLocationInfo.product = new TariffProduct(null, null, null, null, null, tariffLocationInfo, tariffProductData, tariffUrl);
        }
        return tariffLocationInfo;
    }

    /**
     * Returns one TariffSection per trip group, or an empty list when tariff is null. Each
     * promotion becomes a TariffItem holding a nested TariffResult built from the promotion's
     * service groups. That nested result takes its product data, messages and external content
     * from connection.getTariff(), not from the tariff argument.
     */
    public List<TariffSection> buildSections(@NonNull Context context, @NonNull ConnectionStackNavigator navigator, @Nullable Tariff2 tariff, @NonNull Connection connection) {
        ArrayList<TariffSection> result = new ArrayList<>();
        if (tariff != null) {
            TripGroup tripGroup;

            Iterator<TripGroup> iterator = tariff.getTripGroups().iterator();
            while (iterator.hasNext()) {
                tripGroup = iterator.next();
                TariffSection tariffSection = new TariffSection();
                tariffSection.name = tripGroup.getSource();
                ArrayList<Message2> messages = new ArrayList<>();
                // The promotion loop below reuses i and resets it to 0 for each promotion, so this
                // counter's final value carries no meaning afterwards.
                int i = 0;
                while (i < tripGroup.getMessageCount()) {
                    messages.add(tripGroup.getMessage(i));
                    i++;
                }
                tariffSection.messages = messages;

                ArrayList<TariffItem> items = new ArrayList<>();
                for (Promotion promo : tripGroup.getItems()) {
                    ArrayList<Message2> itemMessages = new ArrayList<>();

                    for (i = 0; i < promo.getMessageCount(); i++)
                        itemMessages.add(promo.getMessage(i));

                    TariffItem item = new TariffItem(context, promo.getTitle(), promo.getDescription(), promo.getUrl(),
                            promo.getPrice(), promo.getIcon(), itemMessages);

                    // both section indices must lie within the connection
                    boolean validRange = true;
                    // Example: if getTransferCount() returns 3, ranks and levels 0 to 2 pass,
                    // while a rank of 3 or -1 leaves fromName and toName null.
                    if ((promo.getRank() <= -1) || (promo.getRank() >= connection.getTransferCount())
                            || (promo.getLevel() <= -1) || (promo.getLevel() >= connection.getTransferCount()))
                        validRange = false;
                    if (validRange) {
                        // The rank picks the section whose departure stop names the start, and the
                        // level picks the section whose arrival stop names the end.
                        String from = connection.getSection(promo.getRank()).getDepartureStop().getLocation().getName().toString();
                        String to = connection.getSection(promo.getLevel()).getArrivalStop().getLocation().getName().toString();
                        item.fromName = from;
                        item.toName = to;
                    }

                    // Passes null as the tariff here, unlike the ticket lookup further down, which
                    // passes the connection tariff.
                    item.externalContent = AppUtils.findTariffAction(context, navigator, promo.getExternalContent(), null);
                    item.products = promo.getEntries();

                    Tariff2 connectionTariff = connection.getTariff();
                    // item.products holds the promotion's entries, and the loop below expands each
                    // of them into a TariffGroup.
                    Collection<ServiceGroup> serviceGroups = item.products;
                    ArrayList<TariffGroup> groups = new ArrayList<>();

                    // Same expansion as in buildResult, but without filtering by availability,
                    // without tracking flags and without passing a web URL to buildProduct.
                    for (ServiceGroup group : serviceGroups) {
                        ArrayList<TariffProduct> products = new ArrayList<>();

                        Iterator<TariffEntry> entryIterator = group.getStops().iterator();
                        while (entryIterator.hasNext()) {
                            TariffEntry tariffEntry = entryIterator.next();
                            for (Tariff tariff1 : tariffEntry.getTariffs()) {
                                TariffProduct tariffProduct = buildProduct(context, navigator, connectionTariff, tariff1, null);
                                tariffProduct.messages = tariffEntry.getMessages();
                                ExternalContent content = tariffEntry.getExternalContent();
                                // The ticket action is resolved only when the content has a main
                                // URL. It is then linked back to this product.
                                if (content != null && content.getMainUrl() != null) {
                                    tariffProduct.ticket = AppUtils.findTariffAction(context, navigator, content, connectionTariff);
                                    tariffProduct.ticket.product = tariffProduct;
                                }
                                products.add(tariffProduct);
                            }
                        }

                        String groupName = group.getName();
                        String groupDescription = group.getDescription();
                        // Groups whose stops yielded no tariffs are left out, so no nested result
                        // built here contains an empty group.
                        if (!products.isEmpty()) {
                            groups.add(new TariffGroup(groupName, groupDescription, products, group.getIconName(), group.getMessages()));
                        }
                    }

                    ExternalContent externalContent = connectionTariff.getExternalContent();
                    // The action is null when the connection tariff has no external content.
                    TariffAction locationInfo = externalContent != null ? AppUtils.findTariffAction(context, navigator, connectionTariff.getExternalContent(), null) : null;
                    // All four flags are false and there is no secondary action, so this nested
                    // result reports no available or unavailable tariffs, and neither the note nor
                    // the quick action as visible.
                    item.result = new TariffResult(groups, connectionTariff.getMessages(), false, false, false, false, locationInfo, null);
                    items.add(item);
                }

                tariffSection.items = items;
                result.add(tariffSection);
            }
        }
        return result;
    }

    /**
     * Builds the top-level result. When unsupportedNoEos is true, an unavailable tariff is
     * skipped, but it still counts as seen, so noTariffs turns false without a product being
     * added. A null tariff yields no groups, an empty message list and null actions.
     */
    public TariffResult buildResult(@NonNull Context context, @NonNull ConnectionStackNavigator navigator, @Nullable Tariff2 tariff, boolean unsupportedNoEos, @Nullable String webUrl) {
        List<Message2> messages;
        TariffAction tariffLocationInfo;
        TariffAction secondaryTariffLocationInfo;
        // Stays true only if no tariff was seen at all; it feeds tariffNoteVisible.
        boolean noTariffs = true;
        boolean hasUnavailableTariffs = false;
        boolean hasAvailableTariffs = false;
        TariffProduct tariffProduct;

        ArrayList<TariffGroup> tariffGroups = new ArrayList<>();
        if (tariff != null) {
            for (ServiceGroup group : tariff.getServiceGroups()) {
                ArrayList<TariffProduct> products = new ArrayList<>();
                Iterator<TariffEntry> entryIterator = group.getStops().iterator();
                while (entryIterator.hasNext()) {
                    TariffEntry entry = entryIterator.next();
                    Iterator<Tariff> tariffIterator = entry.getTariffs().iterator();
                    while (tariffIterator.hasNext()) {
                        Tariff tariff1 = tariffIterator.next();
                        // Example: with unsupportedNoEos false, an unavailable tariff sets
                        // hasUnavailableTariffs and is still built and listed like an available
                        // one.
                        if (!tariff1.isAvailable()) {
                            hasUnavailableTariffs = true;
                            if (unsupportedNoEos) {
                                noTariffs = false;
                                continue;
                            }
                        } else {
                            hasAvailableTariffs = true;
                        }
                        // From HCI 1.21 on, buildProduct keeps webUrl only for TARIFF_WITH_WEB
                        // actions. Below that version, it keeps webUrl whenever the tariff has a
                        // non-empty product code.
                        tariffProduct = buildProduct(context, navigator, tariff, tariff1, webUrl);
                        tariffProduct.messages = entry.getMessages();
                        ExternalContent content = entry.getExternalContent();
                        if (content != null) {
                            if (content.getMainUrl() != null) {
                                tariffProduct.ticket = AppUtils.findTariffAction(context, navigator, content, tariff);
                                tariffProduct.ticket.product = tariffProduct;
                            }
                        }
                        products.add(tariffProduct);
                        noTariffs = false;
                    }
                }
                String groupName = group.getName();
                String groupDescription = group.getDescription();
                if (!products.isEmpty()) {
                    tariffGroups.add(new TariffGroup(groupName, groupDescription, products, group.getIconName(), group.getMessages()));
                }
            }

            // The main and secondary content both go through buildTariff, so each action is null
            // exactly when its content is null.
            tariffLocationInfo = buildTariff(context, tariff.getExternalContent(), navigator, tariff, webUrl);
            secondaryTariffLocationInfo = buildTariff(context, tariff.getSecondaryContent(), navigator, tariff, webUrl);
            messages = tariff.getMessages();
        } else {
            tariffLocationInfo = null;
            secondaryTariffLocationInfo = null;
            messages = new ArrayList<>();
        }

        // The note requires that no tariff was seen and that the setting is on; the setting
        // defaults to off.
        boolean tariffNoteVisible = noTariffs
                && AppConfig.instance.settings.getBoolean("DETAILS_TARIFF_NOTE_NO_TARIFF", false);

        // Base condition: below HCI 1.24 with TICKETING_SYSTEM equal to 4, any non-empty group
        // list; otherwise at least one unavailable tariff. DETAILS_TARIFF_QUICK_ACTION_SHOW
        // (default true) must also hold, and from 1.24 on
        // DETAILS_TARIFF_QUICK_ACTION_SHOW_FROM_HCI_1_24 (default false) must hold as well.
        // Example: at version 1.24 with default settings and one unavailable tariff, the result is
        // false.
        boolean quickActionVisible = (HciVersion.getVersion() < 1.24
                && AppConfig.instance.settings.getInt("TICKETING_SYSTEM", 0) == 4
                ? !tariffGroups.isEmpty()
                : hasUnavailableTariffs)
                && AppConfig.instance.settings.getBoolean("DETAILS_TARIFF_QUICK_ACTION_SHOW", true)
                && (HciVersion.getVersion() < 1.24
                || AppConfig.instance.settings.getBoolean("DETAILS_TARIFF_QUICK_ACTION_SHOW_FROM_HCI_1_24", false));

        // The argument order follows the constructor: available, quick action, unavailable, note,
        // then the main and secondary actions.
        return new TariffResult(tariffGroups, messages, hasAvailableTariffs, quickActionVisible, hasUnavailableTariffs, tariffNoteVisible, tariffLocationInfo, secondaryTariffLocationInfo);
    }

    /**
     * Takes the text fields from the entry, falling back to the haf_ticket_buy string when the
     * button text is missing, and then chooses the action. From HCI 1.21 on, the action comes from
     * the entry's external content. Below 1.21, it depends on the product code and the configured
     * ticketing system. It never returns null: when nothing matches, the result has a default
     * TariffAction and no product data.
     */
    @NonNull
    public final TariffProduct buildProduct(@NonNull Context context, @NonNull ConnectionStackNavigator navigator, @NonNull Tariff2 tariff, @NonNull Tariff tariffEntry, @Nullable String url) {
        TicketEosConnector eosConnector;
        TicketLibrary libraryConnector;
        TariffAction tariffLocationInfo;

        TariffActionType tariffStand = TariffActionType.TARIFF_WITH_EOS_MOBILE_SHOP;
        HafasUtils.TicketingSystem ticketingSystemEos = HafasUtils.TicketingSystem.EOS;
        TariffActionType tariffWeb = TariffActionType.TARIFF_WITH_WEB;

        String tariffName = tariffEntry.getName();
        String tariffDescription = tariffEntry.getDescription();
        String tariffPrice = HafasUtils.formatPriceOrEmpty(context, tariffEntry.getPrice());
        String tariffHint = tariffEntry.getDetail();
        String buyLabel = tariffEntry.getButtonText();
        if (buyLabel == null)
            buyLabel = context.getString(R.string.haf_ticket_buy);

        // Versions from 1.21 upward take this branch and return early, so the code below runs only
        // on older versions.
        if (HciVersion.getVersion() >= 1.21) {
            TariffAction info = AppUtils.findTariffAction(context, navigator, tariffEntry.getExternalContent(), tariff);
            // Only a TARIFF_WITH_WEB action keeps the url argument; any other type sets it to
            // null.
            boolean isStandardType = info.type.equals(tariffWeb);
            url = isStandardType ? url : null;
            // Product data is keyed by the action target here, not by the product code used on the
            // older path.
            TariffProductData tariffProductData = tariff.getProductData(info.target);
            TariffProduct product = new TariffProduct(tariffName, tariffDescription, tariffPrice, tariffHint, buyLabel, info, tariffProductData, url);
            // Attributes replace the empty default map only when the entry has some, which keeps
            // the field non-null.
            if (tariffEntry.getAttributes() != null) {
                product.attributes = tariffEntry.getAttributes();
            }
            return product;
        }

        // On older versions the product code drives both the product-data lookup and the action.
        // With a non-empty code, the url argument is passed through unchanged.
        String productCode = tariffEntry.getProductCode();
        TariffProductData tariffProductData = tariff.getProductData(productCode);
        boolean usesTicketLibrary;
        if (productCode != null && !productCode.isEmpty()) {
            // Starts from a default TariffAction, and any branch that finds no match returns it
            // unchanged.
            tariffLocationInfo = new TariffAction();
            // LIB is checked first, so EOS is considered only when LIB is not the configured
            // system.
            usesTicketLibrary = HafasUtils.isTicketingSystem(HafasUtils.TicketingSystem.LIB);
            if (usesTicketLibrary) {
                libraryConnector = HafasUtils.createTicketingConnector(TicketLibrary.class, navigator);
                if (libraryConnector != null) {
                    // The mapping depends on enum order, so reordering TicketLibraryType changes the
                    // action type. For ordinal 0, a code the library does not accept leaves the
                    // TariffAction at its defaults.
                    int ordinal = libraryConnector.getType().ordinal();
                    if (ordinal == 0) {
                        if (libraryConnector.accepts(productCode, "")) {
                            tariffLocationInfo.type = TariffActionType.TARIFF_WITH_HANSE_COM_LIB;
                            tariffLocationInfo.target = productCode;
                        }
                    } else if (ordinal == 1) {
                        tariffLocationInfo.type = TariffActionType.TARIFF_WITH_WEB;
                        tariffLocationInfo.target = productCode;
                    } else if (ordinal == 2) {
                        tariffLocationInfo.type = TariffActionType.TARIFF_WITH_BYTEMARK;
                        tariffLocationInfo.target = productCode;
                    }
                }
            } else if (HafasUtils.isTicketingSystem(ticketingSystemEos)) {
                eosConnector = HafasUtils.createTicketingConnector(TicketEosConnector.class, navigator);
                if (eosConnector != null) {
                    // With EOS, the target is cleared and the type is set to the mobile shop when
                    // the product is not a flat fare, or when the connector reports the ticket
                    // available. A missing connector or missing product data leaves the defaults.
                    if (tariffProductData != null) {
                        if (!tariffProductData.isFlatFare()
                                || eosConnector.isTicketAvailable(context, tariffProductData)) {
                            tariffLocationInfo.target = null;
                            tariffLocationInfo.type = tariffStand;
                        }
                    }
                }
            } else {
                // Any other ticketing system turns the product code into an external URL action.
                tariffLocationInfo.type = TariffActionType.URL_EXT;
                tariffLocationInfo.target = productCode;
            }
            return new TariffProduct(tariffName, tariffDescription, tariffPrice, tariffHint, buyLabel, tariffLocationInfo, tariffProductData, url);
        } else { // (productCode == null || productCode.isEmpty())
            // Without a product code, only EOS with product data produces a shop action. Here the
            // connector is created without the navigator, and the url argument is dropped.
            if (tariffProductData != null) {
                if (HafasUtils.isTicketingSystem(ticketingSystemEos)) {
                    tariffLocationInfo = new TariffAction();

                    eosConnector = HafasUtils.createTicketingConnector(TicketEosConnector.class);
                    if (eosConnector != null) {
                        if (!tariffProductData.isFlatFare()
                                || eosConnector.isTicketAvailable(context, tariffProductData)) {
                            tariffLocationInfo.target = null;
                            tariffLocationInfo.type = tariffStand;
                        }
                    }
                    return new TariffProduct(tariffName, tariffDescription, tariffPrice, tariffHint, buyLabel, tariffLocationInfo, tariffProductData, null);
                }
            }
        }
        // Fallback: a default action, no product data and no URL.
        return new TariffProduct(tariffName, tariffDescription, tariffPrice, tariffHint, buyLabel, new TariffAction(), null, null);
    }

    /**
     * Top-level node. Its children are the tariff groups and its messages come from the tariff
     * response, or from an empty list when no tariff was given.
     */
    public static class TariffResult implements ItemGroup {
        public final boolean hasAvailableTariffs;
        public final List<TariffGroup> groups;
        public final List<Message2> messages;
        public final boolean tariffNoteVisible;
        public final boolean quickActionVisible;
        public final boolean hasUnavailableTariffs;
        public final TariffAction externalContent;
        public final TariffAction secondaryContent;

        public TariffResult(List<TariffGroup> groups, @NonNull List<Message2> messages,
                     boolean hasAvailableTariffs, boolean quickActionVisible, boolean hasUnavailableTariffs,
                     boolean tariffNoteVisible, TariffAction locationInfo, TariffAction secondaryLocationInfo) {

            this.groups = groups;
            this.hasAvailableTariffs = hasAvailableTariffs;
            this.hasUnavailableTariffs = hasUnavailableTariffs;
            this.quickActionVisible = quickActionVisible;
            this.tariffNoteVisible = tariffNoteVisible;
            this.externalContent = locationInfo;
            this.secondaryContent = secondaryLocationInfo;
            this.messages = messages;
        }

        @Override
        public List<? extends Identifiable> getChildren() {
            return this.groups;
        }

        @Override
        public int getMessageCount() {
            return messages.size();
        }

        @Override
        public Message2 getMessage(int index) {
            return messages.get(index);
        }
    }

    /**
     * One service group and the products built from all tariffs of its stops. The builders here
     * create a group only when it has at least one product.
     */
    public static class TariffGroup implements ItemGroup {
        public final String iconName;
        public final String name;
        public final String description;
        public final List<TariffProduct> products;
        public final List<Message2> messages;

        public TariffGroup(String name, String description, List<TariffProduct> products,
                    String iconName, @NonNull List<Message2> messages) {
            this.name = name;
            this.description = description;
            this.products = products;
            this.iconName = iconName;
            this.messages = messages;
        }

        @Override
        public List<? extends Identifiable> getChildren() {
            return this.products;
        }

        @Override
        public int getMessageCount() {
            return messages.size();
        }

        @Override
        public Message2 getMessage(int index) {
            return messages.get(index);
        }
    }

    /**
     * Leaf node for one tariff. ticketContent is the action chosen by buildProduct and is expected
     * to be non-null. ticket is a separate action, set only when the entry's external content has
     * a main URL. The builders overwrite messages and attributes after construction.
     */
    public static class TariffProduct implements Identifiable {
        public final String name;
        public final String description;
        public final String price;
        public final String hint;
        public final String buyText;
        public final TariffAction ticketContent;
        public final String webUrl;
        public final TariffProductData productData;
        public List<Message2> messages = new ArrayList<>();
        @NonNull
        public Map<String, List<String>> attributes = new HashMap<>();

        public TariffProduct(@Nullable String name, @Nullable String description, @Nullable String price,
                             @Nullable String hint, @Nullable String buyText, @NonNull TariffAction ticketContent,
                             @Nullable TariffProductData productData, @Nullable String webUrl) {

            this.name = name;
            this.description = description;
            this.price = price;
            this.hint = hint;
            this.buyText = buyText;
            this.ticketContent = ticketContent;
            // Each product writes itself into its TariffAction. Sharing one TariffAction between
            // products leaves it pointing at the last one built.
            ticketContent.product = this;
            this.productData = productData;
            this.webUrl = webUrl;
        }

        /**
         * Classifies the product by its action type using AppUtils.isTariffOrUrlType.
         */
        public boolean isWebTariff() {
            return AppUtils.isTariffOrUrlType(this.ticketContent.type);
        }

        @Override
        public int getMessageCount() {
            return this.messages.size();
        }

        @Override
        public Message2 getMessage(int index) {
            return this.messages.get(index);
        }

        @NonNull
        public TariffAction getTicketContent() {
            return this.ticketContent;
        }

        @Nullable
        public TariffAction getTicket() {
            return this.ticket;
        }

        public TariffAction ticket;
    }

    /**
     * One promotion inside a trip group, with its price text, route names and a nested
     * TariffResult as its only possible child.
     */
    public static class TariffItem implements ItemGroup {
        public final List<Message2> messages;
        public @NonNull String priceText = "";
        public String description;
        public String title;
        public String ticketCode;
        public String validity;
        public String icon;
        public String priceHint;
        public Collection<ServiceGroup> products;
        public String fromName;
        public String toName;
        public TariffAction externalContent;
        public TariffResult result;

        /**
         * Leaves every field except messages and priceText at its default.
         */
        public TariffItem() {
            this.messages = new ArrayList<>();
        }

        public TariffItem(Context context, String title, String description, String ticketCode, Price price, String icon, List<Message2> messages) {
            this.title = title;
            this.description = description;
            this.ticketCode = ticketCode;
            // priceText is always formatted through HafasUtils, while priceHint and validity stay
            // null when price is null.
            this.priceText = HafasUtils.formatPriceOrEmpty(context, price);
            this.priceHint = price != null ? price.getHint() : null;
            this.validity = price != null ? price.getValidity() : null;
            this.icon = icon;
            this.messages = messages;
        }

        @Override
        public List<? extends Identifiable> getChildren() {
            // A new list is built on each call, holding zero or one child depending on whether
            // result is set.
            ArrayList<Identifiable> identifiableArrayList = new ArrayList<>();
            if (this.result != null) {
                identifiableArrayList.add(this.result);
            }
            return identifiableArrayList;
        }

        @Override
        public int getMessageCount() {
            return messages.size();
        }

        @Override
        public Message2 getMessage(int index) {
            return messages.get(index);
        }
    }

    /**
     * One trip group: name holds the group's source, and items is assigned by buildSections after
     * all items of that group are built.
     */
    public static class TariffSection implements ItemGroup {
        public String name;
        public List<Message2> messages = new ArrayList<>();

        public List<TariffItem> items;

        public TariffSection() {}

        @Override
        public List<? extends Identifiable> getChildren() {
            return this.items;
        }

        @Override
        public int getMessageCount() {
            return messages.size();
        }

        @Override
        public Message2 getMessage(int index) {
            return messages.get(index);
        }
    }
}
