package com.siemens.sdk.flow.trm.data.json.evt;

/**
 * The type of an agenda item.
 */
public class AgendaItemType {
}
