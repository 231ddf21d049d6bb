/*
 * Called when the anti-addiction status level changes, with the matching AddictionInfo details.
 */
package com.kwai.opensdk.allin.client.listener;

import com.kwai.opensdk.allin.client.enums.AddictionStatus;
import com.kwai.opensdk.allin.client.model.AddictionInfo;

public interface AllinAddictedStatusListener {
    void onStatusChange(AddictionStatus level, AddictionInfo addictionInfo);

}
