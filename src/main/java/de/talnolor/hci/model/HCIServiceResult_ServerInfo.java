/*
 * Carries the server's event groups and connection groups. Both element types come from
 * de.talnolor.data.request packages rather than this model package. Both lists start empty.
 */
package de.talnolor.hci.model;

import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;
import de.talnolor.data.request.events.EventGroupConfiguration.EventGroup;

import java.util.ArrayList;
import java.util.List;

/** What the server reports about itself, as asked: its event groups and connection groups. */
public class HCIServiceResult_ServerInfo extends HCIServiceResult {
    private List<EventGroup> evtGrpL = new ArrayList<>();
    private List<ConnectionGroupConfiguration> conGrpL = new ArrayList<>();

    public List<EventGroup> getEvtGrpL() {
        return evtGrpL;
    }

    /**
     * Stores the caller's list itself, not a copy; passing null makes the getter return null.
     */
    public void setEvtGrpL(List<EventGroup> evtGrpL) {
        this.evtGrpL = evtGrpL;
    }

    public List<ConnectionGroupConfiguration> getConGrpL() {
        return conGrpL;
    }

    public void setConGrpL(List<ConnectionGroupConfiguration> conGrpL) {
        this.conGrpL = conGrpL;
    }
}
