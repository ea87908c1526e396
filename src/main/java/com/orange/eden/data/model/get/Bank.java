/*
 * Read-only view of a bank: a display name plus a reference.
 */
package com.orange.eden.data.model.get;

public interface Bank {

    public String getName();

    public String getReference();
}
