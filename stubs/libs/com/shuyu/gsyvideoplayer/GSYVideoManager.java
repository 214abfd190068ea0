// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.GSYVideoManager): keeps the one player that plays at a
// time, so the screen's lifecycle can pause, resume or release it, and takes a player out of full screen.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {
    private static StandardGSYVideoPlayer current;
    private static boolean pausedByLifecycle;

    /** Called by a player that starts playing; the one that played before is released. */
    public static void setCurrent(StandardGSYVideoPlayer player) {
        if (current != null && current != player) {
            current.release();
        }
        current = player;
        pausedByLifecycle = false;
    }

    public static void releaseAllVideos() {
        if (current != null) {
            current.release();
            current = null;
        }
        pausedByLifecycle = false;
    }

    /** Pauses the playing video (for the screen's onPause); onResume() plays it on. */
    public static void onPause() {
        if (current != null && current.isPlaying()) {
            current.pause();
            pausedByLifecycle = true;
        }
    }

    public static void onResume() {
        if (current != null && pausedByLifecycle) {
            current.play();
        }
        pausedByLifecycle = false;
    }

    /** Removes a full-screen player shown over this activity's content; false when there is none. */
    public static boolean backFromWindowFull(Context context) {
        Activity activity = StandardGSYVideoPlayer.activityOf(context);
        if (activity == null) {
            return false;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View child = content.getChildAt(i);
            if (child instanceof StandardGSYVideoPlayer && ((StandardGSYVideoPlayer) child).exitWindowFullscreen()) {
                return true;
            }
        }
        return false;
    }
}
