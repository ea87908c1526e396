package com.orange.eden.data.model;

import com.orange.eden.data.model.carenumber.CareNumber;

import java.util.List;

/**
 * Response for the getSupportNumberContent call: the support numbers.
 */
public interface GetCareNumberResponse extends Response {

    public List<? extends CareNumber> getCareNumbers();
}
