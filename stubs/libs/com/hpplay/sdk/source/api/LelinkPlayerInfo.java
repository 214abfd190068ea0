// Stand-in for the Lelink casting SDK (com.hpplay.sdk.source.api.LelinkPlayerInfo): what to cast, and where.
// The stand-in receiver plays any media type without a screen code, so it keeps only the url and the receiver.
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public class LelinkPlayerInfo {
    String url;
    LelinkServiceInfo serviceInfo;

    public void setUrl(String url) {
        this.url = url;
    }

    /** Media type (101 audio, 102 video, 103 picture); the stand-in receiver plays them all alike. */
    public void setType(int type) {
    }

    /** Extra settings such as a screen code; the stand-in receiver needs none. */
    public void setOption(int option, Object... values) {
    }

    public void setLelinkServiceInfo(LelinkServiceInfo info) {
        serviceInfo = info;
    }

    /** Mirroring quality; the stand-in receiver shows a mirror at any quality. */
    public void setBitRateLevel(int level) {
    }

    public void setResolutionLevel(int level) {
    }

    public void setMirrorAudioEnable(boolean enable) {
    }
}
