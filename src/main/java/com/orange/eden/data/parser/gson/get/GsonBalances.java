/*
 * Wraps the list of balance items. The getter returns the field itself, not a copy, so a caller
 * that changes the list changes what every later caller sees.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.data.model.get.Balances;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model for the balance subsection; a missing "balanceItems" gives an empty list.
 */
public class GsonBalances implements Balances {

    @Expose
    @SerializedName("balanceItems")
    private List<GsonBalance> balanceItems = new ArrayList<>();

    @Override
    public List<GsonBalance> getBalanceItems() {
        return balanceItems;
    }
}
