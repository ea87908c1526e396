/*
 * Gson-bound getBanks response: the JSON "banks" array fills a list of GsonBank, and the
 * constructor tags the response with the same method name GsonParser uses to pick this class.
 */
package com.orange.eden.data.parser.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.EdenResponse;
import com.orange.eden.data.model.GetBanksResponse;
import com.orange.eden.data.parser.gson.get.GsonBank;

import java.util.ArrayList;
import java.util.List;

public class GsonGetBanksResponse extends EdenResponse implements GetBanksResponse {

    /**
     * Starts as an empty list, so getBankList still returns a list when the JSON has no "banks"
     * key.
     */
    @Expose
    @SerializedName("banks")
    private List<GsonBank> bankList = new ArrayList<>();

    public GsonGetBanksResponse() {
        super();
        setMethod("getBanks");
    }

    @Override
    public List<GsonBank> getBankList() {
        return bankList;
    }
}
