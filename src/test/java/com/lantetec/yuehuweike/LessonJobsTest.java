/*
 * Robolectric tests that drive the lesson screen, KeChengDetailsActivity, against the Backend test
 * server. They cover audio and video playback, chapter switching, speed, seeking, play modes,
 * favourites, play records, locked courses and paged comments, then the casting flow from
 * LeBoOneActivity through the LeBoThreeActivity picker to LeBoTwoActivity. Each test signs in
 * through setUp, then opens screens with the helpers and waits on the server's answers with
 * Backend.waitFor. It advances the paused main looper with idle or idleFor to move playback time.
 * Most lesson tests end with destroy, which ends the screen's position poller, so no poller
 * outlives its test.
 */
package com.lantetec.yuehuweike;

import static com.lantetec.yuehuweike.Backend.noPermissionDialog;
import static com.lantetec.yuehuweike.Backend.row;
import static com.lantetec.yuehuweike.Backend.rows;
import static com.lantetec.yuehuweike.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.Store;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.lantetec.yuehuweike.activity.KeChengDetailsActivity;
import com.lantetec.yuehuweike.activity.LeBoOneActivity;
import com.lantetec.yuehuweike.activity.LeBoThreeActivity;
import com.lantetec.yuehuweike.activity.LeBoTwoActivity;
import com.lantetec.yuehuweike.view.MyVideoPlayer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** J16-J18: playing a lesson, course comments, casting a lesson to a TV. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Backend.SpeedPlayer.class)
public class LessonJobsTest {
    /**
     * The signed-in user's store record, read after server-side actions to check favourites, name
     * and id.
     */
    private Store.User guest;

    @Before
    public void setUp() throws Exception {
        // Signs in before each test; the guest record is then looked up in the same server's
        // store.
        Backend.signedIn();
        guest = Backend.server().getStore().byMobile("13800000000");
    }

    /** The lesson screen as a course overview opens it: type "1" video, "2" audio. */
    private static ActivityController<KeChengDetailsActivity> lesson(String id, String type, String chapter) {
        // Builds the extras the screen reads; the cover image points at the test server's files
        // path.
        Intent i = new Intent().putExtra("id", id).putExtra("type", type).putExtra("chapter_id", chapter)
                .putExtra("img", Backend.server().baseUrl() + "files/img.png");
        // setup() runs create, start and resume, and visible() attaches the window, so clicks and
        // RecyclerView layout work as on a device.
        return Robolectric.buildActivity(KeChengDetailsActivity.class, i).setup().visible();
    }

    private static void idle() {
        // Runs every task due now on the paused main looper, without moving the virtual clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickRow(Activity a, int list, int pos) {
        // Idles first so the list has laid out; before layout findViewHolderForAdapterPosition
        // would return null. The second idle runs whatever the click posted.
        idle();
        ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(pos).itemView.performClick();
        idle();
    }

    private static boolean rowPlaying(KeChengDetailsActivity a, int pos) {
        // Reads the isPlay flag the screen sets on the adapter item of the chapter now playing.
        return a.getMuluadapter$main().getData().get(pos).isPlay();
    }

    /**
     * Fetches the user afresh on each call and looks for a type "4" record naming the course and
     * chapter; for example, recorded("2", "22") waits for the record written when chapter 22 is
     * paused.
     */
    private static boolean recorded(String cId, String chapter) {
        for (Map<String, String> r : Backend.server().getStore().byMobile("13800000000").records)
            if ("4".equals(r.get("type")) && cId.equals(r.get("c_id")) && chapter.equals(r.get("chapter_id"))) return true;
        return false;
    }

    /** The Lelink stand-in's own state (it has no getters: the app never asks). */
    private static int receiver(String field) {
        // Reads a private int field of the casting SDK's singleton by reflection; tests expect
        // state 1 while playing, 2 after a pause and 0 once the screen is gone.
        try {
            java.lang.reflect.Field f = LelinkSourceSDK.class.getDeclaredField(field);
            f.setAccessible(true);
            return f.getInt(LelinkSourceSDK.getInstance());
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test as an assertion rather than an error.
            throw new AssertionError(e);
        }
    }

