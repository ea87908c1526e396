/*
 * A titled block of about content. The name and body strings come straight from JSON, stay null
 * when absent, and reach the caller without change.
 */
package com.orange.eden.data.parser.gson.getabout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.data.model.getabout.Section;

/**
 * Gson model for one about section.
 */
public class GsonSection implements Section {

    @Expose
    @SerializedName("sectionName")
    private String sectionName;
    @Expose
    @SerializedName("sectionBody")
    private String sectionBody;

    @Override
    public String getSectionName() {
        return sectionName;
    }

    @Override
    public String getSectionBody() {
        return sectionBody;
    }
}
