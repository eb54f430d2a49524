package de.talnolor.hci.model;

/** Reconstruction of a connection from its key (HCIConnection.recKey). */
public class HCIServiceRequest_Reconstruction extends HCIServiceRequest {
    private String recKey;

    public String getRecKey() {
        return recKey;
    }

    public void setRecKey(String recKey) {
        this.recKey = recKey;
    }
}
