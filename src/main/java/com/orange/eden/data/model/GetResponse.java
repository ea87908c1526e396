/*
 * Read-only view of the get answer with its tabs, account, balances, options, catalogs and
 * invoices.
 */
package com.orange.eden.data.model;

import com.orange.eden.data.model.get.Account;
import com.orange.eden.data.model.get.Balances;
import com.orange.eden.data.model.get.Catalog;
import com.orange.eden.data.model.get.Invoice;
import com.orange.eden.data.model.get.Option;
import com.orange.eden.data.model.get.Tabs;

import java.util.List;

/**
 * Response for the get call; each subsection fills its own part, the others stay null.
 */
public interface GetResponse extends Response {

    public Tabs getTabs();

    public Account getAccount();

    public Balances getBalances();

    /**
     * The wildcards let an implementation return lists of its own types, as GsonGetResponse
     * returns ArrayList<GsonOption>.
     */
    public List<? extends Option> getOptions();

    public List<? extends Catalog> getCatalogs();

    public List<? extends Invoice> getInvoices();
}
