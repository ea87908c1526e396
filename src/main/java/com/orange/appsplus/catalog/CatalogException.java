/*
 * A checked error that CatalogManager raises for an unsupported format, bad JSON or a missing root
 * category.
 */
package com.orange.appsplus.catalog;

/**
 * Error while reading a catalog or building one of its pages.
 */
public class CatalogException extends Exception {

    private static final long serialVersionUID = 1L;

    public CatalogException(String pMessage) {
        super(pMessage);
    }
}
