/*
 * Read-only catalog entry of the catalogs subsection of get.
 */
package com.orange.eden.data.model.get;

/**
 * One ACE catalog: its URL-encoded address.
 */
public interface Catalog {

    public String getReference();
}
