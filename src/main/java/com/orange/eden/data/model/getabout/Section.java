/*
 * Read-only name and body text of one about section.
 */
package com.orange.eden.data.model.getabout;

/**
 * One section of the about screen.
 */
public interface Section {

    public String getSectionName();

    public String getSectionBody();
}
