/*
 * Read-only balances subsection of get, wrapping the balance items.
 */
package com.orange.eden.data.model.get;

import java.util.List;

/**
 * The balance subsection of get; the list is never null.
 */
public interface Balances {

    public List<? extends Balance> getBalanceItems();
}
