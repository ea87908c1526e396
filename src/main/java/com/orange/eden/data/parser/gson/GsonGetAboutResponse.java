/*
 * Gson target for the about answer, exposing it as a GetAboutResponse.
 */
package com.orange.eden.data.parser.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.EdenResponse;
import com.orange.eden.data.model.GetAboutResponse;
import com.orange.eden.data.model.getabout.Section;
import com.orange.eden.data.parser.gson.getabout.GsonSection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Gson model for getaboutcontent.
 */
public class GsonGetAboutResponse extends EdenResponse implements GetAboutResponse {

    @Expose
    @SerializedName("copyright")
    private String copyright;
    /**
     * Starts empty, so an answer without a sections key still gives an empty list.
     */
    @Expose
    @SerializedName("sections")
    private List<GsonSection> sections = new ArrayList<>();

    public GsonGetAboutResponse() {
        super();
        // The method name is set at construction, so this model always reports getaboutcontent.
        setMethod("getaboutcontent");
    }

    @Override
    public String getCopyright() {
        return copyright;
    }

    @Override
    public List<Section> getSections() {
        // Wraps the list as a read-only List<Section>; the wrapper is a view, so it follows the
        // field.
        return Collections.<Section>unmodifiableList(sections);
    }
}
