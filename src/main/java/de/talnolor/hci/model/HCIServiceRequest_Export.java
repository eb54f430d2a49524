package de.talnolor.hci.model;

/** Export of a connection, given by its key (HCIConnection.recKey), in a format (type, e.g. ICS). */
public class HCIServiceRequest_Export extends HCIServiceRequest {
    private String recKey;
    private String type;

    public String getRecKey() {
        return recKey;
    }

    public void setRecKey(String recKey) {
        this.recKey = recKey;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
