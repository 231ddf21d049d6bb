package com.kwai.kanas.interfaces;

/**
 * A page inside an activity that the app switches to.
 */
public interface Page {

  String name();
}
