/*
 * Robolectric tests drive the dictation screens against the Backend test server: the category
 * list, the paged and searchable dictation list, the detail screen with its media player,
 * audio-focus handling, locked dictations, checking a dictation, and an expired token. setUp signs
 * in and keeps the server-side user record, so tests can confirm favourites, study records and
 * wrong-answer entries in the store instead of only on screen. The static helpers tap, search and
 * has are shared by the tests, and Backend.SpeedPlayer is installed as a media-player shadow for
 * every test in the class.
 */
package com.lantetec.yuehuweike;

import static com.lantetec.yuehuweike.Backend.clickRow;
import static com.lantetec.yuehuweike.Backend.noPermissionDialog;
import static com.lantetec.yuehuweike.Backend.row;
import static com.lantetec.yuehuweike.Backend.rows;
import static com.lantetec.yuehuweike.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.Store;
import com.blankj.utilcode.util.SPUtils;
import com.lantetec.yuehuweike.activity.DicationDetailsActivity;
import com.lantetec.yuehuweike.activity.DicationOkActivity;
import com.lantetec.yuehuweike.activity.DictationActivity;
import com.lantetec.yuehuweike.activity.DictationTwoActivity;
import com.lantetec.yuehuweike.activity.LianXiKeFuActivity;
import com.lantetec.yuehuweike.activity.LoginActivity;
import com.lantetec.yuehuweike.dialog.TingxieOkDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** J19-J21: dictation categories and lists, taking a dictation, checking it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Backend.SpeedPlayer.class)
public class DictationJobsTest {
    /**
     * Server-side record of the signed-in user; tests read its favourites, records and wrong lists
     * to prove the app's requests reached the store.
     */
    private Store.User guest;

    @Before
    public void setUp() throws Exception {
        Backend.signedIn();
        guest = Backend.server().getStore().byMobile("13800000000");
    }

