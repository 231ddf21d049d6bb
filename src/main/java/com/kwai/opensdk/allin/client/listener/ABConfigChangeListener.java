/*
 * Marker type with no methods; an implementer receives no callbacks through it.
 */
package com.kwai.opensdk.allin.client.listener;

public interface ABConfigChangeListener {
}
