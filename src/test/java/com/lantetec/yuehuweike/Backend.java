package com.lantetec.yuehuweike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import backend.BackendServer;
import com.blankj.utilcode.util.SPUtils;
import com.lantetec.yuehuweike.dialog.NoQuanXianDialog;
import io.reactivex.plugins.RxJavaPlugins;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

/** The backend stand-in for tests: one per test JVM, since RetrofitClient keeps its first base URL. */
public final class Backend {
    private static BackendServer server;

    /**
     * The running stand-in, reseeded, with RetrofitClient pointed at it. The device plays any media it is
     * given (60 s long), and its public folders (Downloads) lie in its external storage, as on a phone.
     */
    public static BackendServer fresh() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port.
            server = BackendServer.start(0);
            // The property must be set before RetrofitClient is first built. It keeps the first
            // URL, so this runs once per JVM.
            System.setProperty("api.base.url", server.baseUrl());
        } else {
            // Replies the last test left on their way land now, before this test signs in: an old
            // token's code 3 would otherwise sign it out.
            for (long end = System.currentTimeMillis() + 300; System.currentTimeMillis() < end; Thread.sleep(20)) {
                // Each idle delivers replies already posted. The 20 ms sleeps let background
                // replies post.
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Reseeding happens only after old replies are delivered.
            server.reset();
        }
        // Every source reports 60000 ms long, with a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(60_000, 0));
        // External storage becomes the parent of the public Downloads folder, so Downloads lies
        // inside it.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // FileProvider keeps the folders it first saw; each test has folders of its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        return server;
    }

    /** A fresh stand-in with the guest signed in (its token stored as the app stores it); returns the token. */
    public static String signedIn() throws Exception {
        // 13800000000 is the guest account that guest login signs into.
        String token = fresh().getStore().byMobile("13800000000").token;
        SPUtils.getInstance().put("token", token);
        return token;
    }

    /** The device's MediaPlayer keeps the playback speed it is given (Robolectric's answers none). */
    @Implements(MediaPlayer.class)
    public static class SpeedPlayer extends ShadowMediaPlayer {
        /**
         * Playback starts at speed 1 until the app sets another.
         */
        private PlaybackParams params = new PlaybackParams().setSpeed(1f);

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams p) {
            params = p;
        }
    }

    public static BackendServer server() {
        return server;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10 s. The 10 ms sleeps let network threads post their replies.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A final idle and check let a condition met at the deadline pass, and fail otherwise with
        // the message.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met within 10 s", condition.getAsBoolean());
    }

    /** Screen c built, set up and shown, with extras (name, value, ...; strings or booleans). */
    public static <T extends Activity> ActivityController<T> launch(Class<T> c, Object... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        // Extras come in name and value pairs. An odd count overruns the array, and any value
        // other than a String or Boolean fails its cast.
        for (int k = 0; k < extras.length; k += 2)
            if (extras[k + 1] instanceof Boolean) i.putExtra((String) extras[k], (Boolean) extras[k + 1]);
            else i.putExtra((String) extras[k], (String) extras[k + 1]);
        return Robolectric.buildActivity(c, i).setup().visible();
    }

    public static <T extends Activity> T start(Class<T> c, Object... extras) {
        return launch(c, extras).get();
    }

    /** Clicks v and answers the activity it started, checking its class and string extras (name, value, ...). */
    public static Intent opens(Activity a, View v, Class<?> c, String... extras) {
        v.performClick();
        // If nothing was started this is null, and the next line throws.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        for (int k = 0; k < extras.length; k += 2) assertEquals(extras[k], extras[k + 1], i.getStringExtra(extras[k]));
        return i;
    }

    /** The text of TextView id in v (or on screen a). */
    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The RecyclerView id in root (or on screen a). */
    public static RecyclerView list(View root, int id) {
        return root.findViewById(id);
    }

    public static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    /** How many rows list id holds. */
    public static int rows(View root, int id) {
        return list(root, id).getAdapter().getItemCount();
    }

    public static int rows(Activity a, int id) {
        return list(a, id).getAdapter().getItemCount();
    }

    /** Row pos of list id, scrolled to and waited for. */
    public static View row(View root, int id, int pos) throws InterruptedException {
        RecyclerView rv = list(root, id);
        // Scrolling first gets the row bound, which can take several layout passes, hence the
        // wait.
        rv.scrollToPosition(pos);
        waitFor(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    public static View row(Activity a, int id, int pos) throws InterruptedException {
        return row(a.getWindow().getDecorView(), id, pos);
    }

    public static void clickRow(Activity a, int id, int pos) throws InterruptedException {
        row(a, id, pos).performClick();
    }

    /** Runs leave while the stand-in holds its replies, then lets them land: none may raise an error. */
    public static void leaveWhileRepliesWait(Runnable leave) throws Exception {
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            // Replies wait while this lock on the store is held, so leave runs before any of them
            // arrives.
            synchronized (server.getStore()) {
                leave.run();
            }
            AccountJobsTest.settle();
            // An empty list prints as "[]".
            assertEquals("[]", errors.toString());
        } finally {
            // The default error handler is restored even when the test fails, so later tests are
            // unaffected.
            RxJavaPlugins.reset();
        }
    }

    /** The no-permission dialog on show, or null. */
    public static NoQuanXianDialog noPermissionDialog() {
        // Returns the first such dialog still showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof NoQuanXianDialog && d.isShowing()) return (NoQuanXianDialog) d;
        return null;
    }
}
