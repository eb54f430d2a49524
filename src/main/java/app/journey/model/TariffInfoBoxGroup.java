/*
 * Wraps an HCITariffInfoBoxGroup as a TripGroup. Each info box becomes a TariffInfoBoxData built
 * with the same common and fare sets, in the group's order, and the group's own messages are
 * resolved through common.
 */
package app.journey.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.Identifiable;
import app.data.model.Message2;
import app.data.model.Promotion;
import app.data.model.ServiceGroup;
import app.data.model.TripGroup;
import app.hci.util.HciUtilsKt;

import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCITariffInfoBox;
import de.talnolor.hci.model.HCITariffInfoBoxGroup;

import java.util.ArrayList;
import java.util.List;

public class TariffInfoBoxGroup implements TripGroup {

    public String caption;
    /**
     * getItems and getChildren both return this very list, not a copy, so a change made through
     * one is seen through the other.
     */
    public List<Promotion> tariffInfoBoxes = new ArrayList<>();
    public final List<Message2> messages = new ArrayList<>();

    public TariffInfoBoxGroup(@NonNull HCITariffInfoBoxGroup tariffInfoBoxGroup, @NonNull HCICommon common,
                              List<ServiceGroup> fareSets) {
        this.caption = tariffInfoBoxGroup.getCaption();
        for (HCITariffInfoBox tariffInfoBox : tariffInfoBoxGroup.getTariffInfoBoxL()) {
            tariffInfoBoxes.add(new TariffInfoBoxData(common, fareSets, tariffInfoBox));
        }

        HciUtilsKt.addHciMessages(messages, tariffInfoBoxGroup.getMsgL(), common, false, null);
    }

    @NonNull
    @Override
    public List<Promotion> getItems() {
        return tariffInfoBoxes;
    }

    @Override
    public List<? extends Identifiable> getChildren() {
        return tariffInfoBoxes;
    }

    @Nullable
    @Override
    public String getSource() {
        // The group caption is served as the source.
        return caption;
    }

    @Override
    public Message2 getMessage(int index) {
        // Index runs from 0 to getMessageCount() - 1.
        return messages.get(index);
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }

}
