/*
 * Read-only description of one option field: its name, input type, values to offer and a
 * validation pattern.
 */
package com.orange.eden.data.model.get;

import java.util.List;

/**
 * A field the customer fills to subscribe an option. type is simpleText, simpleNumber, checkText
 * or dropdownList; validation is a regex, empty for any value.
 */
public interface FieldsToFill {

    public String getName();

    public String getType();

    public List<String> getPrefilledValues();

    public String getValidation();
}
