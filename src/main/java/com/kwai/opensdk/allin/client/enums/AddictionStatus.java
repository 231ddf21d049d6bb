package com.kwai.opensdk.allin.client.enums;

/**
 * Named like the certification module's level strings, so valueOf maps one to the other.
 */
public enum AddictionStatus {
    NORMAL, OFFLINE, SINGLE_WARN, TOTAL_WARN, SINGLE_FORCE, TOTAL_FORCE
}
