// Stand-in for the Lelink casting SDK (com.hpplay.sdk.source.browse.api.IBrowseListener): devices found.
package com.hpplay.sdk.source.browse.api;

import java.util.List;

public interface IBrowseListener {
    /** state 1: the list of receivers found; -1: browsing not allowed. */
    void onBrowse(int state, List<LelinkServiceInfo> infos);
}
