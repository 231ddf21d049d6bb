package com.kwai.opensdk.pay.response;

import java.util.Map;

/**
 * The gateway's pay configuration: provider name to its setting.
 */
public final class GatewayPayConfigResponse {
    public Map<String, String> mProviderConfig;
}
