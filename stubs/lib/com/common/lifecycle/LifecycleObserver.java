package com.common.lifecycle;

/**
 * Stand-in for the relocated lifecycle library (not served under this package): marks a class whose
 * {@link OnLifecycleEvent} methods receive lifecycle events.
 */
public interface LifecycleObserver {
}