    /** Clicks the view that shows this label. */
    static void tap(Activity a, String label) {
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the label, ignoring case, so
        // the loop below keeps only an exact match; every match is cast to TextView.
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found)
            if (((TextView) v).getText().toString().equals(label)) {
                v.performClick();
                return;
            }
        // A missing label fails the test at once instead of silently clicking nothing.
        throw new AssertionError("no view labelled " + label);
    }

    /**
     * Fires the IME search action after setting the text, the same path a keyboard search key
     * takes, so the activity's editor-action listener runs the query.
     */
    static void search(Activity a, String words) {
        EditText e = a.findViewById(R.id.editTexts);
        e.setText(words);
        e.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * True when some entry has both the given type and c_id; calling equals on the arguments makes
     * entries that lack either key count as no match rather than throw.
     */
    static boolean has(java.util.List<Map<String, String>> l, String type, String cId) {
        for (Map<String, String> m : l) if (type.equals(m.get("type")) && cId.equals(m.get("c_id"))) return true;
        return false;
    }

    @Test
    public void browseAndSearchDictations() throws Exception {
        Activity home = Robolectric.buildActivity(DictationActivity.class).setup().visible().get();
        // Three categories load; the one at index 2 is the locked one.
        Backend.waitFor(() -> rows(home, R.id.recyclerView) == 3);
        assertEquals("三年级听写\n(未开通)", text(row(home, R.id.recyclerView, 2), R.id.num));
        // A locked category only toasts and starts nothing.
        clickRow(home, R.id.recyclerView, 2);
        assertEquals("你没有权限查看！！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        // An open category forwards its id as class_id, here "1".
        clickRow(home, R.id.recyclerView, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("1", next.getStringExtra("class_id"));

        Activity list = Robolectric.buildActivity(DictationTwoActivity.class, next).setup().visible().get();
        // The first page holds 15 rows; one load-more adds 2, giving 17, and 2 is fewer than 15.
        Backend.waitFor(() -> rows(list, R.id.recyclerView) == 15);
        SmartRefreshLayout refresh = list.findViewById(R.id.smart_refresh);
        refresh.autoLoadMore();
        Backend.waitFor(() -> rows(list, R.id.recyclerView) == 17);
        refresh.autoLoadMore(); // the last page was short: no request, no more rows
        // Idling the main looper runs any posted work, so the count of 17 is checked after
        // everything settles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(17, rows(list, R.id.recyclerView));

        // The search narrows the list to a single row, whose click opens the detail screen with
        // that row's d_id.
        search(list, "第1课");
        Backend.waitFor(() -> rows(list, R.id.recyclerView) == 1);
        View row = ((RecyclerView) list.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("听写第1课", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("教师: 李老师", ((TextView) row.findViewById(R.id.teacher)).getText().toString());
        clickRow(list, R.id.recyclerView, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(DicationDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("d_id"));
    }

    @Test
    public void takeADictation() throws Exception {
        ActivityController<DicationDetailsActivity> c = Robolectric.buildActivity(DicationDetailsActivity.class,
                new Intent().putExtra("d_id", "1")).setup();
        DicationDetailsActivity a = c.get();
        // Waiting for the title means the detail reply has arrived before the other fields are
        // read.
        Backend.waitFor(() -> text(a, R.id.title1).equals("听写第1课"));
        // The total time is shown as hh:mm:ss: one minute gives 00:01:00.
        assertEquals("00:01:00", text(a, R.id.zongshijian));
        assertEquals(View.GONE, a.findViewById(R.id.noQuanxian).getVisibility());

        View play = a.findViewById(R.id.player);
        play.performClick();
        MediaPlayer p = a.getMediaPlayer();
        assertTrue(p.isPlaying());
        // Opening the speed picker and choosing an option updates both the label and the player's
        // playback speed.
        a.findViewById(R.id.beishutxt).performClick();
        a.findViewById(R.id.bei4).performClick();
        assertEquals("1.5", text(a, R.id.beishutxt));
        assertEquals(1.5f, p.getPlaybackParams().getSpeed(), 0.01f);
        // Skipping ahead from 0 ms lands at 15,000 ms; the seek is checked only after the looper
        // idles.
        tap(a, "快进15秒");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15_000, p.getCurrentPosition());
        SeekBar bar = a.findViewById(R.id.progressBar);
        bar.setProgress(40_000); // the user drags the thumb and lets go
        // setProgress alone does not seek; the listener's onStopTrackingTouch does, so the test
        // calls it to mimic releasing the thumb.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40_000, p.getCurrentPosition());
        // Skipping back from 40,000 ms gives 40,000 - 15,000 = 25,000 ms.
        tap(a, "后退15秒");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(25_000, p.getCurrentPosition());
        // A second click on the play button pauses the player, leaving it in PAUSED rather than
        // stopped or released.
        play.performClick();
        assertFalse(p.isPlaying());
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(p).getState());

        // Favouriting is confirmed twice: by the button's selected state and by an entry with type
        // "0" and c_id "1" in the store.
        a.findViewById(R.id.shouchang).performClick();
        Backend.waitFor(() -> a.findViewById(R.id.shouchang).isSelected());
        assertTrue(has(guest.favourites, "0", "1"));

        // Pausing the activity is what reports the study record, so the record is awaited only
        // after pause.
        c.pause();
        Backend.waitFor(() -> has(guest.records, "0", "1"));
    }

    /** The dictation screen as a dictation list opens it, its audio loaded. */
    private static DicationDetailsActivity dictation(String id, String title) throws InterruptedException {
        // Waits for the title, so callers receive the screen only after the detail reply has been
        // applied.
        DicationDetailsActivity a = Robolectric.buildActivity(DicationDetailsActivity.class,
                new Intent().putExtra("d_id", id)).setup().get();
        Backend.waitFor(() -> text(a, R.id.title1).equals(title));
        return a;
    }

    private static AudioManager.OnAudioFocusChangeListener focusHolder(Activity a) {
        // The listener from the latest audio-focus request lets tests deliver focus changes as the
        // system would.
        return shadowOf((AudioManager) a.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
    }

    /** A call takes the audio focus for good while the dictation plays; play afterwards plays on. */
    @Test
    public void playAgainAfterTheFocusIsLost() throws Exception {
        DicationDetailsActivity a = dictation("1", "听写第1课");
        View play = a.findViewById(R.id.player);
        play.performClick();
        // EMULATE makes the shadow player react to calls made in a disallowed state as a device
        // does, instead of ignoring them.
        shadowOf(a.getMediaPlayer()).setInvalidStateBehavior(InvalidStateBehavior.EMULATE); // as a device answers
        // A permanent loss stops playback and clears the button; the next click must prepare and
        // play again, hence the idle before the check.
        focusHolder(a).onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(a.getMediaPlayer().isPlaying());
        assertFalse(play.isSelected());
        play.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.getMediaPlayer().isPlaying());
    }

    /** Another app takes the focus for a moment: playing audio pauses and plays on; paused audio stays paused. */
    @Test
    public void aPauseHoldsThroughABriefFocusLoss() throws Exception {
        DicationDetailsActivity a = dictation("1", "听写第1课");
        View play = a.findViewById(R.id.player);
        play.performClick();
        MediaPlayer p = a.getMediaPlayer();
        AudioManager.OnAudioFocusChangeListener focus = focusHolder(a);
        // A transient loss pauses playback, and regaining focus resumes it.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(p.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(p.isPlaying());
        // Here the user pauses first, so regaining focus must not restart playback; the screen has
        // to remember that the pause was the user's.
        play.performClick();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(p.isPlaying());
        assertFalse(play.isSelected());
    }

    /** Slow audio: the screen answers while it loads (play waits for it), and it plays once loaded. */
    @Test
    public void slowAudioDoesNotHoldTheScreen() throws Exception {
        // The audio reports a 60,000 ms duration and takes 5,000 ms to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Backend.server().baseUrl() + "files/tone.wav"),
                new MediaInfo(60_000, 5_000));
        long start = SystemClock.uptimeMillis();
        DicationDetailsActivity a = dictation("1", "听写第1课");
        // Uptime advances here only if the main thread idles through the preparation delay;
        // staying under 5,000 ms shows the screen came up without it.
        assertTrue(SystemClock.uptimeMillis() - start < 5_000); // the main thread did not wait for the audio
        View play = a.findViewById(R.id.player);
        shadowOf(a.getMediaPlayer()).setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
        // A click before preparation finishes does not start playback.
        play.performClick();
        assertFalse(a.getMediaPlayer().isPlaying());
        // Idling 5 seconds lets preparation complete, after which the duration label is filled in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("00:01:00", text(a, R.id.zongshijian));
        play.performClick();
        assertTrue(a.getMediaPlayer().isPlaying());
    }

    @Test
    public void lockedDictationsAreRefused() throws Exception {
        // Dictation "20" loads with the no-permission banner shown; tapping the finish label then
        // opens the no-permission dialog and starts nothing.
        DicationDetailsActivity locked = Robolectric.buildActivity(DicationDetailsActivity.class,
                new Intent().putExtra("d_id", "20")).setup().get();
        Backend.waitFor(() -> locked.findViewById(R.id.noQuanxian).getVisibility() == View.VISIBLE);
        tap(locked, "听写完成");
        assertTrue(noPermissionDialog() != null);
        assertNull(shadowOf(locked).getNextStartedActivity());
        // Cancelling that dialog leaves the screen open.
        noPermissionDialog().findViewById(R.id.quxiao).performClick();
        assertFalse(locked.isFinishing());

        // Dictation "21" raises the no-permission dialog on load by itself; confirming opens
        // customer service and finishes the screen.
        DicationDetailsActivity closed = Robolectric.buildActivity(DicationDetailsActivity.class,
                new Intent().putExtra("d_id", "21")).setup().get();
        Backend.waitFor(() -> noPermissionDialog() != null);
        assertEquals("该分类未开通，请联系客服开通后查看", ((TextView) noPermissionDialog().findViewById(R.id.title)).getText().toString());
        noPermissionDialog().findViewById(R.id.queding).performClick();
        assertEquals(LianXiKeFuActivity.class.getName(), shadowOf(closed).getNextStartedActivity().getComponent().getClassName());
        assertTrue(closed.isFinishing());
    }

    @Test
    public void checkADictation() throws Exception {
        DicationDetailsActivity detail = Robolectric.buildActivity(DicationDetailsActivity.class,
                new Intent().putExtra("d_id", "2")).setup().get();
        Backend.waitFor(() -> text(detail, R.id.title1).equals("听写第2课"));
        // Finishing while audio plays releases the player, so getMediaPlayer returns null.
        detail.findViewById(R.id.player).performClick();
        tap(detail, "听写完成");
        assertNull(detail.getMediaPlayer());
        // The checking screen is opened for a result with request code 123, and the answer HTML is
        // passed in the "correct" extra.
        IntentForResult open = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(123, open.requestCode);
        assertEquals("<p>答案：春天 花朵 小鸟 2</p>", open.intent.getStringExtra("correct"));

        DicationOkActivity wrong = Robolectric.buildActivity(DicationOkActivity.class, open.intent).setup().get();
        assertEquals("<p>答案：春天 花朵 小鸟 2</p>", ReadingJobsTest.page(wrong));
        // Adding to the wrong-answer book toasts, returns RESULT_OK, finishes, and stores an entry
        // with type "0" and c_id "2".
        tap(wrong, "加入错题");
        Backend.waitFor(wrong::isFinishing);
        assertEquals("已加入错题本", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(wrong).getResultCode());
        assertTrue(has(guest.wrong, "0", "2"));
        // Delivering that OK result back to the detail screen finishes it too.
        shadowOf(detail).receiveResult(open.intent, Activity.RESULT_OK, null);
        assertTrue(detail.isFinishing());

        DicationOkActivity passed = Robolectric.buildActivity(DicationOkActivity.class, open.intent).setup().get();
        // Passing shows a TingxieOkDialog and also finishes with RESULT_OK, but adds nothing: the
        // wrong list still holds only the single entry added above.
        tap(passed, "通过");
        assertTrue(ShadowDialog.getLatestDialog() instanceof TingxieOkDialog);
        Backend.waitFor(passed::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(passed).getResultCode());
        assertEquals(1, guest.wrong.size());
    }

    @Test
    public void anExpiredTokenReturnsToLogin() throws Exception {
        // With an expired token stored, the list screen finishes, opens the login screen, and
        // clears the stored token to an empty string.
        SPUtils.getInstance().put("token", "expired");
        Activity list = Robolectric.buildActivity(DictationTwoActivity.class,
                new Intent().putExtra("class_id", "1")).setup().get();
        Backend.waitFor(list::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SPUtils.getInstance().getString("token"));
    }
}