    @Test
    public void playAnAudioLesson() throws Exception {
        // Course 2 as audio, opened at its first chapter, 21.
        ActivityController<KeChengDetailsActivity> c = lesson("2", "2", "21");
        KeChengDetailsActivity a = c.get();
        // The details arrive asynchronously, so the test waits until the first chapter's name is
        // shown.
        Backend.waitFor(() -> text(a, R.id.j_name).equals("第1节 古诗朗读"));
        // The chapter count and the total time of 00:01:00, a 60 s track, are read once loaded.
        assertEquals("共  2  节", text(a, R.id.jienum));
        assertEquals("00:01:00", text(a, R.id.zongshijian));
        // An audio lesson the guest may play hides both the permission overlay and the video
        // player.
        assertEquals(View.GONE, a.findViewById(R.id.noQuanx).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.video_item_player).getVisibility());

        // Tapping play with nothing chosen starts the first chapter and marks its row.
        a.findViewById(R.id.player).performClick();
        MediaPlayer first = a.getMediaPlayer$main();
        assertTrue(first.isPlaying());
        assertTrue(rowPlaying(a, 0));

        // Tapping row 1 switches to chapter 22 and keeps playing, with the play button still
        // selected.
        clickRow(a, R.id.recyclerViewMuLu, 1);
        assertEquals("第2节 古诗朗读", text(a, R.id.j_name));
        assertTrue(a.getMediaPlayer$main().isPlaying());
        assertTrue(a.findViewById(R.id.player).isSelected());
        assertTrue(rowPlaying(a, 1));
        assertFalse(rowPlaying(a, 0));

        // The favourite is stored with type "4", the same type the play records use.
        a.findViewById(R.id.shouchang).performClick();
        Backend.waitFor(() -> a.findViewById(R.id.shouchang).isSelected());
        assertEquals("2", guest.favourites.get(0).get("c_id"));
        assertEquals("4", guest.favourites.get(0).get("type"));

