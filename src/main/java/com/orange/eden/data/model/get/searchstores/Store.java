/*
 * Read-only shop entry: name, address, phone number, services, opening hours and map position.
 */
package com.orange.eden.data.model.get.searchstores;

/**
 * One shop; latitude and longitude are decimal degrees as strings.
 */
public interface Store {

    public String getName();

    public String getAddress();

    public String getPhoneNumber();

    public String getServices();

    public String getWorkingHours();

    public String getLatitude();

    public String getLongitude();
}
