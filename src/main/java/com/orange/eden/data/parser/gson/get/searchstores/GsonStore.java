/*
 * One store with its contact details and its coordinates. Gson fills every field from the key of
 * the same name, and the getters return the values as stored.
 */
package com.orange.eden.data.parser.gson.get.searchstores;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.data.model.get.searchstores.Store;

/**
 * Gson model for one store; the coordinates are strings, empty when unknown.
 */
public class GsonStore implements Store {

    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("address")
    private String address;
    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;
    /**
     * services and workingHours are single strings as sent; nothing here splits them into parts.
     */
    @Expose
    @SerializedName("services")
    private String services;
    @Expose
    @SerializedName("workingHours")
    private String workingHours;
    /**
     * The coordinates are strings, so no number is parsed here. The other five fields have no
     * default and are null when their key is missing.
     */
    @Expose
    @SerializedName("latitude")
    private String latitude = "";
    @Expose
    @SerializedName("longitude")
    private String longitude = "";

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public String getServices() {
        return services;
    }

    @Override
    public String getWorkingHours() {
        return workingHours;
    }

    @Override
    public String getLatitude() {
        return latitude;
    }

    @Override
    public String getLongitude() {
        return longitude;
    }
}
