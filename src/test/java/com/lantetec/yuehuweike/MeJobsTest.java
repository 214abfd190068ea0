/*
 * Drives the signed-in user's own screens (my courses, class records, favourites, wrong answers
 * and daily sign-in) through Robolectric against the server reached through Backend. Before each
 * test it gets a fresh token and the store's user object for it. Each test seeds data either
 * through the Retrofit API or by letting detail screens report visits, then builds the screen and
 * polls with Backend.waitFor until the lists fill from the network. Assertions read both the views
 * and the user object's records, favourites, wrong, signDays and points, and rely on that object
 * reflecting the requests made during the test. The helpers at the end push the main looper
 * forward so asynchronous replies can land: row() scrolls a position into view before reading its
 * holder, and assertOpened pops the next started intent, so clicks must be checked in the order
 * they happened.
 */
package com.lantetec.yuehuweike;

import static com.lantetec.yuehuweike.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.Store;
import com.blankj.utilcode.util.SPUtils;
import com.lantetec.yuehuweike.activity.BeiSongDetailsActivity;
import com.lantetec.yuehuweike.activity.DicationDetailsActivity;
import com.lantetec.yuehuweike.activity.KeChengOneDetailsActivity;
import com.lantetec.yuehuweike.activity.LoginActivity;
import com.lantetec.yuehuweike.activity.MineChuoTiActivity;
import com.lantetec.yuehuweike.activity.MineKeChengActivity;
import com.lantetec.yuehuweike.activity.MineShangKeActivity;
import com.lantetec.yuehuweike.activity.MyShouChangActivity;
import com.lantetec.yuehuweike.activity.QianDaoActivity;
import com.lantetec.yuehuweike.activity.YueDuDetailsActivity;
import com.lantetec.yuehuweike.activity.ZaiXianFuDaoDetailsActivity;
import com.lantetec.yuehuweike.activity.ZaiXianFuDaoListActivity;
import com.lantetec.yuehuweike.activity.ZuoWenDetailsActivity;
import com.lantetec.yuehuweike.net.RetrofitClient;
import com.lantetec.yuehuweike.utils.ShangkeJiLuUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J43 my courses, J44 class records, J47 favourites, J48 wrong answers, J49 daily sign-in. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {
    /**
     * Token of the signed-in account; it is the token argument of every direct API call and of the
     * study-time reporter.
     */
    private String token;
    /**
     * Store record for that token; reading its lists is how the tests check what the screens'
     * requests changed on the server.
     */
    private Store.User user;

    /**
     * Runs before each test, so every test starts signed in with its own token.
     */
    @Before
    public void signIn() throws Exception {
        token = Backend.signedIn();
        user = Backend.server().getStore().byToken(token);
    }

    @Test
    public void myCoursesShowCoursesAndTutoringAndOpenThem() throws Exception {
        report("4", "2"); // as KeChengDetailsActivity does
        // visit waits for an absolute total, so 2 here means this is the second record, after the
        // report above.
        visit(2, ZaiXianFuDaoListActivity.class, "id", "103", "type", "2", "title", "", "name", "", "img", ""); // a replay of session 1
        MineKeChengActivity a = Robolectric.buildActivity(MineKeChengActivity.class).setup().get();
        RecyclerView courses = a.findViewById(R.id.recyclerView1), tutoring = a.findViewById(R.id.recyclerView2);
        // Rows arrive asynchronously; polling both adapters avoids asserting before either reply
        // is bound.
        Backend.waitFor(() -> count(courses) == 1 && count(tutoring) == 1);
        assertEquals("古诗朗读", text(row(courses, 0), R.id.title));
        // Only the prefix is checked because the rest of the time comes from the clock when report
        // ran.
        assertTrue(text(row(courses, 0), R.id.studyTime).startsWith("学习时间:  20"));
        row(courses, 0).performClick();
        // The course row reopens the course id that was reported (2), with type 1.
        assertOpened(a, KeChengOneDetailsActivity.class, "id", "2", "type", "1");

        a.findViewById(R.id.zaixian).performClick();
        // Switching to the tutoring tab hides the courses list's refresh container.
        assertEquals(View.GONE, a.findViewById(R.id.smart_refresh1).getVisibility());
        assertEquals("辅导课1", text(row(tutoring, 0), R.id.title));
        row(tutoring, 0).performClick();
        // The row points at tutoring course 1 rather than at the visited replay id 103.
        assertOpened(a, ZaiXianFuDaoDetailsActivity.class, "id", "1", "title", "辅导课1");
    }

    @Test
    public void classRecordsShowWhatTheScreensReportedAndOpenThem() throws Exception {
        // With no records yet the empty layout shows and the list layout stays hidden.
        MineShangKeActivity empty = Robolectric.buildActivity(MineShangKeActivity.class).setup().get();
        Backend.waitFor(() -> empty.findViewById(R.id.layout_no).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.layout_ok).getVisibility());

        // The first argument is the running total each visit must reach: 1, 2, 3, 4, and the
        // report below makes 5.
        visit(1, DicationDetailsActivity.class, "d_id", "1");
        visit(2, BeiSongDetailsActivity.class, "id", "2");
        visit(3, YueDuDetailsActivity.class, "id", "4", "title", "阅读短文4");
        visit(4, ZaiXianFuDaoListActivity.class, "id", "103", "type", "2", "title", "", "name", "", "img", ""); // a replay of session 1
        report("4", "2");
        // The second record, from the recitation screen, is stored with type "1".
        assertEquals("1", user.records.get(1).get("type"));

        MineShangKeActivity a = Robolectric.buildActivity(MineShangKeActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Five rows: four visits plus the reported course.
        Backend.waitFor(() -> count(rv) == 5);
        assertEquals(View.GONE, a.findViewById(R.id.layout_no).getVisibility());
        // The achievement line counts the same five records.
        assertEquals("我的成就： 学习新秀（累计学习0分钟，共5次）", text(a.getWindow().getDecorView(), R.id.chengJiu));
        // Rows come newest first: row 0 is the report, row 4 the first dictation visit.
        assertEquals("课程学习", text(row(rv, 0), R.id.type));
        assertEquals("背诵", text(row(rv, 3), R.id.type));
        assertEquals("听写", text(row(rv, 4), R.id.type));
        assertEquals("听写第1课", text(row(rv, 4), R.id.title));
        assertTrue(text(row(rv, 4), R.id.teacher).startsWith("授课老师："));
        // Each row reopens the screen it came from with the extras that screen was entered with;
        // the replay row opens tutoring details for course 1.
        row(rv, 0).performClick();
        assertOpened(a, KeChengOneDetailsActivity.class, "id", "2", "type", "1");
        row(rv, 1).performClick();
        assertOpened(a, ZaiXianFuDaoDetailsActivity.class, "id", "1", "title", "辅导课1");
        row(rv, 2).performClick();
        assertOpened(a, YueDuDetailsActivity.class, "id", "4", "title", "阅读短文4");
        row(rv, 3).performClick();
        assertOpened(a, BeiSongDetailsActivity.class, "id", "2");
        row(rv, 4).performClick();
        assertOpened(a, DicationDetailsActivity.class, "d_id", "1");
    }

    @Test
    public void favouritesShowFiveKindsOpenThemAndDeleteTicked() throws Exception {
        // Each pair is {type, id}; the API takes the id first and the type last. Type 0 gets two
        // entries so its tab can test select-all.
        String[][] favs = {{"0", "1"}, {"0", "2"}, {"1", "1"}, {"2", "4"}, {"3", "101"}, {"4", "2"}};
        // blockingFirst waits for each reply, so all six favourites exist before the screen loads.
        for (String[] f : favs) RetrofitClient.getInstance().getApi().app_course_collect(f[1], token, f[0]).blockingFirst();
        MyShouChangActivity a = Robolectric.buildActivity(MyShouChangActivity.class).setup().get();
        // Tab index equals favourite type: tab 0 shows recyclerView4, tab 4 shows recyclerView3.
        int[] lists = {R.id.recyclerView4, R.id.recyclerView5, R.id.recyclerView1, R.id.recyclerView2, R.id.recyclerView3};
        // Waits on the first and last lists only; the loop below checks each tab's first row after
        // opening it.
        Backend.waitFor(() -> count(a.findViewById(lists[0])) == 2 && count(a.findViewById(lists[4])) == 1);
        RecyclerView menu = a.findViewById(R.id.recyclerView);
        Class<?>[] opens = {DicationDetailsActivity.class, YueDuDetailsActivity.class, ZuoWenDetailsActivity.class,
                ZaiXianFuDaoListActivity.class, KeChengOneDetailsActivity.class};
        // Row 0 of tab 0 is id 2, the later of the two dictation favourites, so these lists also
        // run newest first.
        String[] titles = {"听写第2课", "阅读短文1", "范文4", "辅导课1 第1讲", "古诗朗读"};
        // Counts down so the loop ends on tab 0, the dictation list the manage steps below use.
        for (int tab = 4; tab >= 0; tab--) {
            row(menu, tab).performClick();
            RecyclerView rv = a.findViewById(lists[tab]);
            // The list's parent is the tab page; it must be visible once its menu item is clicked.
            assertEquals(View.VISIBLE, ((View) rv.getParent()).getVisibility());
            assertEquals(titles[tab], text(row(rv, 0), R.id.title));
            row(rv, 0).performClick();
            // Popping each intent here leaves the queue empty for the assertNull after ticking.
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(opens[tab].getName(), i.getComponent().getClassName());
        }
        // quanp4 is the manage bar for tab 0; its child at index 2 is the delete button.
        ViewGroup bar = a.findViewById(R.id.quanp4);
        RecyclerView ting = a.findViewById(R.id.recyclerView4);
        ((ViewGroup) a.findViewById(R.id.titleBar)).getChildAt(1).performClick(); // 管理
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.VISIBLE, row(ting, 1).findViewById(R.id.chenkbox).getVisibility());
        bar.getChildAt(2).performClick(); // 删除, nothing ticked: no request
        // idle gives any request time to run; no toast and still six favourites show nothing was
        // sent.
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(6, user.favourites.size());

        // In manage mode a click ticks the row instead of starting an activity.
        row(ting, 0).performClick(); // ticks instead of opening
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(row(ting, 0).findViewById(R.id.chenkbox).isSelected());
        // Select-all stays off while only one of the two rows is ticked.
        assertFalse(a.findViewById(R.id.quanxuan4).isSelected());
        a.findViewById(R.id.quanxuan4).performClick();
        assertTrue(row(ting, 1).findViewById(R.id.chenkbox).isSelected());
        bar.getChildAt(2).performClick();
        // Both type-0 favourites go, so 6 becomes 4, the bar hides and manage mode ends.
        Backend.waitFor(() -> count(ting) == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(4, user.favourites.size());
        // No favourite of type 0 remains; the other tabs' entries are untouched.
        for (Map<String, String> f : user.favourites) assertFalse("0".equals(f.get("type")));
    }

    @Test
    public void wrongAnswersShowThreeKindsOpenThemAndDeleteSelected() throws Exception {
        // Each pair is {type, id}; tx_ct takes token, id, type. Types 0, 1 and 2 fill the
        // dictation, recitation and reading tabs with 1, 1 and 2 rows.
        String[][] wrong = {{"0", "1"}, {"1", "2"}, {"2", "4"}, {"2", "5"}};
        for (String[] w : wrong) RetrofitClient.getInstance().getApi().tx_ct(token, w[1], w[0]).blockingFirst();
        MineChuoTiActivity a = Robolectric.buildActivity(MineChuoTiActivity.class).setup().get();
        RecyclerView ting = a.findViewById(R.id.recyclerView1), bei = a.findViewById(R.id.recyclerView2),
                yue = a.findViewById(R.id.recyclerView3);
        Backend.waitFor(() -> count(ting) == 1 && count(bei) == 1 && count(yue) == 2);
        assertEquals("听写第1课", text(row(ting, 0), R.id.title));
        row(ting, 0).performClick();
        assertOpened(a, DicationDetailsActivity.class, "d_id", "1");
        // zaixian shows the recitation list and kecheng the reading list; opening kecheng hides
        // the second refresh container.
        a.findViewById(R.id.zaixian).performClick();
        assertEquals("春晓", text(row(bei, 0), R.id.title));
        row(bei, 0).performClick();
        assertOpened(a, BeiSongDetailsActivity.class, "id", "2");
        a.findViewById(R.id.kecheng).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.smart_refresh2).getVisibility());
        // Reading row 0 is id 5, added last; row 1 is id 4.
        assertEquals("阅读短文5", text(row(yue, 0), R.id.title));
        row(yue, 1).performClick();
        assertOpened(a, YueDuDetailsActivity.class, "id", "4", "title", "阅读短文4");

        ((ViewGroup) a.findViewById(R.id.titleBar)).getChildAt(1).performClick(); // 管理
        ViewGroup bar = a.findViewById(R.id.quanp3);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Select-all then delete clears both reading entries: 4 becomes 2 and the dictation list
        // keeps its row.
        a.findViewById(R.id.quanxuan3).performClick();
        assertTrue(row(yue, 1).findViewById(R.id.chenkbox).isSelected());
        bar.getChildAt(2).performClick();
        Backend.waitFor(() -> count(yue) == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, user.wrong.size());
        assertEquals(1, count(ting));
    }

    @Test
    public void wrongAnswersLoadedInManageModeShowTheirCheckBoxes() throws Exception {
        // Rows bound after manage mode is switched on must also show checkboxes, not only rows
        // present when it was switched on.
        RetrofitClient.getInstance().getApi().tx_ct(token, "1", "0").blockingFirst();
        MineChuoTiActivity a = Robolectric.buildActivity(MineChuoTiActivity.class).setup().get();
        RecyclerView ting = a.findViewById(R.id.recyclerView1);
        Backend.waitFor(() -> count(ting) == 1);
        ((ViewGroup) a.findViewById(R.id.titleBar)).getChildAt(1).performClick(); // 管理
        // A second wrong answer is added on the server after manage mode starts, then a refresh
        // reloads the list with it.
        RetrofitClient.getInstance().getApi().tx_ct(token, "2", "0").blockingFirst();
        ((SmartRefreshLayout) a.findViewById(R.id.smart_refresh1)).autoRefresh();
        Backend.waitFor(() -> count(ting) == 2);
        assertEquals(View.VISIBLE, row(ting, 0).findViewById(R.id.chenkbox).getVisibility());
        assertEquals(View.VISIBLE, row(ting, 1).findViewById(R.id.chenkbox).getVisibility());
    }

    @Test
    public void signInMarksTodayOnceAndCountsDays() throws Exception {
        // A sign-in day from last month counts toward the total but falls outside the calendar
        // shown.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        user.signDays.add(new SimpleDateFormat("yyyy-MM-dd").format(lastMonth.getTime()));
        QianDaoActivity a = Robolectric.buildActivity(QianDaoActivity.class).setup().get();
        TextView num = a.findViewById(R.id.num);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // num shows 1, the last-month day, while none of this month's cells is selected.
        Backend.waitFor(() -> "1".equals(num.getText().toString()) && count(rv) > 0);
        Calendar c = Calendar.getInstance();
        int today = c.get(Calendar.DAY_OF_MONTH), days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK is 1 on Sunday, so the grid starts on Sunday and blanks pad the first week;
        // a month starting on Wednesday (4) gets 3 blanks, and with 30 days 33 cells.
        int blanks = c.get(Calendar.DAY_OF_WEEK) - 1;
        assertEquals(blanks + days, count(rv));
        for (int i = 0; i < count(rv); i++) assertFalse(row(rv, i).isSelected()); // last month's day is not shown

        View button = ((ViewGroup) a.findViewById(R.id.layout1)).getChildAt(2);
        button.performClick();
        Backend.waitFor(() -> "2".equals(num.getText().toString()));
        assertEquals("签到成功，积分+5", ShadowToast.getTextOfLatestToast());
        // Today's cell sits after the blanks: with 3 blanks and today the 15th, index 3 + 15 - 1 =
        // 17.
        assertTrue(row(rv, blanks + today - 1).isSelected());
        assertEquals(String.valueOf(today), ((TextView) row(rv, blanks + today - 1)).getText().toString());
        assertTrue(user.signDays.contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        assertEquals(5, user.points);

        // A second tap on the same day is refused: points stay 5 and signDays holds only last
        // month's day and today.
        button.performClick();
        Backend.waitFor(() -> "今天已经签到过了，明天再来吧".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, user.points);
        assertEquals(2, user.signDays.size());

        // daka switches to the other page: layout2 shows, layout1 hides and the tab is selected.
        a.findViewById(R.id.daka).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout2).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout1).getVisibility());
        assertTrue(a.findViewById(R.id.daka).isSelected());
    }

    @Test
    public void anEmptyPageEndsPagingAndKeepsTheRows() throws Exception {
        // Sixteen records of type "0" with course ids cycling 2..6, 1 fill one page of 15 and one
        // row more.
        for (int i = 1; i <= 16; i++) report("0", String.valueOf(i % 6 + 1));
        Backend.waitFor(() -> user.records.size() == 16);
        MineShangKeActivity a = Robolectric.buildActivity(MineShangKeActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        SmartRefreshLayout refresh = a.findViewById(R.id.smart_refresh);
        // The first page holds 15; load more brings the 16th; a further request gets an empty page
        // and leaves the rows; refresh goes back to the first 15.
        Backend.waitFor(() -> count(rv) == 15);
        refresh.autoLoadMore();
        Backend.waitFor(() -> count(rv) == 16);
        refresh.autoLoadMore();
        // The empty page appends nothing, so after idling the count is still 16.
        idle();
        assertEquals(16, count(rv));
        refresh.autoRefresh();
        Backend.waitFor(() -> count(rv) == 15);
    }

    @Test
    public void anEndedSessionReturnsToLogin() throws Exception {
        // The server does not know this token, so the screen's request is rejected; the screen
        // then finishes, starts login and clears the stored token.
        SPUtils.getInstance().put("token", "expired");
        MyShouChangActivity a = Robolectric.buildActivity(MyShouChangActivity.class).setup().get();
        Backend.waitFor(a::isFinishing);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("", SPUtils.getInstance().getString("token"));
    }

    // ---- helpers ----

    private static android.app.Application app() {
        // Application context used for intents and for the study-time reporter.
        return RuntimeEnvironment.getApplication();
    }

    /** Reports study time as the detail screens do from onPause, and waits until the stand-in holds it. */
    private void report(String type, String cId) throws Exception {
        // Counts before reporting so the wait can tell the new record has been stored.
        int before = user.records.size();
        // Start time in the same date-time format the detail screens send.
        String start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        ShangkeJiLuUtils.INSTANCE.shanghe(start, app(), token, cId, type, "0");
        Backend.waitFor(() -> user.records.size() > before);
    }

    /** Opens a detail screen, waits for its content, leaves it: it reports the visit. */
    private void visit(int records, Class<? extends Activity> screen, String... extras) throws Exception {
        // extras alternate key and value; an odd count would make extras[k + 1] throw
        // ArrayIndexOutOfBoundsException.
        Intent intent = new Intent(app(), screen);
        for (int k = 0; k < extras.length; k += 2) intent.putExtra(extras[k], extras[k + 1]);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, intent).setup();
        // idle lets the screen's load finish before it is left.
        idle();
        // Leaving the screen is what makes it report; the whole teardown runs so no screen stays
        // alive across visits.
        c.pause().stop().destroy();
        // Waits for the absolute total passed in, so callers give the count expected after this
        // visit.
        Backend.waitFor(() -> user.records.size() == records);
    }

    private static void assertOpened(Activity from, Class<?> screen, String... extras) {
        // Pops the oldest unchecked intent, so calls must follow the order of the clicks.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        // Extras are compared as strings.
        for (int k = 0; k < extras.length; k += 2) assertEquals(extras[k + 1], i.getStringExtra(extras[k]));
    }

    private static int count(RecyclerView rv) {
        // Counts the adapter's items, not the laid-out children, so rows off screen count too.
        return rv.getAdapter().getItemCount();
    }

    private static View row(RecyclerView rv, int i) throws InterruptedException {
        // A holder exists only for laid-out positions; scrolling then idling makes position i laid
        // out before it is read.
        rv.scrollToPosition(i);
        idle();
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static void idle() throws InterruptedException {
        // 20 rounds of 20 ms looper time, about 400 ms in all, with short real sleeps so
        // background threads can post replies between rounds.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }
}
