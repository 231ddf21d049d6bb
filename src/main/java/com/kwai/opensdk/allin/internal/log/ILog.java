package com.kwai.opensdk.allin.internal.log;

/**
 * The log plugin kind (feature 3 of init).
 */
public interface ILog {

    enum LogLevel {
        VERBOSE, DEBUG, INFO, WARN, ERROR
    }
}
