/*
 * An application element, filled by CatalogManager from an APPLICATION entry. The package name
 * stays null when the export lacks it, and the price becomes empty.
 */
package com.orange.appsplus.catalog;

/**
 * An application (or a service) that can be launched, installed or ordered through its links.
 */
public class Appli extends Element {

    String mPackageName;
    String mPrice;

    public String getPackageName() {
        return mPackageName;
    }

    /**
     * @return the price to display, may be empty
     */
    public String getPrice() {
        return mPrice;
    }
}
