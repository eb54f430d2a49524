/*
 * Ticket list payload made of ticket id strings, attribution credits and a ticket template colors
 * resource, carried between components as a Parcelable. writeToParcel and the Parcel constructor
 * must keep the same order: tickets, then credits, then colors.
 */
package de.rendavia.mticket.model.ticketlist;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.common.ParcelUtils;
import de.rendavia.mticket.model.BaseModel;
import de.rendavia.mticket.model.credit.Attribution;
import de.rendavia.mticket.model.resource.Resource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TicketListData extends BaseModel implements Parcelable {

    public ArrayList<String> tickets;
    public ArrayList<Attribution> credits;
    public Resource ticket_template_colors;

    /**
     * Starts both lists empty, so a new instance holds no null lists.
     */
    public TicketListData() {
        this.tickets = new ArrayList<String>();
        this.credits = new ArrayList<Attribution>();
    }

    public final List<String> getTickets() {
        // Falls back to an immutable empty list when the field is null. Callers may iterate the
        // result, but must not add to it in that case.
        return this.tickets == null ? Collections.<String>emptyList() : this.tickets;
    }

    public final List<Attribution> getCredits() {
        return this.credits == null ? Collections.<Attribution>emptyList() : this.credits;
    }

    public final Resource getTicketTemplateColors() {
        return this.ticket_template_colors;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeStringList(tickets);
        ParcelUtils.writeList(parcel, credits, i);
        parcel.writeParcelable(ticket_template_colors, i);
    }

    public static final Creator<TicketListData> CREATOR = new Creator<TicketListData>() {
        @Override
        public TicketListData createFromParcel(Parcel parcel) {
            return new TicketListData(parcel);
        }

        @Override
        public TicketListData[] newArray(int size) {
            return new TicketListData[size];
        }
    };

    public TicketListData(Parcel parcel) {
        // createStringArrayList gives null when writeToParcel received a null tickets list;
        // getTickets then turns that into an empty list.
        tickets = parcel.createStringArrayList();
        credits = ParcelUtils.readList(
                parcel, Attribution.class.getClassLoader()
        );
        ticket_template_colors =
                parcel.readParcelable(Resource.class.getClassLoader());
    }
}
