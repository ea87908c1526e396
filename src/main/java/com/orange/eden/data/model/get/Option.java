/*
 * Read-only option of the options subsection: id, name, renewal and visibility flags, terms with
 * their button label, and the fields a subscription asks for.
 */
package com.orange.eden.data.model.get;

import java.util.List;

/**
 * A contract option, subscribed or offered. complientType 2 or 3 means the option can be added;
 * values are the limits it can be set to.
 */
public interface Option {

    public String getId();

    public String getName();

    public boolean isRenewable();

    public String getTerms();

    public String getTermsButtonLabel();

    public int getComplientType();

    public boolean isHidden();

    public List<String> getValues();

    public List<? extends FieldsToFill> getFieldsToFill();
}
