package com.alvinix.cisme.antivirus.scanresult;

/**
 * Indicates a security risk state of the whole system.
 */
public enum RiskState {
    /**
     * Ordered from worst to no state; NO_STATE marks an unrecognised stored value.
     */
    DANGER,
    RISKY,
    SAFE, NO_STATE
}
