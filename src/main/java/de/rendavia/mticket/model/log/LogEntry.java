package de.rendavia.mticket.model.log;

import android.os.Build;

import de.rendavia.mticket.model.KeyValue;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the library's event log: a message code, a text and its parameters.
 */
public final class LogEntry {

    public long time = System.currentTimeMillis();
    public String message_code;
    public String message;
    public List<KeyValue> params = new ArrayList<>();

    public void setMessageCode(String messageCode) {
        this.message_code = messageCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void addParam(KeyValue param) {
        params.add(param);
    }

    /** Adds the device's maker, model and Android version as parameters. */
    public void addDeviceInfo() {
        params.add(new KeyValue("device_manufacturer", Build.MANUFACTURER));
        params.add(new KeyValue("device_model", Build.MODEL));
        params.add(new KeyValue("os_version", Build.VERSION.RELEASE));
    }
}
