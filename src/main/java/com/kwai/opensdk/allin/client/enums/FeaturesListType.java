/*
 * Feature list the client can name; feedback is its only entry.
 */
package com.kwai.opensdk.allin.client.enums;

public enum FeaturesListType {
    FEED_BACK
}
