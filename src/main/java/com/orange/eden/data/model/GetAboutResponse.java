/*
 * Read-only view of the getaboutcontent answer, so callers need not depend on the Gson model.
 */
package com.orange.eden.data.model;

import com.orange.eden.data.model.getabout.Section;

import java.util.List;

/**
 * Response for the getaboutcontent call: a copyright line and the about sections.
 */
public interface GetAboutResponse extends Response {

    public String getCopyright();

    public List<Section> getSections();
}
