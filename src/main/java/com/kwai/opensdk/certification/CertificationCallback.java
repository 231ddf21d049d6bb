package com.kwai.opensdk.certification;

/**
 * Result of a real-name certification run.
 */
public interface CertificationCallback {

    void onCertificationSuccess();

    void onCertificationFailure(int code, String message);
}
