/*
 * Robolectric tests of the tutoring screens: categories, a category's sessions, a session's live
 * and past lists, a lesson's messages, votes, questions and homework. Every screen is started
 * through this class's own start helpers, which record each ActivityController so that tearDown
 * destroys it, stopping the polling thread a live lesson runs. setUp signs in and resolves the
 * signed-in user, whose favourites, votes, questions and homework records in the store are checked
 * after actions on screen. Tests seed or read the backend's store, click rows or buttons found by
 * label, wait on asynchronous results with Backend.waitFor, and for media use ShadowMediaPlayer
 * hooks to control how long a voice takes to load or make it fail.
 */
package com.lantetec.yuehuweike;

import static com.lantetec.yuehuweike.Backend.opens;
import static com.lantetec.yuehuweike.Backend.row;
import static com.lantetec.yuehuweike.Backend.rows;
import static com.lantetec.yuehuweike.Backend.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import backend.Store;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonElement;
import com.lantetec.yuehuweike.activity.*;
import com.lantetec.yuehuweike.adapter.FuDaoListAdapter;
import com.lantetec.yuehuweike.view.MyVideoPlayer2;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** J31-J37: tutoring categories and sessions, a live lesson and a replay, votes, questions, homework. */
@RunWith(RobolectricTestRunner.class)
public class TutoringJobsTest {
    /**
     * Controllers of every screen a test starts, kept so tearDown can take each one down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Store store;
    /**
     * The signed-in user's record in the store, looked up from the token in setUp.
     */
    private Store.User me;

    @Before
    public void setUp() throws Exception {
        // signedIn returns the token it stored; byToken maps it back to the user record.
        String token = Backend.signedIn();
        store = Backend.server().getStore();
        me = store.byToken(token);
    }

    /** Live lessons poll on their own thread: every screen opened here goes away with its test. */
    @After
    public void tearDown() {
        // Each controller goes through pause, stop and destroy in order; a controller a test
        // already took down must be removed from the list first, as the live-poll test does.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    private <T extends Activity> T start(Class<T> c, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        // Extras come as key, value pairs; an odd count makes extras[k + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return start(c, i);
    }

    private <T extends Activity> T start(Class<T> c, Intent i) {
        // setup runs create, start and resume; visible attaches the window so layout and clicks
        // work.
        ActivityController<T> ac = Robolectric.buildActivity(c, i).setup().visible();
        // Recorded before the activity is returned, so tearDown destroys it even if the test fails
        // later.
        opened.add(ac);
        return ac.get();
    }

    /** A lesson screen as the session screen opens it: type "1" live, "2" replay. */
    private ZaiXianFuDaoListActivity lesson(String id, String type) {
        // Title, teacher and image are fixed; only the lesson id and type change between tests.
        return start(ZaiXianFuDaoListActivity.class, "title", "辅导课1", "name", "王老师", "img", "", "id", id, "type", type);
    }

    /** The button (no id of its own) that calls the screen's handler of that name. */
    private static View button(Activity a, String label) {
        // Searches the whole window for a Button whose text equals the label; if none is found the
        // result is null.
        return find(a.getWindow().getDecorView(), v -> v instanceof Button && label.equals(((Button) v).getText().toString()));
    }

