package com.kwai.opensdk.allin.client.enums;

/**
 * Every status except DOWNLOADING is final.
 */
public enum DownloadStatusType {
    DOWNLOADING, SUCCESS, FAILED, CANCELLED
}
