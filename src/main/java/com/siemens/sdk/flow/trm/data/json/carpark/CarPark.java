/*
 * Holds the description of a car park as plain values. Each field is public and also has a getter
 * and setter that read or replace it directly, with no validation, conversion or copying. Unset
 * int fields read as 0, and unset String or list fields read as null.
 */
package com.siemens.sdk.flow.trm.data.json.carpark;

import java.util.List;

@SuppressWarnings("unused")
public class CarPark {

    public String areaPolygon;
    public int campusRef;
    /**
     * The getter returns this same list, so changes made through it alter this car park. The
     * setter stores the caller's list as given.
     */
    public List<CarParkGateway> carParkGateway;
    public int carParkRef;
    public String description;
    /**
     * Kept as a single String beside the typed carParkGateway list; neither setter updates the
     * other.
     */
    public String gateways;
    /**
     * id and carParkRef are separate int fields, and nothing here ties one to the other.
     */
    public int id;
    /**
     * Stored as one String; no splitting or parsing happens here.
     */
    public String latlng;
    public String name;
    public String openingHours;
    public String operator;
    public String owner;
    public String type;


    public String getAreaPolygon() {
        return areaPolygon;
    }

    public List<CarParkGateway> getCarParkGateway() {
        return carParkGateway;
    }

    public int getCarParkRef() {
        return carParkRef;
    }

    public String getDescription() {
        return description;
    }

    public String getGateways() {
        return gateways;
    }

    public int getId() {
        return id;
    }

    public String getLatlng() {
        return latlng;
    }

    public String getName() {
        return name;
    }

    public String getOpeningHours() {
        return openingHours;
    }

    public String getOperator() {
        return operator;
    }

    public String getOwner() {
        return owner;
    }

    public String getType() {
        return type;
    }

    public void setAreaPolygon(String areaPolygon) {
        this.areaPolygon = areaPolygon;
    }

    public void setCarParkGateway(List<CarParkGateway> carParkGateway) {
        this.carParkGateway = carParkGateway;
    }

    public void setCarParkRef(int carParkRef) {
        this.carParkRef = carParkRef;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGateways(String gateways) {
        this.gateways = gateways;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLatlng(String latlng) {
        this.latlng = latlng;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpeningHours(String openingHours) {
        this.openingHours = openingHours;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setType(String type) {
        this.type = type;
    }
}
