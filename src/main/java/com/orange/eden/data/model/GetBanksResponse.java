/*
 * Response variant whose only addition is a list of banks.
 */
package com.orange.eden.data.model;

import com.orange.eden.data.model.get.Bank;

import java.util.List;

public interface GetBanksResponse extends Response {
    public List<? extends Bank> getBankList();
}
