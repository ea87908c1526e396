/*
 * Lists seven fixed codes as constants, with no fields or behavior.
 */
package com.orange.authentication.manager;

public enum OLUssoMCO {
    OFR,
    MSTAR,
    OUK,
    OSK,
    OES,
    ORO,
    OSN
}
