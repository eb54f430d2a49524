package com.siemens.sdk.flow.trm.data.json.evt;

import java.util.List;

/**
 * One day of an event with its agenda.
 */
public class EventDay {
    public List<AgendaItem> agendaItems;

    public List<AgendaItem> getAgendaItems() {
        return agendaItems;
    }
}
