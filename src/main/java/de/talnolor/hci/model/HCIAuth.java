package de.talnolor.hci.model;

/** Who the client authenticates as: the auth type (e.g. AID) and its access id, password or user. */
public class HCIAuth {
    private String type;
    private String aid;
    private String pw;
    private String user;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getPw() {
        return pw;
    }

    public void setPw(String pw) {
        this.pw = pw;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
