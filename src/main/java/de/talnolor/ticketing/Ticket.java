/*
 * A mutable bean whose public fields are also reachable through getters and setters. None of the
 * accessors check or convert values, so calling a setter and writing the field directly have the
 * same effect.
 */
package de.talnolor.ticketing;

/**
 * Generic Ticketbean for HTML- and Lib-Tickets
 */
public class Ticket {


    /**
     * Load progress of a ticket. The bean sets no default, so status stays null until a caller
     * sets it.
     */
    public enum State {
        LOADING,
        LOADED,
        FAILED
    }

    /**
     * Tells how ticketObject is to be read. It is null until set, because the class assigns no
     * default.
     */
    public enum TicketType {
        HTML,
        LIB
    }


    public String id;

    public String name;

    public String price;

    public String info;

    public String ticketObject;

    public String loadURL;

    public String errorURL;

    /**
     * validFrom, validUntil and purchasedAt default to 0 when never set, so an unset time cannot
     * be told apart from a stored 0.
     */
    public long validFrom;

    public long validUntil;

    public long purchasedAt;

    public TicketType ticketObjectType;

    public State status;

    /**
     * Stays 0 until a caller stores a response code. It is plain int storage with no range check.
     */
    public int httpStatus;

    /**
     * The no-arg constructor leaves every field at its Java default: null for objects and 0 for
     * numbers.
     */
    public Ticket() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getTicketObject() {
        return ticketObject;
    }

    public void setTicketObject(String ticketObject) {
        this.ticketObject = ticketObject;
    }

    public long getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(long validFrom) {
        this.validFrom = validFrom;
    }

    public long getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(long validUntil) {
        this.validUntil = validUntil;
    }

    public long getPurchasedAt() {
        return purchasedAt;
    }

    public void setPurchasedAt(long purchasedAt) {
        this.purchasedAt = purchasedAt;
    }

    public TicketType getTicketObjectType() {
        return ticketObjectType;
    }

    public void setTicketObjectType(TicketType ticketObjectType) {
        this.ticketObjectType = ticketObjectType;
    }

    public String getLoadURL() {
        return loadURL;
    }

    public void setLoadURL(String loadURL) {
        this.loadURL = loadURL;
    }

    public State getStatus() {
        return status;
    }

    public void setStatus(State status) {
        this.status = status;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public String getErrorURL() {
        return errorURL;
    }

    public void setErrorURL(String errorURL) {
        this.errorURL = errorURL;
    }

}
