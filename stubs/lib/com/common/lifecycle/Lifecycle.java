package com.common.lifecycle;

/**
 * Stand-in for the relocated copy of the Android architecture lifecycle classes (not served under
 * this package): the process lifecycle events.
 */
public abstract class Lifecycle {

  public enum Event {
    ON_START,
    ON_STOP
  }
}
