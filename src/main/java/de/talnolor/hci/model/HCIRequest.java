package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Request envelope: the list of service requests sent in one call, with the interface version,
 * the language, the server extension, and who asks (auth, client); the server may ignore the
 * latter.
 */
public class HCIRequest {
    private List<HCIServiceRequestFrame> svcReqL = new ArrayList<>();
    private String ver;
    private String lang;
    private String ext;
    private HCIAuth auth;
    private HCIClient client;

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public HCIAuth getAuth() {
        return auth;
    }

    public void setAuth(HCIAuth auth) {
        this.auth = auth;
    }

    public HCIClient getClient() {
        return client;
    }

    public void setClient(HCIClient client) {
        this.client = client;
    }

    public List<HCIServiceRequestFrame> getSvcReqL() {
        return svcReqL;
    }

    public void setSvcReqL(List<HCIServiceRequestFrame> svcReqL) {
        this.svcReqL = svcReqL;
    }
}
