package com.orange.eden.data.parser.gson.get.carenumber;

import com.orange.eden.data.model.carenumber.CareNumber;

/**
 * One support number, built by CareNumberListDeserializer.
 */
public class GsonCareNumber implements CareNumber {

    private final String label;
    private final String number;

    public GsonCareNumber(String label, String number) {
        this.label = label;
        this.number = number;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getNumber() {
        return number;
    }
}
