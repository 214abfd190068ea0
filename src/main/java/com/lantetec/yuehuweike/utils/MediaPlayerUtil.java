/*
 * Plays one audio source through a single lazily built MediaPlayer and ties it to audio focus.
 * startMediaPlayer prepares the player through initBeepSound when none exists, starts it and then
 * requests transient focus; afChangeListener pauses, resumes or rebuilds the player as focus
 * moves, and stopMediaPlayer releases it and gives focus back. The mediaPlayer field is the shared
 * state: null means nothing is prepared, which is what initBeepSound leaves after a load failure
 * and what stopMediaPlayer leaves after any stop, including the one run at the end of a track.
 */
package com.lantetec.yuehuweike.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class MediaPlayerUtil {
    private AudioManager am;
    private Context mContext;
    private MyPlayerListener mlistener;
    /**
     * Null until initBeepSound succeeds and null again after stopMediaPlayer; each method reads
     * this field to pick its branch.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Last source given to startMediaPlayer, kept so that regaining focus can rebuild the player
     * for the same track.
     */
    private String mMusic;

    /**
     * 构造函数
     *
     * @param mContext  Context上下文对象
     * @param mlistener PlayerListener 回调监听
     */
    public MediaPlayerUtil(Context mContext, MyPlayerListener mlistener) {
        this.mlistener = mlistener;
        this.mContext = mContext;
        // Fetched once so requestAudioFocus and abandonAudioFocus go through the same manager with
        // the same listener, which lets the abandon match the request.
        am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }


    /**
     * 开始播放
     */
    public void startMediaPlayer(String msc) {
        this.mMusic = msc;
        // 已初始化则继续播放
        if (mediaPlayer != null) {
            // A paused player resumes from where it stopped, without loading the source again.
            mediaPlayer.start();
        } else { // 初始化
            initBeepSound(msc);
            // 数据源无法加载时不播放
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.start();
        }

        // Playback has already begun when focus is requested, so a refused request does not stop
        // it; transient gain asks for focus only for a short stretch.
        int result = am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mediaPlayer.start();
        }
    }


    /**
     * 停止播放
     */
    public void stopMediaPlayer() {
        // A player that is not playing (paused, or at the end of its track) is released too.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        } else if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Focus is given up on every call, whether or not a player existed.
        am.abandonAudioFocus(afChangeListener);
    }


    /**
     * 初始化音乐
     */
    private void initBeepSound(String msc) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            // At the end of a track the player is released through stopMediaPlayer, so the next
            // startMediaPlayer prepares the source from scratch.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopMediaPlayer();
                }
            });
            try {
                mediaPlayer.setDataSource(msc);
                // prepare loads synchronously and blocks the calling thread until the source is
                // ready or fails.
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On a load failure the player is released and the field reset to null, and
                // startMediaPlayer reads that null as "do not play".
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * 音频焦点监听；控制播放
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                // 短暂丢失,腾讯，百度视频语音什么的，直接暂停
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                // 已经获得焦点，长时间获取焦点
                if (mediaPlayer == null) { // 开始播放
                    // initBeepSound only builds and prepares the player for mMusic, so playback
                    // does not start in this branch.
                    initBeepSound(mMusic);
                } else if (!mediaPlayer.isPlaying()) { // 重新播放
                    mediaPlayer.start();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // 长时间失去焦点,来电，其他播放器等
                // Paused, not stopped: the kept player stays startable, so startMediaPlayer can
                // play it again without a new prepare.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                // Focus is handed back here, so getting it again needs a new requestAudioFocus
                // from startMediaPlayer.
                am.abandonAudioFocus(afChangeListener);
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_NONE) {
                // 焦点状态为无
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            }
        }
    };

    //播放完成时的监听
    private final MediaPlayer.OnCompletionListener beepListener =
            new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Rewinds to position 0 so that a later start plays from the beginning.
                    mediaPlayer.seekTo(0);
                }
            };

    public interface MyPlayerListener {
        void playOk();//播放完成

        void playPaush();//播放暂停时

        void playStop();//播放其他播放器时
    }
}