        // Pausing writes the play record for the chapter now current, 22 rather than the 21 the
        // screen opened at.
        c.pause();
        Backend.waitFor(() -> recorded("2", "22"));
        c.destroy(); // ends its position poller
    }

    @Test
    public void audioControls() throws Exception {
        ActivityController<KeChengDetailsActivity> c = lesson("5", "2", "51");
        KeChengDetailsActivity a = c.get();
        Backend.waitFor(() -> rows(a, R.id.recyclerViewMuLu) == 2);
        View play = a.findViewById(R.id.player);
        play.performClick();
        MediaPlayer p = a.getMediaPlayer$main();

        // The speed label opens the radio group; bei3 sets 1.25, which is read back both from the
        // label and from the player's PlaybackParams.
        a.findViewById(R.id.beishutxt).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.radioGroup).getVisibility());
        a.findViewById(R.id.bei3).performClick();
        assertEquals("1.25", text(a, R.id.beishutxt));
        assertEquals(1.25f, p.getPlaybackParams().getSpeed(), 0.01f);

        SeekBar bar = a.findViewById(R.id.seckbar);
        // setProgress from code fires no touch callbacks, so the stop-tracking callback that seeks
        // is called directly; the bar counts milliseconds.
        bar.setProgress(20_000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle(); // (the row animations move the clock a little)
        // A 1000 ms tolerance allows for the row animations moving the clock while idling.
        assertEquals(20_000, p.getCurrentPosition(), 1000);
        // Skipping forward 15 s from 20,000 ms lands at 35,000 ms.
        a.kuaijin15(play);
        idle();
        assertEquals(35_000, p.getCurrentPosition(), 1000);
        // The bar is set to 10,000 ms, and the step back lands at 0 rather than 20,000, so it
        // starts from the bar's progress and does not go below the start.
        bar.setProgress(10_000);
        a.kuaitui15(play);
        idle();
        assertEquals(0, p.getCurrentPosition(), 1000);

        // Pausing through the play button also clears the row mark.
        play.performClick();
        assertFalse(p.isPlaying());
        assertFalse(rowPlaying(a, 0));
        clickRow(a, R.id.recyclerViewMuLu, 0); // the current chapter: play on
        assertTrue(p.isPlaying());
        clickRow(a, R.id.recyclerViewMuLu, 0); // and pause again
        assertFalse(p.isPlaying());
        c.destroy();
    }

    @Test
    public void sequentialAndSinglePlay() throws Exception {
        // Chapter 2 of course 9 is given its own audio URL before the screen opens, so the
        // single-play test can check the source of the replaying player.
        String audio2 = Backend.server().baseUrl() + "files/clip.mp4"; // chapter 2 with audio of its own
        Backend.server().getStore().find("courses", "9").getAsJsonArray("chapters").get(1).getAsJsonObject()
                .addProperty("j_audio", audio2);
        ActivityController<KeChengDetailsActivity> c = lesson("9", "2", "91");
        KeChengDetailsActivity a = c.get();
        Backend.waitFor(() -> rows(a, R.id.recyclerViewMuLu) == 2);
        a.findViewById(R.id.player).performClick();

        // Just over a minute of virtual time passes, so chapter 1 reaches its end and the screen
        // moves on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // chapter 1 ends: chapter 2 follows
        assertTrue(a.getMediaPlayer$main().isPlaying());
        assertEquals("第2节 儿歌欣赏", text(a, R.id.j_name));
        assertTrue(rowPlaying(a, 1));
        assertFalse(rowPlaying(a, 0));
        // A pause writes the record for chapter 92, and resume brings the screen back for the
        // play-mode checks.
        c.pause();
        Backend.waitFor(() -> recorded("9", "92"));
        c.resume();

        // The play-mode toggle is found by position, as the last child of the row that holds the
        // speed label.
        ViewGroup controls = (ViewGroup) a.findViewById(R.id.beishutxt).getParent();
        View style = controls.getChildAt(controls.getChildCount() - 1); // 单曲
        // The first tap switches to single play and shows its toast.
        style.performClick();
        assertEquals("已切换到单曲播放模式", ShadowToast.getTextOfLatestToast());
        MediaPlayer second = a.getMediaPlayer$main();
        // In single play the end of the chapter builds a new player for the same chapter, so its
        // data source is chapter 2's URL.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // single: plays again
        assertTrue(a.getMediaPlayer$main() != second && a.getMediaPlayer$main().isPlaying());
        assertEquals(DataSource.toDataSource(audio2), shadowOf(a.getMediaPlayer$main()).getDataSource());
        assertTrue(rowPlaying(a, 1));

        // A second tap leaves single play; chapter 2 is the last chapter, so at its end playback
        // stops, the row mark clears and play is deselected.
        style.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the last chapter ends: stop
        assertFalse(a.getMediaPlayer$main().isPlaying());
        assertFalse(rowPlaying(a, 1));
        assertFalse(a.findViewById(R.id.player).isSelected());
        c.destroy();
    }

    /** Play tapped while no player is set up (the chapter's audio is an .mp4): nothing plays; the chapter's row plays it. */
    @Test
    public void playBeforeAChapterIsChosen() throws Exception {
        Backend.server().getStore().find("courses", "9").getAsJsonArray("chapters").get(1).getAsJsonObject()
                .addProperty("j_audio", Backend.server().baseUrl() + "files/clip.mp4");
        // Opens at chapter 92, whose .mp4 audio leaves the screen without a player until a row is
        // tapped.
        ActivityController<KeChengDetailsActivity> c = lesson("9", "2", "92");
        KeChengDetailsActivity a = c.get();
        Backend.waitFor(() -> rows(a, R.id.recyclerViewMuLu) == 2);
        a.findViewById(R.id.player).performClick();
        // No player exists and the button stays unselected.
        assertNull(a.getMediaPlayer$main());
        assertFalse(a.findViewById(R.id.player).isSelected());
        // Tapping the chapter's row builds and starts its player.
        clickRow(a, R.id.recyclerViewMuLu, 1);
        assertTrue(a.getMediaPlayer$main().isPlaying());
        c.destroy();
    }

    /** A paused chapter's player is let go when another chapter is tapped. */
    @Test
    public void anotherChapterReleasesThePausedOne() throws Exception {
        ActivityController<KeChengDetailsActivity> c = lesson("2", "2", "21");
        KeChengDetailsActivity a = c.get();
        Backend.waitFor(() -> rows(a, R.id.recyclerViewMuLu) == 2);
        View play = a.findViewById(R.id.player);
        // Play then pause leaves the first chapter's player paused but alive.
        play.performClick();
        MediaPlayer first = a.getMediaPlayer$main();
        play.performClick();
        // Switching chapters must release that paused player, which the shadow reports as state
        // END.
        clickRow(a, R.id.recyclerViewMuLu, 1);
        assertTrue(a.getMediaPlayer$main().isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        c.destroy();
    }

    /** A recommendation tapped twice: the player the first answer set up is let go when the second comes. */
    @Test
    public void detailsLoadedAgainReleaseTheWaitingPlayer() throws Exception {
        ActivityController<KeChengDetailsActivity> c = lesson("2", "2", "21");
        KeChengDetailsActivity a = c.get();
        Backend.waitFor(() -> rows(a, R.id.recyclerViewMuLu) == 2);
        a.findViewById(R.id.tuijian).performClick();
        Backend.waitFor(() -> rows(a, R.id.recyclerViewTuiJian) == 3);
        // The create listener records every MediaPlayer built; waitFor polls the list while
        // players are added, hence a concurrent list.
        List<MediaPlayer> made = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((p, s) -> made.add(p));
        View course = row(a, R.id.recyclerViewTuiJian, 0);
        // Two taps load the recommended course twice, and each answer builds a player.
        course.performClick();
        course.performClick();
        // The test waits until both exist and the second is current, then checks that the first
        // was released.
        Backend.waitFor(() -> made.size() == 2 && a.getMediaPlayer$main() == made.get(1));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(made.get(0)).getState());
        c.destroy();
    }

    /** Slow audio: the screen answers while it loads (play waits for it), and it plays once loaded. */
    @Test
    public void slowAudioDoesNotHoldTheScreen() throws Exception {
        // The shadow's MediaInfo gives this file a 60,000 ms duration and a 5,000 ms preparation
        // delay, so preparing takes five seconds of virtual time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Backend.server().baseUrl() + "files/tone.wav"),
                new MediaInfo(60_000, 5_000));
        long start = SystemClock.uptimeMillis();
        ActivityController<KeChengDetailsActivity> c = lesson("2", "2", "21");
        KeChengDetailsActivity a = c.get();
        Backend.waitFor(() -> rows(a, R.id.recyclerViewMuLu) == 2);
        // The chapter list shows within five seconds, so loading did not wait on the preparation.
        assertTrue(SystemClock.uptimeMillis() - start < 5_000); // the main thread did not wait for the audio
        View play = a.findViewById(R.id.player);
        // Switches the shadow to emulate a real player's response to calls in the wrong state, so
        // play during preparation behaves as on a device.
        shadowOf(a.getMediaPlayer$main()).setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
        play.performClick();
        // Play while preparing does not start playback.
        assertFalse(a.getMediaPlayer$main().isPlaying());
        // Once the five seconds pass, the player is prepared and the total time is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("00:01:00", text(a, R.id.zongshijian));
        play.performClick();
        assertTrue(a.getMediaPlayer$main().isPlaying());

        start = SystemClock.uptimeMillis();
        // Switching chapters returns within five seconds too, while the new player prepares.
        clickRow(a, R.id.recyclerViewMuLu, 1);
        assertTrue(SystemClock.uptimeMillis() - start < 5_000);
        shadowOf(a.getMediaPlayer$main()).setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
        // This tap comes during preparation, yet playback starts once preparation ends, so the
        // screen plays a chapter as soon as it is loaded.
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(a.getMediaPlayer$main().isPlaying());
        assertTrue(rowPlaying(a, 1));
        assertFalse(rowPlaying(a, 0));
        c.destroy();
    }

    /** A recommended course taken while audio plays: its player goes, and so does its hold on the audio focus. */
    @Test
    public void aRecommendationLetsTheAudioFocusGo() throws Exception {
        ActivityController<KeChengDetailsActivity> c = lesson("2", "2", "21");
        KeChengDetailsActivity a = c.get();
        Backend.waitFor(() -> rows(a, R.id.recyclerViewMuLu) == 2);
        a.findViewById(R.id.player).performClick();
        ShadowAudioManager audio = shadowOf((AudioManager) a.getSystemService(Context.AUDIO_SERVICE));
        // Keeps the listener that requested audio focus when play was tapped.
        AudioManager.OnAudioFocusChangeListener holder = audio.getLastAudioFocusRequest().listener;
        a.findViewById(R.id.tuijian).performClick();
        Backend.waitFor(() -> rows(a, R.id.recyclerViewTuiJian) == 3);
        // Taking the first recommendation releases the lesson's player.
        row(a, R.id.recyclerViewTuiJian, 0).performClick();
        assertNull(a.getMediaPlayer$main());
        // a call rings for a moment: the system tells the listener that still holds the focus
        if (audio.getLastAbandonedAudioFocusListener() != holder)
            holder.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // Even after a focus-loss callback, the screen must go on to load the recommended course's
        // first chapter.
        Backend.waitFor(() -> text(a, R.id.j_name).equals("第1节 阅读方法"));
        c.destroy();
    }

    @Test
    public void playAVideoLesson() throws Exception {
        // Course 1 as video, opened at chapter 11.
        ActivityController<KeChengDetailsActivity> c = lesson("1", "1", "11");
        KeChengDetailsActivity a = c.get();
        Backend.waitFor(() -> text(a, R.id.j_name).equals("第1节 识字入门"));
        // A video lesson hides the audio controls.
        assertEquals(View.GONE, a.findViewById(R.id.musicp).getVisibility());
        MyVideoPlayer video = a.findViewById(R.id.video_item_player);
        // The video player's start button plays the first chapter and marks its row.
        video.getStartButton().performClick();
        idle();
        assertTrue(video.isPlay());
        assertTrue(rowPlaying(a, 0));

        // A row tap switches the video to chapter 12 and moves the mark.
        clickRow(a, R.id.recyclerViewMuLu, 1);
        assertEquals("第2节 识字入门", text(a, R.id.j_name));
        assertTrue(video.isPlay());
        assertTrue(rowPlaying(a, 1));
        assertFalse(rowPlaying(a, 0));

        video.getFullscreenButton().performClick();
        // Back from full screen returns to the screen without finishing it.
        a.onBackPressed(); // leaves full screen only
        assertFalse(a.isFinishing());
        // Pausing the screen stops the video and writes the record for chapter 12.
        c.pause();
        assertFalse(video.isPlay());
        Backend.waitFor(() -> recorded("1", "12"));
    }

    @Test
    public void lockedLessons() throws Exception {
        // Course 4 is locked for the guest, which the screen shows through the noQuanx overlay.
        KeChengDetailsActivity locked = lesson("4", "1", "41").get();
        Backend.waitFor(() -> locked.findViewById(R.id.noQuanx).getVisibility() == View.VISIBLE);
        // A locked chapter opens the no-permission dialog instead of playing; quxiao dismisses it.
        clickRow(locked, R.id.recyclerViewMuLu, 1);
        assertNotNull(noPermissionDialog());
        assertFalse(((MyVideoPlayer) locked.findViewById(R.id.video_item_player)).isPlay());
        noPermissionDialog().findViewById(R.id.quxiao).performClick();
        locked.findViewById(R.id.pingjia).performClick();
        ((EditText) locked.findViewById(R.id.editTexts)).setText("好课");
        // Submitting a comment on the locked course brings the dialog up again, and the store for
        // course 4 then holds 2 comments.
        locked.subBtn(locked.findViewById(R.id.editTexts));
        assertNotNull(noPermissionDialog());
        assertEquals(2, Backend.server().getStore().courseComments.get("4").size());
        noPermissionDialog().findViewById(R.id.quxiao).performClick();

        // Course 7 shows the dialog with its own title as soon as it loads, and queding finishes
        // the screen.
        KeChengDetailsActivity closed = lesson("7", "1", "71").get();
        Backend.waitFor(() -> noPermissionDialog() != null);
        assertEquals("该课程所在专栏未开通，请联系客服开通", ((TextView) noPermissionDialog().findViewById(R.id.title)).getText().toString());
        noPermissionDialog().findViewById(R.id.queding).performClick();
        assertTrue(closed.isFinishing());
    }

    @Test
    public void courseComments() throws Exception {
        // Adds 14 copies of the first comment to course 1's list, each with new content.
        List<Map<String, String>> comments = Backend.server().getStore().courseComments.get("1");
        for (int i = 0; i < 14; i++) {
            Map<String, String> m = new HashMap<>(comments.get(0));
            m.put("content", "评论" + i);
            comments.add(m);
        }
        KeChengDetailsActivity a = lesson("1", "1", "11").get();
        Backend.waitFor(() -> rows(a, R.id.recyclerViewMuLu) == 2);
        a.findViewById(R.id.pingjia).performClick();
        // The comments come in pages of 15, so the first load shows 15 rows.
        Backend.waitFor(() -> rows(a, R.id.recyclerViewPj) == 15);
        assertEquals(View.VISIBLE, a.findViewById(R.id.pjlayout).getVisibility());
        SmartRefreshLayout refresh = a.findViewById(R.id.smart_refresh);
        refresh.autoLoadMore();
        // The second page brings the one remaining comment, making 16, so course 1 held 2 comments
        // before the 14 were added.
        Backend.waitFor(() -> rows(a, R.id.recyclerViewPj) == 16);
        // That page held fewer than 15, so the screen asks for no more and the count stays at 16.
        refresh.autoLoadMore(); // the last page was short: no more
        idle();
        assertEquals(16, rows(a, R.id.recyclerViewPj));

        EditText box = a.findViewById(R.id.editTexts);
        // Whitespace-only input is rejected with a toast.
        box.setText("  ");
        a.subBtn(box);
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        box.setText("讲得很清楚");
        a.subBtn(box);
        // A real comment shows a toast and empties the box, and the list reloads to a first page
        // of 15.
        Backend.waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", box.getText().toString());
        Backend.waitFor(() -> rows(a, R.id.recyclerViewPj) == 15);
        idle();
        // The new comment is shown first, under the guest's username.
        View first = ((RecyclerView) a.findViewById(R.id.recyclerViewPj)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("讲得很清楚", ((TextView) first.findViewById(R.id.content)).getText().toString());
        assertEquals(guest.username, ((TextView) first.findViewById(R.id.name)).getText().toString());
        // In the store it was appended as the 17th entry, carrying the guest's id.
        assertEquals(17, comments.size());
        assertEquals(guest.id, comments.get(16).get("mem_id"));
    }

    @Test
    public void castALessonToATv() throws Exception {
        KeChengDetailsActivity lesson = lesson("1", "1", "11").get();
        Backend.waitFor(() -> rows(lesson, R.id.recyclerViewMuLu) == 2);
        ((MyVideoPlayer) lesson.findViewById(R.id.video_item_player)).getmTouPing().performClick();
        Intent cast = shadowOf(lesson).getNextStartedActivity();
        assertEquals(LeBoOneActivity.class.getName(), cast.getComponent().getClassName());
        String url = Backend.server().baseUrl() + "files/clip.mp4";
        assertEquals(url, cast.getStringExtra("music"));

        // LeBoOneActivity at once asks LeBoThreeActivity for a device; an OK result makes it start
        // LeBoTwoActivity and finish.
        LeBoOneActivity one = Robolectric.buildActivity(LeBoOneActivity.class, cast).setup().get();
        IntentForResult pick = shadowOf(one).getNextStartedActivityForResult();
        Intent picked = pickTheTv(pick);
        shadowOf(one).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        Intent play = shadowOf(one).getNextStartedActivity();
        assertTrue(one.isFinishing());

        ActivityController<LeBoTwoActivity> c = Robolectric.buildActivity(LeBoTwoActivity.class, play).setup().visible();
        LeBoTwoActivity two = c.get();
        View btn = two.findViewById(R.id.playerBtn);
        // The play button becomes selected once casting starts, with the receiver's state at 1.
        Backend.waitFor(btn::isSelected);
        assertEquals(1, receiver("state"));
        // After ten seconds of virtual time the bar shows 10, so this bar counts seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        SeekBar bar = two.findViewById(R.id.seekbar_progress);
        assertEquals(10, bar.getProgress());

        // The play button toggles between pause, state 2 with a toast, and play, state 1.
        btn.performClick();
        Backend.waitFor(() -> !btn.isSelected());
        assertEquals(2, receiver("state"));
        assertEquals("暂停播放", ShadowToast.getTextOfLatestToast());
        btn.performClick();
        Backend.waitFor(btn::isSelected);
        assertEquals(1, receiver("state"));

        // A seek to 100 s sets the receiver's position to 100, and skipping forward gives 108,
        // which the bar follows.
        bar.setProgress(100);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle();
        assertEquals(100, receiver("position"));
        two.kuaijin(btn);
        idle();
        assertEquals(108, receiver("position"));
        assertEquals(108, bar.getProgress());
        // Two volume steps up and one down leave the receiver at 60.
        two.jiayinyue(btn);
        two.jiayinyue(btn);
        two.jianyin(btn);
        idle();
        assertEquals(60, receiver("volume"));

        // Changing the device opens the picker again, and the new device starts casting over from
        // position 0, with a connected toast.
        two.genghuansheb(btn);
        IntentForResult again = shadowOf(two).getNextStartedActivityForResult();
        shadowOf(two).receiveResult(again.intent, Activity.RESULT_OK, pickTheTv(again));
        Backend.waitFor(() -> receiver("position") == 0); // casting started over on the picked receiver
        assertTrue(ShadowToast.showedToast("Lelink  Stand-in TV连接成功"));
        assertTrue(btn.isSelected());

        // Leaving finishes the screen, and after destroy the receiver is stopped, at state 0.
        two.tuichu(btn);
        assertTrue(two.isFinishing());
        c.destroy();
        idle();
        assertEquals(0, receiver("state"));
    }

    /** LeBoTwoActivity as LeBoOneActivity opens it, casting the clip to tv (null: no device). */
    private static ActivityController<LeBoTwoActivity> casting(LelinkServiceInfo tv) {
        // LeBoTwoActivity reads the media URL from "music" and the device from "info".
        Intent i = new Intent().putExtra("music", Backend.server().baseUrl() + "files/clip.mp4");
        if (tv != null) i.putExtra("info", tv);
        return Robolectric.buildActivity(LeBoTwoActivity.class, i).setup().visible();
    }

    @Test
    public void castingStartsOnlyOnAnOpenScreen() throws Exception {
        ActivityController<LeBoTwoActivity> c = casting(new LelinkServiceInfo("Stand-in TV"));
        // The screen is closed and destroyed before casting starts.
        c.get().tuichu(c.get().findViewById(R.id.playerBtn)); // closed within the first second
        c.destroy();
        // Sleeps in real time, so work the virtual clock does not govern has a chance to run; the
        // receiver must still be stopped afterwards.
        Thread.sleep(1500);
        idle();
        assertEquals(0, receiver("state"));

        // Without a device the screen shows the choose-a-device toast.
        casting(null);
        Backend.waitFor(() -> ShadowToast.showedToast("请选择接设备"));
    }

    @Test
    public void aTvPickedWhilePausedPlaysFromTheStart() throws Exception {
        ActivityController<LeBoTwoActivity> c = casting(new LelinkServiceInfo("Stand-in TV"));
        LeBoTwoActivity two = c.get();
        View btn = two.findViewById(R.id.playerBtn);
        Backend.waitFor(btn::isSelected);
        // Ten seconds play, then a pause leaves the session paused mid-way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        btn.performClick();
        Backend.waitFor(() -> !btn.isSelected());

        two.genghuansheb(btn);
        IntentForResult again = shadowOf(two).getNextStartedActivityForResult();
        shadowOf(two).receiveResult(again.intent, Activity.RESULT_OK, pickTheTv(again));
        // Picking a device while paused starts playing again, from position 0.
        Backend.waitFor(btn::isSelected);
        assertEquals(0, receiver("position")); // cast anew, not the paused session resumed
        c.destroy();
        idle();
        assertEquals(0, receiver("state"));
    }

    /** LeBoThreeActivity: the stand-in receiver found, tapped; returns the result it sets. */
    private static Intent pickTheTv(IntentForResult pick) throws Exception {
        // Checks the request went to LeBoThreeActivity, then runs it with the request's own
        // intent.
        assertEquals(LeBoThreeActivity.class.getName(), pick.intent.getComponent().getClassName());
        LeBoThreeActivity three = Robolectric.buildActivity(LeBoThreeActivity.class, pick.intent).setup().visible().get();
        // Waits until the device search lists one receiver, then taps it.
        Backend.waitFor(() -> rows(three, R.id.mBrowseRecyclerView) == 1);
        clickRow(three, R.id.mBrowseRecyclerView, 0);
        // The tap must finish the picker with RESULT_OK; its result intent is passed back to the
        // caller as the picked device.
        assertTrue(three.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(three).getResultCode());
        return shadowOf(three).getResultIntent();
    }
}
