// Stand-in for the Lelink casting SDK (com.hpplay.sdk.source.api.IConnectListener).
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public interface IConnectListener {
    /** what: the protocol connected by (1 Lelink, 3 DLNA). */
    void onConnect(LelinkServiceInfo info, int what);

    void onDisconnect(LelinkServiceInfo info, int what, int extra);
}
