/*
 * Support-number answer, marked as a Response so it fits the parser's return type.
 */
package com.orange.eden.data.parser.gson;

import com.orange.eden.EdenResponse;
import com.orange.eden.data.model.Response;
import com.orange.eden.data.parser.gson.get.carenumber.GsonCareNumber;

import java.util.ArrayList;
import java.util.List;

/**
 * Model for getSupportNumberContent, filled by CareNumberListDeserializer.
 */
public class GsonGetCareNumberResponse extends EdenResponse implements Response {

    private final List<GsonCareNumber> careNumbers = new ArrayList<>();

    public GsonGetCareNumberResponse() {
        super();
        setMethod("getSupportNumberContent");
    }

    /**
     * Returns the list itself, not a copy; the field is final, so fillers add to it rather than
     * replace it.
     */
    public List<GsonCareNumber> getCareNumbers() {
        return careNumbers;
    }
}
