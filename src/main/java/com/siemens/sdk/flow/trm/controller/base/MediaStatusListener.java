/*
 * Callback contract with five events: onStart, onDone and onError receive the Infotainment item
 * concerned, while onPrepare and onStop carry no argument.
 */
package com.siemens.sdk.flow.trm.controller.base;

import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;

public interface MediaStatusListener {
    void onPrepare();

    void onStart(Infotainment infotainment);

    void onDone(Infotainment infotainment);

    void onError(Infotainment infotainment);

    void onStop();
}
