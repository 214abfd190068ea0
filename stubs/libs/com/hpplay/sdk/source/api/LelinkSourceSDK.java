// Stand-in for the Lelink casting SDK (com.hpplay.sdk.source.api.LelinkSourceSDK), a plain stand-in for a cast
// receiver on the network: browsing finds one receiver; casting to it connects and plays, its position advancing
// by one second a second over a stand-in length of MEDIA_SECONDS, and the controls change that playback. Every
// callback comes on the main thread, whichever thread called.
package com.hpplay.sdk.source.api;

import android.os.Handler;
import android.os.Looper;

import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.Collections;

/**
 * getInstance works here without binding first; the Lelink SDK's instance must be bound with the
 * app's credentials before browsing or casting.
 */
public class LelinkSourceSDK {
    /** Length the stand-in receiver gives any media, in seconds (it can't open the stream itself). */
    private static final int MEDIA_SECONDS = 300;
    private static final int IDLE = 0, PLAYING = 1, PAUSED = 2, MIRRORING = 3;
    private static final LelinkSourceSDK INSTANCE = new LelinkSourceSDK();
    private final LelinkServiceInfo receiver = new LelinkServiceInfo("Stand-in TV");
    private final Handler main = new Handler(Looper.getMainLooper());
    private IConnectListener connectListener;
    private ILelinkPlayerListener playListener;
    private IBrowseListener browseListener;
    private int state = IDLE;
    private int position;
    private int volume = 50;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            position++;
            playListener.onPositionUpdate(MEDIA_SECONDS, position);
            if (position >= MEDIA_SECONDS) {
                state = IDLE;
                playListener.onCompletion();
            } else {
                main.postDelayed(this, 1000);
            }
        }
    };

    public static LelinkSourceSDK getInstance() {
        return INSTANCE;
    }

    public void setConnectListener(IConnectListener listener) {
        connectListener = listener;
    }

    public void setPlayListener(ILelinkPlayerListener listener) {
        playListener = listener;
    }

    public void setBrowseResultListener(IBrowseListener listener) {
        browseListener = listener;
    }

    public void startBrowse() {
        main.post(() -> {
            if (browseListener != null) {
                browseListener.onBrowse(1, Collections.singletonList(receiver));
            }
        });
    }

    public void startPlayMedia(LelinkPlayerInfo info) {
        main.post(() -> {
            if (!connect(info)) {
                return;
            }
            if (info.url == null || info.url.isEmpty()) {
                playListener.onError(210000, 210001);
                return;
            }
            main.removeCallbacks(tick);
            position = 0;
            state = PLAYING;
            playListener.onLoading();
            playListener.onStart();
            main.postDelayed(tick, 1000);
        });
    }

    /**
     * Starts mirroring at once in this stub; on Android a real screen mirror needs the user to
     * grant screen capture (MediaProjection) first, which is never asked for here.
     */
    public void startMirror(LelinkPlayerInfo info) {
        main.post(() -> {
            if (connect(info)) {
                main.removeCallbacks(tick);
                state = MIRRORING;
                playListener.onStart();
            }
        });
    }

    /** Connects to the receiver named in info; false (after telling the listeners) when it isn't this one. */
    private boolean connect(LelinkPlayerInfo info) {
        if (playListener == null) {
            return false;
        }
        if (info.serviceInfo == null || !receiver.getName().equals(info.serviceInfo.getName())) {
            if (connectListener != null && info.serviceInfo != null) {
                connectListener.onDisconnect(info.serviceInfo, 212010, 212011);
            }
            return false;
        }
        if (connectListener != null) {
            connectListener.onConnect(receiver, 1);
        }
        return true;
    }

    public void pause() {
        main.post(() -> {
            if (state == PLAYING) {
                main.removeCallbacks(tick);
                state = PAUSED;
                playListener.onPause();
            }
        });
    }

    public void resume() {
        main.post(() -> {
            if (state == PAUSED) {
                state = PLAYING;
                playListener.onStart();
                main.postDelayed(tick, 1000);
            }
        });
    }

    public void stopPlay() {
        main.post(() -> {
            if (state != IDLE) {
                main.removeCallbacks(tick);
                state = IDLE;
                playListener.onStop();
            }
        });
    }

    /** position in seconds. */
    public void seekTo(int seconds) {
        main.post(() -> {
            if (state == PLAYING || state == PAUSED) {
                position = Math.max(0, Math.min(seconds, MEDIA_SECONDS));
                playListener.onSeekComplete(position);
                playListener.onPositionUpdate(MEDIA_SECONDS, position);
            }
        });
    }

    public void addVolume() {
        changeVolume(10);
    }

    public void subVolume() {
        changeVolume(-10);
    }

    private void changeVolume(int step) {
        main.post(() -> {
            if (state != IDLE) {
                volume = Math.max(0, Math.min(volume + step, 100));
                playListener.onVolumeChanged(volume);
            }
        });
    }
}
