/*
 * Wraps an HCI tariff result for the app's tariff model. The constructor reads the result once:
 * result messages go through HciUtilsKt.addHciMessages into messages, each fare set becomes a
 * FareSetGroup holding one FareEntry per fare, and each info box group becomes a
 * TariffInfoBoxGroup built over the serviceGroups list. Product data is not built up front;
 * getProductData creates it on each call from the booking result and the reconstruction key.
 */
package app.journey.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.ExternalContent;
import app.data.model.LabeledValue;
import app.data.model.Message2;
import app.data.model.ServiceGroup;
import app.data.model.Tariff;
import app.data.model.Tariff2;
import app.data.model.TariffEntry;
import app.data.model.TripGroup;
import app.hci.util.HciUtilsKt;

import de.talnolor.data.TariffProductData;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIFareSet;
import de.talnolor.hci.model.HCITariffFare;
import de.talnolor.hci.model.HCITariffInfoBoxGroup;
import de.talnolor.hci.model.HCITariffResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The tariff of an HCI connection: each fare set is a service group whose entries are its fares,
 * each info box group a trip group over those fare sets; product data comes from the booking
 * result by the path a fare's content names.
 */
public class HciTariff implements Tariff2 {

    public final HCITariffResult result;
    /**
     * Passed to every BookingTariffProductData that getProductData creates; may be null.
     */
    @Nullable
    public final String reconstructionKey;
    public final List<Message2> messages = new ArrayList<>();
    public final List<ServiceGroup> serviceGroups = new ArrayList<>();
    public final List<TripGroup> tripGroups = new ArrayList<>();

    public HciTariff(@NonNull HCITariffResult result, @NonNull HCICommon common, @Nullable String reconstructionKey) {
        this.result = result;
        this.reconstructionKey = reconstructionKey;
        HciUtilsKt.addHciMessages(messages, result.getMsgL(), common, false, null);
        for (HCIFareSet fareSet : result.getFareSetL()) {
            serviceGroups.add(new FareSetGroup(fareSet, common));
        }
        // This loop runs after the fare-set loop because each TariffInfoBoxGroup is given
        // serviceGroups, so the fare-set groups must already be in that list.
        for (HCITariffInfoBoxGroup group : result.getTariffInfoBoxGroupL()) {
            tripGroups.add(new TariffInfoBoxGroup(group, common, serviceGroups));
        }
    }

    @Override
    public List<Message2> getMessages() {
        return messages;
    }

    @Nullable
    @Override
    public ExternalContent getExternalContent() {
        // Calls ExternalContentInfo.create anew on each call instead of keeping one, so the result
        // is not cached.
        return ExternalContentInfo.create(result.getExtCont());
    }

    @Nullable
    @Override
    public ExternalContent getSecondaryContent() {
        return null;
    }

    @Override
    public List<ServiceGroup> getServiceGroups() {
        return serviceGroups;
    }

    @Override
    public Collection<TripGroup> getTripGroups() {
        return tripGroups;
    }

    @Nullable
    @Override
    public TariffProductData getProductData(@Nullable String code) {
        // With no code or no booking result there is no product data, and nothing is created.
        if (code == null || result.getBookRes() == null) {
            return null;
        }
        // A new object is built on each call; when it holds no booking object for code (bookingObj
        // is null), the caller gets null instead of an empty product.
        BookingTariffProductData data = new BookingTariffProductData(result.getBookRes(), code, reconstructionKey);
        return data.bookingObj != null ? data : null;
    }

    @Override
    public List<LabeledValue> getLabeledValues() {
        return Collections.emptyList();
    }

    /** A fare set: one entry per fare. */
    public static class FareSetGroup implements ServiceGroup {
        public final HCIFareSet fareSet;
        public final List<Message2> messages = new ArrayList<>();
        public final List<TariffEntry> entries = new ArrayList<>();

        public FareSetGroup(@NonNull HCIFareSet fareSet, @NonNull HCICommon common) {
            this.fareSet = fareSet;
            // The set's messages are copied first, then each fare is wrapped in order, so entries
            // keep the server's fare order.
            HciUtilsKt.addHciMessages(messages, fareSet.getMsgL(), common, false, null);
            for (HCITariffFare fare : fareSet.getFareL()) {
                entries.add(new FareEntry(fare));
            }
        }

        @Override
        public String getName() {
            return fareSet.getName();
        }

        @Override
        public String getDescription() {
            return fareSet.getDesc();
        }

        @Override
        public List<Message2> getMessages() {
            return messages;
        }

        @Override
        public Iterable<TariffEntry> getStops() {
            // The fare entries are what this service group lists as its stops.
            return entries;
        }

        @Override
        public String getIconName() {
            return null;
        }

        @Override
        public Message2 getMessage(int index) {
            // The index must be below getMessageCount, or ArrayList throws
            // IndexOutOfBoundsException.
            return messages.get(index);
        }

        @Override
        public int getMessageCount() {
            return messages.size();
        }
    }

    /** A fare: its one offer, sold through the fare's external content. */
    public static class FareEntry implements TariffEntry {
        public final HCITariffFare fare;

        public FareEntry(@NonNull HCITariffFare fare) {
            this.fare = fare;
        }

        @Override
        public List<Message2> getMessages() {
            // A fare has no messages of its own; the messages of its set sit on the FareSetGroup.
            return Collections.emptyList();
        }

        @Nullable
        @Override
        public ExternalContent getExternalContent() {
            return ExternalContentInfo.create(fare.getExtCont());
        }

        @Override
        public List<Tariff> getTariffs() {
            // Each call builds a new one-element list holding a new TariffItem for the fare.
            return Collections.singletonList(new TariffItem(fare, false, null));
        }
    }
}
