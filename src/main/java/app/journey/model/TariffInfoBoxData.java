/*
 * Turns one HCITariffInfoBox into a Promotion. Title, subline, description and external content
 * are copied, fare set references are resolved by index against the caller's fare set list, the
 * icon is looked up in the icon list of common, and messages are resolved through common. The
 * section references stay nullable Integers and are exposed by getLevel and getRank, which give -1
 * when a reference is absent.
 */
package app.journey.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.collections.CollectionsKt;
import app.data.model.ExternalContent;
import app.data.model.Message2;
import app.data.model.Price;
import app.data.model.Promotion;
import app.data.model.ServiceGroup;
import app.hci.util.HciUtilsKt;

import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCITariffInfoBox;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TariffInfoBoxData implements Promotion {
    public ExternalContentInfo externalContent;
    public String title;
    public String subline;
    public String description;
    public Price price;
    public HCIIcon icon;
    public final List<Message2> messages = new ArrayList<>();
    public Integer fromSectionRef;
    public Integer toSectionRef;
    /**
     * Only the fare sets the box refers to, in the order of its references.
     */
    public final Collection<ServiceGroup> fareSets;

    public TariffInfoBoxData(@NonNull HCICommon common, List<ServiceGroup> fareSets, @NonNull HCITariffInfoBox tariffInfoBox) {
        this.title = tariffInfoBox.getTitle();
        this.externalContent = ExternalContentInfo.create(tariffInfoBox.getExtCont());
        this.subline = tariffInfoBox.getSubline();
        this.description = tariffInfoBox.getDescription();

        // resolve the fare set references against the given fare sets
        Iterable<Integer> fareSetRefs = tariffInfoBox.getFareSetRefL();
        // The list is sized from the reference collection, or 10 if its size is unknown. The
        // reference list must not be null, and each reference must be a valid index into fareSets.
        ArrayList<ServiceGroup> referencedFareSets = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(fareSetRefs, 10));
        for (Integer fareSetRef : fareSetRefs) {
            referencedFareSets.add(fareSets.get(fareSetRef.intValue()));
        }
        this.fareSets = referencedFareSets;

        Integer icoX = tariffInfoBox.getIcoX();
        // Any icon index that is null, negative or not below the icon count gives no icon; with 3
        // icons, an icoX of 3 gives null.
        this.icon = icoX != null && common.getIcoL().size() > icoX && icoX >= 0 ? common.getIcoL().get(icoX) : null;

        // Without a price in the box, price stays null.
        if (tariffInfoBox.getPrice() != null) {
            this.price = new TariffPrice(tariffInfoBox.getPrice());
        }

        fromSectionRef = tariffInfoBox.getFSecRefX();
        toSectionRef = tariffInfoBox.getTSecRefX();

        HciUtilsKt.addHciMessages(messages, tariffInfoBox.getMsgL(), common, false, null);
    }

    @Override
    public int getLevel() {
        // -1 when the box has no to-section reference.
        return toSectionRef != null ? toSectionRef : -1;
    }

    @Override
    public int getRank() {
        // -1 when the box has no from-section reference.
        return fromSectionRef != null ? fromSectionRef : -1;
    }

    @Nullable
    @Override
    public String getTitle() {
        return title;
    }

    @Nullable
    @Override
    public String getDescription() {
        return description;
    }

    @Nullable
    @Override
    public String getIcon() {
        return icon != null ? icon.getRes() : null;
    }

    @Nullable
    @Override
    public ExternalContent getExternalContent() {
        return externalContent;
    }

    @Nullable
    @Override
    public Price getPrice() {
        return price;
    }

    @Nullable
    @Override
    public Collection<ServiceGroup> getEntries() {
        return fareSets;
    }

    @Nullable
    @Override
    public String getUrl() {
        return subline;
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
