package com.orange.eden.data.model.carenumber;

/**
 * One support number with its label.
 */
public interface CareNumber {

    public String getLabel();

    public String getNumber();
}
