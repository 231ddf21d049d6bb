/*
 * Kind of download resource: an installable APK or an asset.
 */
package com.kwai.opensdk.allin.client.enums;

public enum DownloadResourceType {
    APK, ASSET
}
