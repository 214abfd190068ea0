// Stand-in for the Lelink casting SDK (com.hpplay.sdk.source.api.ILelinkPlayerListener): the receiver's playback.
package com.hpplay.sdk.source.api;

public interface ILelinkPlayerListener {
    void onLoading();

    void onStart();

    void onPause();

    void onCompletion();

    void onStop();

    void onSeekComplete(int position);

    void onInfo(int what, int extra);

    void onVolumeChanged(float percent);

    /** duration and position in seconds. */
    void onPositionUpdate(long duration, long position);

    void onError(int what, int extra);
}
