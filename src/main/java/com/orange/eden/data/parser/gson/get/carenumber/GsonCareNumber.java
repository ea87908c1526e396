/*
 * An immutable label and number pair. It has no Gson annotations because
 * CareNumberListDeserializer builds it by hand.
 */
package com.orange.eden.data.parser.gson.get.carenumber;

/**
 * One support number, built by CareNumberListDeserializer.
 */
public class GsonCareNumber {

    private final String label;
    private final String number;

    public GsonCareNumber(String label, String number) {
        this.label = label;
        this.number = number;
    }
}
