// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer): a video player view built
// in code (no resources of its own): the picture (a TextureView fitted to the video's shape), a cover image shown
// until playback starts, a top bar (back button, title), a centre start/pause button and a control bar (progress
// bar, full-screen button). It plays through android.media.MediaPlayer, one player at a time (GSYVideoManager).
//
// For subclasses (the app's MyVideoPlayer and MyVideoPlayer2):
// - keep a public (Context) constructor: startWindowFullscreen makes the full-screen copy with it;
// - play(), pause(), isPlaying() (true from play() on, while preparing too) and release() control playback; on a
//   full-screen copy they act on the original player, which owns the MediaPlayer;
// - mCoverImageView is the cover, mStartButton the centre button, addToControlBar(view) puts a view into the
//   control bar before the full-screen button;
// - onPlayStateChanged() runs (on the player and its full-screen copy) whenever playback starts, pauses or stops;
// - onFullscreenChanged(boolean) runs on the original when its full-screen copy is shown or removed;
//   exitWindowFullscreen() (or GSYVideoManager.backFromWindowFull) removes the copy.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.io.File;
import java.util.Map;

public class StandardGSYVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    private static final int IDLE = 0, PREPARING = 1, PLAYING = 2, PAUSED = 3, COMPLETED = 4;
    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT, WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;
    protected final ImageView mCoverImageView;
    protected final ImageView mStartButton;
    private final TextureView mTextureView;
    private final ImageView mBackButton;
    private final TextView mTitleTextView;
    private final LinearLayout mBottomContainer;
    private final SeekBar mProgressBar;
    private final ImageView mFullscreenButton;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mUrl;
    private String mTitle;
    private Map<String, String> mHeaders;
    private MediaPlayer mMediaPlayer;
    private boolean mPrepared;
    private int mState = IDLE;
    private Surface mSurface;
    private int mVideoWidth, mVideoHeight;
    /** On a full-screen copy: the player it copies. On the original: its copy while one is shown. */
    private StandardGSYVideoPlayer mOrigin, mFullCopy;
    private boolean mAutoFullWithSize, mReleaseWhenLossAudio = true, mShowFullAnimation, mHidActionBar;
    private int mOrientationBeforeFull;
    private final AudioManager.OnAudioFocusChangeListener mFocusListener = change -> {
        if (change == AudioManager.AUDIOFOCUS_LOSS && mReleaseWhenLossAudio) {
            release();
        } else if (change == AudioManager.AUDIOFOCUS_LOSS || change == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            pause();
        }
    };
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            showProgress(StandardGSYVideoPlayer.this);
            if (mFullCopy != null) {
                showProgress(mFullCopy);
            }
            mHandler.postDelayed(this, 500);
        }
    };

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        addView(mTextureView, new LayoutParams(MATCH, MATCH));
        mCoverImageView = new ImageView(context);
        mCoverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mCoverImageView, new LayoutParams(MATCH, MATCH));
        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        mBackButton = icon(android.R.drawable.ic_menu_revert);
        top.addView(mBackButton);
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        top.addView(mTitleTextView);
        addView(top, new LayoutParams(MATCH, WRAP, Gravity.TOP));
        mStartButton = icon(android.R.drawable.ic_media_play);
        addView(mStartButton, new LayoutParams(WRAP, WRAP, Gravity.CENTER));
        mBottomContainer = new LinearLayout(context);
        mBottomContainer.setGravity(Gravity.CENTER_VERTICAL);
        mProgressBar = new SeekBar(context);
        mBottomContainer.addView(mProgressBar, new LinearLayout.LayoutParams(0, WRAP, 1));
        mFullscreenButton = icon(android.R.drawable.ic_menu_zoom);
        mBottomContainer.addView(mFullscreenButton);
        addView(mBottomContainer, new LayoutParams(MATCH, WRAP, Gravity.BOTTOM));

        mStartButton.setOnClickListener(v -> {
            if (isPlaying()) {
                pause();
            } else {
                play();
            }
        });
        mBackButton.setOnClickListener(v -> exitWindowFullscreen());
        mFullscreenButton.setOnClickListener(v -> {
            if (mOrigin == null) {
                startWindowFullscreen(getContext(), false, true);
            } else {
                exitWindowFullscreen();
            }
        });
        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                StandardGSYVideoPlayer o = origin();
                if (o.mPrepared) {
                    o.mMediaPlayer.seekTo(seekBar.getProgress());
                }
            }
        });
    }

    private ImageView icon(int drawable) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(drawable);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private StandardGSYVideoPlayer origin() {
        return mOrigin != null ? mOrigin : this;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public View getStartButton() {
        return mStartButton;
    }

    /** Puts view into the control bar, before the full-screen button. */
    protected void addToControlBar(View view) {
        mBottomContainer.addView(view, mBottomContainer.getChildCount() - 1);
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        return setUpLazy(url, cacheWithPlay, null, null, title);
    }

    /**
     * Sets the media to play (prepared when play() is first called); a different url releases what played before.
     * cacheWithPlay and cachePath are accepted, but the stand-in streams without a cache.
     */
    public boolean setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        if (mUrl != null && !mUrl.equals(url)) {
            release();
        }
        mUrl = url;
        mHeaders = mapHeadData;
        mTitle = title;
        mTitleTextView.setText(title);
        return true;
    }

    /** With true, full screen turns the screen to landscape for a video wider than tall. */
    public void setAutoFullWithSize(boolean autoFullWithSize) {
        mAutoFullWithSize = autoFullWithSize;
    }

    /** With true (the default), losing the audio focus for good releases the player; otherwise it only pauses. */
    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        mReleaseWhenLossAudio = releaseWhenLossAudio;
    }

    /** With true, the full-screen player fades in. */
    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    /** With false, the progress bar of this (not full-screen) player can't be dragged. */
    public void setIsTouchWiget(boolean isTouchWiget) {
        mProgressBar.setEnabled(isTouchWiget);
    }

    /** Starts or resumes playback, preparing the media first when needed. */
    public void play() {
        StandardGSYVideoPlayer o = origin();
        if (o != this) {
            o.play();
            return;
        }
        if (mUrl == null || mState == PLAYING || mState == PREPARING) {
            return;
        }
        audioManager().requestAudioFocus(mFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (mMediaPlayer == null) {
            GSYVideoManager.setCurrent(this);
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(mp -> {
                mPrepared = true;
                if (mState == PREPARING) {
                    mp.start();
                    setState(PLAYING);
                }
            });
            mMediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
                mVideoWidth = width;
                mVideoHeight = height;
                requestLayout();
                if (mFullCopy != null) {
                    mFullCopy.requestLayout();
                }
            });
            mMediaPlayer.setOnCompletionListener(mp -> setState(COMPLETED));
            mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                release();
                return true;
            });
            try {
                mMediaPlayer.setDataSource(getContext(), Uri.parse(mUrl), mHeaders);
                attachSurface();
                mMediaPlayer.prepareAsync();
            } catch (Exception e) {
                release();
                return;
            }
            setState(PREPARING);
        } else if (mPrepared) {
            mMediaPlayer.start();
            setState(PLAYING);
        } else {
            setState(PREPARING);
        }
    }

    public void pause() {
        StandardGSYVideoPlayer o = origin();
        if (o != this) {
            o.pause();
        } else if (mState == PLAYING) {
            mMediaPlayer.pause();
            setState(PAUSED);
        } else if (mState == PREPARING) {
            setState(PAUSED);
        }
    }

    /** True from play() on (while the media is still being prepared too) until paused, finished or released. */
    public boolean isPlaying() {
        int state = origin().mState;
        return state == PLAYING || state == PREPARING;
    }

    /** Stops playback and frees the MediaPlayer; play() starts over. */
    public void release() {
        StandardGSYVideoPlayer o = origin();
        if (o != this) {
            o.release();
            return;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            audioManager().abandonAudioFocus(mFocusListener);
        }
        mPrepared = false;
        mVideoWidth = mVideoHeight = 0;
        setState(IDLE);
    }

    private AudioManager audioManager() {
        return (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    private void setState(int state) {
        mState = state;
        mHandler.removeCallbacks(mProgressTask);
        if (state == PLAYING) {
            mHandler.post(mProgressTask);
        }
        onPlayStateChanged();
        if (mFullCopy != null) {
            mFullCopy.onPlayStateChanged();
        }
    }

    /** Shows the start or pause icon, and the cover until playback has started. */
    protected void onPlayStateChanged() {
        int state = origin().mState;
        mStartButton.setImageResource(isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        mCoverImageView.setVisibility(state == PLAYING || state == PAUSED ? GONE : VISIBLE);
    }

    private void showProgress(StandardGSYVideoPlayer view) {
        if (mPrepared) {
            view.mProgressBar.setMax(mMediaPlayer.getDuration());
            view.mProgressBar.setProgress(mMediaPlayer.getCurrentPosition());
        }
    }

    /**
     * Shows a full-screen copy of this player (a new instance of its class) over the activity's content, playing the
     * same media. statusBar hides the status bar, actionBar the app bar, while it is shown. Returns the copy.
     */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        StandardGSYVideoPlayer o = origin();
        if (o.mFullCopy != null) {
            return o.mFullCopy;
        }
        Activity activity = activityOf(context);
        StandardGSYVideoPlayer full;
        try {
            full = o.getClass().getConstructor(Context.class).newInstance(activity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        full.mOrigin = o;
        full.mTitleTextView.setText(o.mTitle);
        full.mCoverImageView.setImageDrawable(o.mCoverImageView.getDrawable());
        o.mFullCopy = full;
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(full, new ViewGroup.LayoutParams(MATCH, MATCH));
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        ActionBar bar = activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
        o.mHidActionBar = actionBar && bar != null && bar.isShowing();
        if (o.mHidActionBar) {
            bar.hide();
        }
        o.mOrientationBeforeFull = activity.getRequestedOrientation();
        if (o.mAutoFullWithSize && o.mVideoWidth > o.mVideoHeight) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        if (o.mShowFullAnimation) {
            full.setAlpha(0);
            full.animate().alpha(1).setDuration(300);
        }
        full.onPlayStateChanged();
        o.onFullscreenChanged(true);
        return full;
    }

    /** Removes the full-screen copy (called on it or on its original) and restores the window; false when none is shown. */
    public boolean exitWindowFullscreen() {
        StandardGSYVideoPlayer o = origin();
        StandardGSYVideoPlayer full = o.mFullCopy;
        if (full == null) {
            return false;
        }
        o.mFullCopy = null;
        Activity activity = activityOf(full.getContext());
        ((ViewGroup) full.getParent()).removeView(full);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (o.mHidActionBar) {
            ((AppCompatActivity) activity).getSupportActionBar().show();
        }
        activity.setRequestedOrientation(o.mOrientationBeforeFull);
        o.attachSurface();
        o.onFullscreenChanged(false);
        return true;
    }

    /** Runs on the original player when its full-screen copy has been shown (true) or removed (false). */
    protected void onFullscreenChanged(boolean fullscreen) {
    }

    public static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) (context instanceof Activity ? context : null);
    }

    /** Gives the MediaPlayer the picture of the full-screen copy while it is shown, else this player's. */
    private void attachSurface() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mFullCopy != null && mFullCopy.mSurface != null ? mFullCopy.mSurface : mSurface);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        StandardGSYVideoPlayer o = origin();
        int width = right - left, height = bottom - top;
        if (o.mVideoWidth > 0 && o.mVideoHeight > 0 && width > 0 && height > 0) {
            float scale = Math.min(width / (float) o.mVideoWidth, height / (float) o.mVideoHeight);
            int w = Math.round(o.mVideoWidth * scale), h = Math.round(o.mVideoHeight * scale);
            mTextureView.layout((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture texture, int width, int height) {
        mSurface = new Surface(texture);
        origin().attachSurface();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture texture) {
        Surface surface = mSurface;
        mSurface = null;
        origin().attachSurface();
        surface.release();
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture texture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture texture) {
    }
}