    /**
     * Depth-first, parent before children, returning the first view that matches, or null when
     * none does.
     */
    private static View find(View v, java.util.function.Predicate<View> p) {
        if (p.test(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), p);
                if (f != null) return f;
            }
        return null;
    }

    private static void toast(String text) throws InterruptedException {
        // Waits until the most recent toast has this exact text.
        Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- J31 ----

    @Test
    public void j31CategoryThenSessions() throws Exception {
        ZaiXianFuDaoActivity cats = start(ZaiXianFuDaoActivity.class);
        // One row per category in the store.
        Backend.waitFor(() -> rows(cats, R.id.recyclerView) == store.list("fudao_cats").size());
        assertEquals("语文辅导", text(row(cats, R.id.recyclerView, 0), R.id.title));

        // opens returns the intent the tapped row started, which then starts the sessions screen
        // just as the app would.
        Intent i = opens(cats, row(cats, R.id.recyclerView, 0), ZaiXianFuDaoTwoActivity.class, "title", "语文辅导", "id", "1");
        ZaiXianFuDaoTwoActivity sessions = start(ZaiXianFuDaoTwoActivity.class, i);
        // Only sessions whose fenlei_id is 1 are listed.
        Backend.waitFor(() -> rows(sessions, R.id.recyclerView) == store.where("sessions", "fenlei_id", "1").size());
        View second = row(sessions, R.id.recyclerView, 1);
        assertEquals("辅导课2", text(second, R.id.title));
        // Teacher and time are shown with their labels in front.
        assertEquals("辅导老师: 李老师", text(second, R.id.teacher));
        assertEquals("在线时间: 每周六 19:00", text(second, R.id.time));
        // The session screen gets the image as a full URL: the store's base plus the file path.
        opens(sessions, second, ZaiXianFuDaoDetailsActivity.class,
                "id", "2", "title", "辅导课2", "name", "李老师", "img", store.base + "files/img.png");
    }

    /** A locked category only toasts; the teacher's page lists that teacher's sessions of every category. */
    @Test
    public void lockedCategoryAndSessionsByTeacher() throws Exception {
        ZaiXianFuDaoActivity cats = start(ZaiXianFuDaoActivity.class);
        // Three categories are seeded; the third is locked.
        Backend.waitFor(() -> rows(cats, R.id.recyclerView) == 3);
        row(cats, R.id.recyclerView, 2).performClick();
        assertEquals("你没有权限查看！！", ShadowToast.getTextOfLatestToast());
        // A locked category starts nothing.
        assertNull(shadowOf(cats).getNextStartedActivity());

        // With t_id and no category id, the list holds that teacher's sessions from every
        // category, locked ones included.
        ZaiXianFuDaoTwoActivity byTeacher = start(ZaiXianFuDaoTwoActivity.class, "title", "王老师", "t_id", "1");
        Backend.waitFor(() -> rows(byTeacher, R.id.recyclerView) == 2);
        assertEquals("辅导课1", text(row(byTeacher, R.id.recyclerView, 0), R.id.title));
        assertEquals("辅导课3（锁定）", text(row(byTeacher, R.id.recyclerView, 1), R.id.title));
    }

    // ---- J32 ----

    @Test
    public void j32SessionShowsItsListsAndOpensLiveAndReplay() throws Exception {
        // Session 1 loads its intro, its details and two lists.
        ZaiXianFuDaoDetailsActivity d = start(ZaiXianFuDaoDetailsActivity.class,
                "id", "1", "title", "辅导课1", "name", "王老师", "img", "i.png");
        Backend.waitFor(() -> rows(d, R.id.recyclerView2) == 2);
        assertEquals("<p>辅导课1介绍</p>", shadowOf((WebView) d.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
        assertEquals("<p>辅导课1详情</p>", shadowOf((WebView) d.findViewById(R.id.webViewxq)).getLastLoadDataWithBaseURL().data);

        // The zhengzai tab shows the current list.
        d.findViewById(R.id.zhengzai).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.recyclerView1).getVisibility());
        assertEquals(2, rows(d, R.id.recyclerView1));
        View upcoming = row(d, R.id.recyclerView1, 1);
        // An upcoming lesson shows its not-started mark instead of the join button.
        assertEquals(View.VISIBLE, upcoming.findViewById(R.id.weikais).getVisibility());
        assertEquals(View.GONE, upcoming.findViewById(R.id.shangke).getVisibility());
        // Joining a current lesson opens it as type "1" (live), titled with the session title and
        // the lesson name.
        opens(d, row(d, R.id.recyclerView1, 0).findViewById(R.id.shangke), ZaiXianFuDaoListActivity.class,
                "id", "101", "type", "1", "name", "王老师", "img", "i.png", "title", "辅导课1 第1讲");

        d.findViewById(R.id.wangqi).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.recyclerView2).getVisibility());
        // A past lesson opens as a replay, type "2".
        opens(d, row(d, R.id.recyclerView2, 1).findViewById(R.id.huifang), ZaiXianFuDaoListActivity.class,
                "id", "104", "type", "2");
        // the past list was a short page: load-more asks no more
        ((SmartRefreshLayout) d.findViewById(R.id.smart_refresh)).autoLoadMore();
        // Running everything queued on the main looper would make any request start; the count
        // stays at 2 because the short page ended paging.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows(d, R.id.recyclerView2));
    }

    /** A locked session shows its lists but its entries give the no-permission dialog; a locked category, code 4. */
    @Test
    public void lockedSessionAndCode4() throws Exception {
        // Session 3 is locked, yet its lists still load.
        ZaiXianFuDaoDetailsActivity locked = start(ZaiXianFuDaoDetailsActivity.class, "id", "3", "title", "t", "name", "", "img", "");
        Backend.waitFor(() -> rows(locked, R.id.recyclerView2) == 2);
        locked.findViewById(R.id.wangqi).performClick();
        row(locked, R.id.recyclerView2, 0).findViewById(R.id.huifang).performClick();
        // A locked entry starts nothing and shows a dialog instead.
        assertNull(shadowOf(locked).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("暂无权限，请联系客服开通", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // Confirming the dialog opens customer service and leaves the session screen open.
        dialog.findViewById(R.id.queding).performClick();
        assertEquals(LianXiKeFuActivity.class.getName(), shadowOf(locked).getNextStartedActivity().getComponent().getClassName());
        assertFalse(locked.isFinishing());

        ZaiXianFuDaoDetailsActivity code4 = start(ZaiXianFuDaoDetailsActivity.class, "id", "5", "title", "t", "name", "", "img", "");
        // Session 5 answers with code 4; the loading dialog is also a dialog, so the test waits
        // for a new one that has a cancel button.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != dialog // the no-permission one, not the loading one
                && ShadowDialog.getLatestDialog().findViewById(R.id.quxiao) != null);
        // With code 4 no rows load.
        assertEquals(0, rows(code4, R.id.recyclerView2));
        ShadowDialog.getLatestDialog().findViewById(R.id.quxiao).performClick();
        // Cancelling the code 4 dialog closes the screen.
        assertTrue(code4.isFinishing());
    }

    // ---- J33 ----

    @Test
    public void j33LivePollAddsOnlyNewMessagesAndStopsWithTheScreen() throws Exception {
        ZaiXianFuDaoListActivity live = lesson("101", "1");
        // Lesson 101 starts with two messages and shows the in-progress mark.
        Backend.waitFor(() -> rows(live, R.id.recyclerView) == 2);
        assertEquals(View.VISIBLE, live.findViewById(R.id.fudaozhongp).getVisibility());
        assertEquals("王老师", text(row(live, R.id.recyclerView, 1), R.id.teacher));

        // postLive adds a message to the store and returns its id, which the next poll picks up.
        String id = store.postLive("101", "3", "请看第三题");
        Backend.waitFor(() -> rows(live, R.id.recyclerView) > 2);   // one poll, 3 s
        // Exactly 3 rows after the poll: the two messages already shown are not added again.
        assertEquals(3, rows(live, R.id.recyclerView));
        View said = row(live, R.id.recyclerView, 2);
        assertEquals("请看第三题", text(said, R.id.content));
        // The new row carries the id the store gave the message.
        assertEquals(id, ((FuDaoListAdapter) ((RecyclerView) live.findViewById(R.id.recyclerView)).getAdapter()).getData().get(2).getId());

        // The polling thread is a private field, read by reflection so the test can join it.
        Field f = ZaiXianFuDaoListActivity.class.getDeclaredField("thread");
        f.setAccessible(true);
        Thread poll = (Thread) f.get(live);
        // The live screen is the last one opened; taking it out of the list first keeps tearDown
        // from destroying it a second time.
        opened.remove(opened.size() - 1).pause().stop().destroy();
        // Waits up to 2 s; the thread must have ended after the screen was destroyed.
        poll.join(2000);
        assertFalse(poll.isAlive());
    }

    /** The replay loads 15 messages a page and stops after a short page; the star toggles the favourite. */
    @Test
    public void replayPagesAndFavourite() throws Exception {
        // Lesson 103 is a replay whose first page holds 15 messages.
        ZaiXianFuDaoListActivity replay = lesson("103", "2");
        Backend.waitFor(() -> rows(replay, R.id.recyclerView) >= 15);
        assertEquals(View.VISIBLE, replay.findViewById(R.id.huigu).getVisibility());
        SmartRefreshLayout smart = replay.findViewById(R.id.smart_refresh);
        smart.autoLoadMore();
        // Load-more brings in the rest of the lesson's messages from the store.
        Backend.waitFor(() -> rows(replay, R.id.recyclerView) == store.where("chat", "list_id", "103").size());
        smart.autoLoadMore();
        shadowOf(Looper.getMainLooper()).idle();
        // 17 messages = a page of 15 + a short page of 2, after which load-more asks nothing.
        assertEquals(17, rows(replay, R.id.recyclerView));

        View star = replay.findViewById(R.id.shouchang);
        star.performClick();
        Backend.waitFor(star::isSelected);
        // A favourite records the lesson id as c_id and type "3".
        assertEquals("103", me.favourites.get(0).get("c_id"));
        assertEquals("3", me.favourites.get(0).get("type"));
        star.performClick();
        Backend.waitFor(() -> !star.isSelected());
        // The second tap removes the favourite from the store.
        assertTrue(me.favourites.isEmpty());
    }

    /** An audio row with its duration from the server plays when tapped, then the next audio row plays. */
    @Test
    public void audioPlaysOnToTheNextAudio() throws Exception {
        // Message 5 is given a server duration of 8; it is the first row.
        for (JsonElement e : store.seed.getAsJsonArray("chat"))
            if ("5".equals(Store.str(e.getAsJsonObject(), "id"))) e.getAsJsonObject().addProperty("time", 8);
        ZaiXianFuDaoListActivity replay = lesson("103", "2");
        Backend.waitFor(() -> rows(replay, R.id.recyclerView) >= 15);
        FuDaoListAdapter adapter = (FuDaoListAdapter) ((RecyclerView) replay.findViewById(R.id.recyclerView)).getAdapter();
        View first = row(replay, R.id.recyclerView, 0);
        // A duration from the server shows as given.
        assertEquals("8", text(first, R.id.l1time));
        first.findViewById(R.id.layout1).performClick();
        // Tapping the voice creates the adapter's main player.
        assertNotNull(adapter.getMediaPlayerMain());
        android.media.MediaPlayer one = adapter.getMediaPlayerMain();
        // Running the main looper lets the player finish preparing and start.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(one).getState());

        // After the first clip ends, the adapter starts the next voice on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));   // every clip lasts 60 s
        assertEquals(4, adapter.getPlayerPos());   // rows 1-3: image, text, video
        // The next voice gets a new player instead of reusing the first.
        assertNotSame(one, adapter.getMediaPlayerMain());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(adapter.getMediaPlayerMain()).getState());
    }

    /** A voice that is slow to load does not hold the list; it plays once loaded. */
    @Test
    public void slowVoiceDoesNotHoldTheList() throws Exception {
        for (JsonElement e : store.seed.getAsJsonArray("chat"))
            if ("1".equals(Store.str(e.getAsJsonObject(), "type"))) e.getAsJsonObject().addProperty("time", 8);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Backend.server().baseUrl() + "files/tone.wav"),
                new MediaInfo(60_000, 5_000));
        ZaiXianFuDaoListActivity replay = lesson("103", "2");
        Backend.waitFor(() -> rows(replay, R.id.recyclerView) >= 15);
        FuDaoListAdapter adapter = (FuDaoListAdapter) ((RecyclerView) replay.findViewById(R.id.recyclerView)).getAdapter();
        View first = row(replay, R.id.recyclerView, 0);
        // The shadow clock measures whether the tap returns before the 5 s preparation is over.
        long start = SystemClock.uptimeMillis();
        first.findViewById(R.id.layout1).performClick();
        assertTrue(SystemClock.uptimeMillis() - start < 5_000); // the main thread did not wait for the voice
        // Advancing the clock by 5 s lets preparation finish; the voice then plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(adapter.getMediaPlayerMain()).getState());
    }

    /** A voice's length measured while the list scrolls shows on that voice's row, not on the row reusing its view. */
    @Test
    public void aVoiceLengthGoesToItsOwnRow() throws Exception {
        CountDownLatch loaded = new CountDownLatch(1);
        List<android.media.MediaPlayer> measuring = new CopyOnWriteArrayList<>();
        // Players created off the main thread are the rows measuring a voice's length; the tap's
        // player is made on the main thread and is left out.
        ShadowMediaPlayer.setCreateListener((p, s) -> {
            if (Looper.myLooper() != Looper.getMainLooper()) measuring.add(p); // a row measuring its voice
        });
        // Every length lookup off the main thread blocks on the latch, so lengths stay unknown
        // while the list scrolls.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                if (Looper.myLooper() != Looper.getMainLooper()) loaded.await(); // the lengths load slowly
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the measuring thread can still see it.
                Thread.currentThread().interrupt();
            }
            // Once let go, every voice reports 60 s.
            return new MediaInfo(60_000, 0);
        });
        try {
            ZaiXianFuDaoListActivity replay = lesson("103", "2");
            Backend.waitFor(() -> rows(replay, R.id.recyclerView) >= 15);
            FuDaoListAdapter adapter = (FuDaoListAdapter) ((RecyclerView) replay.findViewById(R.id.recyclerView)).getAdapter();
            RecyclerView list = replay.findViewById(R.id.recyclerView);
            int voice = adapter.getItemCount() - 3;   // the last voice of the page (every fourth message)
            // Keeps the view holder itself, so the test can follow that view after it is rebound
            // to another row.
            RecyclerView.ViewHolder view = list.findViewHolderForAdapterPosition(voice);
            assertEquals("1", adapter.getData().get(voice).getType());
            // the user scrolls back up while its length loads, until its view shows another kind of message
            for (int k = 0; k < 100 && (view.getAdapterPosition() < 0
                    || "1".equals(adapter.getData().get(view.getAdapterPosition()).getType())); k++) {
                // Scrolls up 40 px at a time, for at most 100 steps, until the holder is rebound
                // to a row that is not a voice.
                list.scrollBy(0, -40);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The holder must be showing some row, or the checks below would say nothing.
            assertTrue(view.getAdapterPosition() >= 0);
            // Lets the blocked length lookups finish now that the view shows another message.
            loaded.countDown();
            // Each measuring player reaches END once it is released.
            Backend.waitFor(() -> measuring.stream().allMatch(p -> shadowOf(p).getState() == ShadowMediaPlayer.State.END));
            // Gives the measuring threads time to post their results before the main looper runs
            // them.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            // The reused view now shows a message that is not a voice, so a length from the old
            // voice must not show its voice layouts.
            assertEquals(View.GONE, view.itemView.findViewById(R.id.layout1).getVisibility());
            assertEquals(View.GONE, view.itemView.findViewById(R.id.layout2).getVisibility());
        } finally {
            // Releases the latch even when an assertion fails, so no measuring thread stays
            // blocked.
            loaded.countDown();
        }
    }

    /** A voice whose file cannot be loaded: the list stays up, its row shows no length, the measuring player is freed. */
    @Test
    public void anUnloadableVoiceIsLetGo() throws Exception {
        // Every load of the voice file throws, both for playing and for measuring.
        ShadowMediaPlayer.addException(DataSource.toDataSource(Backend.server().baseUrl() + "files/tone.wav"),
                new IOException("unreachable"));
        List<android.media.MediaPlayer> measuring = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((p, s) -> {
            if (Looper.myLooper() != Looper.getMainLooper()) measuring.add(p); // a row measuring its voice
        });
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // The default handler is swapped so that a crash on a measuring thread is recorded instead
        // of being lost.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            ZaiXianFuDaoListActivity replay = lesson("103", "2");
            // Waits until the list is up and at least one row has begun measuring.
            Backend.waitFor(() -> rows(replay, R.id.recyclerView) >= 15 && !measuring.isEmpty());
            Backend.waitFor(() -> !crashes.isEmpty()
                    || measuring.stream().allMatch(p -> shadowOf(p).getState() == ShadowMediaPlayer.State.END));
            // Comparing with an empty list puts any crash into the failure message.
            assertEquals(new ArrayList<Throwable>(), crashes);
            View first = row(replay, R.id.recyclerView, 0);
            // The first row, a voice, shows neither of its two layouts.
            assertEquals(View.GONE, first.findViewById(R.id.layout1).getVisibility());
            assertEquals(View.GONE, first.findViewById(R.id.layout2).getVisibility());
        } finally {
            // The previous handler is put back even if the test fails.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** An image opens the viewer at its place among the images; a video plays full screen and back leaves it. */
    @Test
    public void imageViewerAndVideoFullScreen() throws Exception {
        ZaiXianFuDaoListActivity replay = lesson("103", "2");
        Backend.waitFor(() -> rows(replay, R.id.recyclerView) >= 15);
        // Row 5 is the second image among the first page's messages.
        row(replay, R.id.recyclerView, 5).findViewById(R.id.imgcontent).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        ViewPager pager = (ViewPager) find(viewer.getWindow().getDecorView(), v -> v instanceof ViewPager);
        // The viewer pages through the 4 images of the first 15 messages and opens at index 1, the
        // image that was tapped.
        assertEquals(4, pager.getAdapter().getCount());   // the images among the first 15 messages
        assertEquals(1, pager.getCurrentItem());
        viewer.dismiss();

        ViewGroup content = replay.findViewById(android.R.id.content);
        // Full screen is measured by how many children the content view has.
        int before = content.getChildCount();
        MyVideoPlayer2 video = row(replay, R.id.recyclerView, 3).findViewById(R.id.layout6_s);
        video.getStartButton().performClick();
        // Starting the video adds a full-screen player on top of the content.
        assertEquals(before + 1, content.getChildCount());
        assertTrue(content.getChildAt(before) instanceof MyVideoPlayer2);
        // The first back leaves full screen without closing the lesson; the second closes it.
        replay.onBackPressed();
        assertEquals(before, content.getChildCount());
        assertFalse(replay.isFinishing());
        replay.onBackPressed();
        assertTrue(replay.isFinishing());
    }

    // ---- J34 ----

    @Test
    public void j34VotesShowInTheCounters() throws Exception {
        ZaiXianFuDaoListActivity live = lesson("101", "1");
        Backend.waitFor(() -> rows(live, R.id.recyclerView) == 2);
        // The counters show how many voted each way.
        TextView yes = live.findViewById(R.id.xihuan), no = live.findViewById(R.id.buxih);
        button(live, "听懂").performClick();
        Backend.waitFor(() -> "1".equals(yes.getText().toString()));
        // "1" is stored for this user on lesson 101.
        assertEquals("1", store.votes.get("101").get(me.id));

        button(live, "没听懂").performClick();
        // Voting the other way moves this user's vote: no becomes 1, yes drops back to 0.
        Backend.waitFor(() -> "1".equals(no.getText().toString()));
        assertEquals("0", yes.getText().toString());
        // The user's single entry becomes "2"; a user has one vote per lesson.
        assertEquals("2", store.votes.get("101").get(me.id));
    }

    // ---- J35 ----

    @Test
    public void j35AskAQuestion() throws Exception {
        ZaiXianFuDaoListActivity live = lesson("101", "1");
        // The questions screen is opened for the lesson's id.
        Intent i = opens(live, button(live, "查看问答"), ZaiXianFuDaoWenDaActivity.class, "id", "101");
        ZaiXianFuDaoWenDaActivity qa = start(ZaiXianFuDaoWenDaActivity.class, i);
        // Lesson 101 has two entries; row 0 is the teacher's.
        Backend.waitFor(() -> rows(qa, R.id.recyclerView) == 2);
        View teacher = row(qa, R.id.recyclerView, 0);
        assertEquals("王老师", text(teacher, R.id.name));
        assertEquals("作业请在周五前上传。", text(teacher, R.id.teacher_content));

        EditText field = qa.findViewById(R.id.editTexts);
        // Surrounding spaces are trimmed before posting.
        field.setText(" 第二题怎么做？ ");
        button(qa, "提交").performClick();
        Backend.waitFor(() -> rows(qa, R.id.recyclerView) == 3);
        // The new question shows at the top, under the signed-in user's display name.
        View mine = row(qa, R.id.recyclerView, 0);
        assertEquals("游客", text(mine, R.id.name));
        assertEquals("第二题怎么做？", text(mine, R.id.study_content));
        // The field is cleared after the question is posted.
        assertEquals("", field.getText().toString());
        List<Map<String, String>> asked = store.questions.get("101");
        assertEquals("第二题怎么做？", asked.get(asked.size() - 1).get("content"));
        // The store keeps the question at the end of the lesson's list, with the user's id as
        // u_id.
        assertEquals(me.id, asked.get(asked.size() - 1).get("u_id"));
    }

    /** A blank question is refused on the phone; the board pages by 15 and stops after a short page. */
    @Test
    public void blankQuestionAndQuestionPages() throws Exception {
        // Lesson 103 starts with 2 questions; 14 are added, making 16.
        List<Map<String, String>> board = store.questions.get("103");
        for (int k = 0; k < 14; k++) {
            Map<String, String> q = new HashMap<>();
            // Every key is set to an empty string first, so each added question has the same
            // fields as a served one.
            for (String key : Arrays.asList("id", "add_time", "zaixianfudao_list_id", "type", "u_id", "content", "status"))
                q.put(key, "");
            q.put("content", "答疑" + k);
            board.add(q);
        }
        ZaiXianFuDaoWenDaActivity qa = start(ZaiXianFuDaoWenDaActivity.class, "id", "103");
        // 15 is the first page; load-more brings the last 1.
        Backend.waitFor(() -> rows(qa, R.id.recyclerView) == 15);
        SmartRefreshLayout smart = qa.findViewById(R.id.smart_refresh);
        smart.autoLoadMore();
        Backend.waitFor(() -> rows(qa, R.id.recyclerView) == 16);
        smart.autoLoadMore();
        // After the short page, one more load-more changes nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(16, rows(qa, R.id.recyclerView));

        ((EditText) qa.findViewById(R.id.editTexts)).setText("  ");
        button(qa, "提交").performClick();
        // The blank question is refused on the phone: the toast shows at once, with no wait for
        // the server.
        assertEquals("请输入提问内容", ShadowToast.getTextOfLatestToast());
        // The store still holds 16, so nothing was posted.
        assertEquals(16, store.questions.get("103").size());
    }

    // ---- J36 ----

    @Test
    public void j36UploadHomeworkPicture() throws Exception {
        ZaiXianFuDaoListActivity live = lesson("101", "1");
        // The upload button opens a sheet that offers where to take the picture from.
        button(live, "上传作业").performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView items = (ListView) find(sheet.getWindow().getDecorView(), v -> v instanceof ListView);
        // Position 1 is the album item.
        items.performItemClick(null, 1, 1);   // 相册
        ShadowActivity.IntentForResult picker = shadowOf(live).getNextStartedActivityForResult();
        // The album opens the picture picker for a result.
        assertEquals(PictureConfig.CHOOSE_REQUEST, picker.requestCode);

        File picture = File.createTempFile("homework", ".png");
        // A few bytes that begin like a PNG header; the upload is only checked for carrying these
        // same bytes.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        try (OutputStream out = new FileOutputStream(picture)) {
            out.write(bytes);
        }
        LocalMedia picked = new LocalMedia();
        picked.setPath(picture.getPath());
        ArrayList<LocalMedia> selection = new ArrayList<>();
        selection.add(picked);
        // The picker's result is delivered as PictureSelector builds it from the selection.
        shadowOf(live).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(selection));
        toast("上传成功");
        // The user's homework for lesson 101 is stored as a URL; without the store's base it is
        // the key of the upload.
        String url = me.homework.get("101");
        // The uploaded bytes must equal the file's.
        assertArrayEquals(bytes, store.uploads.get(url.substring(store.base.length())).data);
    }

    // ---- J37 ----

    @Test
    public void j37DownloadHomework() throws Exception {
        ZaiXianFuDaoListActivity replay = lesson("103", "2");
        // Lesson 103 has homework, saved into Downloads as work.doc.
        button(replay, "下载作业").performClick();
        toast("下载成功");
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "work.doc");
        byte[] served;
        try (InputStream in = getClass().getResourceAsStream("/files/work.doc")) {
            // The resource is read in a single read, and the assertion requires that read to fill
            // the whole buffer.
            served = new byte[in.available()];
            assertEquals(served.length, in.read(served));
        }
        // The saved file must equal the served file byte for byte.
        assertArrayEquals(served, Files.readAllBytes(saved.toPath()));
    }

    /** A lesson without homework says so; an expired sign-in (code 3) goes back to the login screen. */
    @Test
    public void noHomeworkAndCode3() throws Exception {
        // Lesson 102 has no homework.
        ZaiXianFuDaoListActivity upcoming = lesson("102", "2");
        button(upcoming, "下载作业").performClick();
        toast("老师还没有布置作业");

        // A token the server answers with code 3.
        SPUtils.getInstance().put("token", "expired");
        ZaiXianFuDaoActivity cats = start(ZaiXianFuDaoActivity.class);
        // Waits for the redirect that the rejected request triggers.
        Backend.waitFor(() -> shadowOf(cats).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(cats).getNextStartedActivity().getComponent().getClassName());
        // The rejected token is cleared from preferences.
        assertEquals("", SPUtils.getInstance().getString("token"));
    }
}
