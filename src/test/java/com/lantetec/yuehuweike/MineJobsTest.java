/*
 * Exercises MainActivity and its three tab fragments: switching tabs, leaving with two back
 * presses, logging out through a confirm dialog, the unread-message badge, the profile and menu on
 * the mine tab, and the three message lists. Each test starts with preferences cleared, signs in
 * itself, opens the main screen with the shared main() helper and waits for network replies with
 * Backend.waitFor. Fragments are added only when their tab is first clicked, so fragment() returns
 * null until then and the tests poll for it. Store changes are made on the seeded account's user
 * object, and message() reads its messages back to check the read flags the screens set.
 */
package com.lantetec.yuehuweike;

import static com.lantetec.yuehuweike.AccountJobsTest.main;
import static com.lantetec.yuehuweike.AccountJobsTest.nextStarted;
import static com.lantetec.yuehuweike.AccountJobsTest.store;
import static com.lantetec.yuehuweike.AccountJobsTest.toast;
import static com.lantetec.yuehuweike.AccountJobsTest.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import backend.Store;
import com.blankj.utilcode.util.SPUtils;
import com.lantetec.yuehuweike.activity.LianXiKeFuActivity;
import com.lantetec.yuehuweike.activity.LoginActivity;
import com.lantetec.yuehuweike.activity.MainActivity;
import com.lantetec.yuehuweike.activity.MineChuoTiActivity;
import com.lantetec.yuehuweike.activity.MineKeChengActivity;
import com.lantetec.yuehuweike.activity.MineLiuYanActivity;
import com.lantetec.yuehuweike.activity.MineShangKeActivity;
import com.lantetec.yuehuweike.activity.MyShouChangActivity;
import com.lantetec.yuehuweike.activity.QianDaoActivity;
import com.lantetec.yuehuweike.activity.ZaiXianFuDaoWenDaActivity;
import com.lantetec.yuehuweike.activity.ZuoWenJingPingActivity;
import com.lantetec.yuehuweike.fragment.HomeFragment;
import com.lantetec.yuehuweike.fragment.MessageFragment;
import com.lantetec.yuehuweike.fragment.MineFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import static org.robolectric.Shadows.shadowOf;

/** Jobs on the main screen: tabs and leaving (J7), log out (J8), the unread badge (J10), profile and menu (J42), messages (J50). */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    @Before
    public void signedOut() {
        // Clearing preferences drops any token, so no test inherits another's sign-in.
        SPUtils.getInstance().clear();
    }

    /**
     * Returns the first fragment of the given class, or null while that tab has not been opened.
     */
    static <T extends Fragment> T fragment(MainActivity m, Class<T> c) {
        for (Fragment f : m.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return c.cast(f);
        return null;
    }

    /**
     * requireView throws if the fragment's view is not created yet, so call it only once the
     * fragment is found.
     */
    static RecyclerView list(Fragment f, int id) {
        return f.requireView().findViewById(id);
    }

    /**
     * Returns the seeded account's first message whose type and chosen field both match, or null.
     */
    static Map<String, String> message(String type, String field, String value) {
        for (Map<String, String> m : store().byMobile("13800000000").messages)
            if (m.get("type").equals(type) && m.get(field).equals(value)) return m;
        return null;
    }

    @Test
    public void tabsSwitchAndBackTwiceLeaves() throws Exception {
        Backend.signedIn();
        MainActivity m = main().get();
        m.findViewById(R.id.message).performClick();
        // Each tab click adds its fragment on first use and hides the one shown before.
        Backend.waitFor(() -> fragment(m, MessageFragment.class) != null);
        assertTrue(fragment(m, HomeFragment.class).isHidden());
        assertFalse(fragment(m, MessageFragment.class).isHidden());
        m.findViewById(R.id.mine).performClick();
        Backend.waitFor(() -> fragment(m, MineFragment.class) != null);
        assertTrue(fragment(m, MessageFragment.class).isHidden());
        m.findViewById(R.id.home).performClick();
        Backend.waitFor(() -> fragment(m, MineFragment.class).isHidden());
        assertFalse(fragment(m, HomeFragment.class).isHidden());

        // The first back press only warns with a toast; the second finishes the activity.
        m.onBackPressed();
        assertEquals("再按一次退出", toast());
        assertFalse(m.isFinishing());
        m.onBackPressed();
        assertTrue(m.isFinishing());
    }

    @Test
    public void logOutAsksThenClearsTheTokenAndShowsTheLogin() throws Exception {
        Backend.signedIn();
        MainActivity m = main().get();
        m.findViewById(R.id.mine).performClick();
        Backend.waitFor(() -> fragment(m, MineFragment.class) != null);
        // tuichu is the log-out entry on the mine tab; clicking it opens the confirm dialog.
        View logOut = fragment(m, MineFragment.class).requireView().findViewById(R.id.tuichu);
        logOut.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(m.getString(R.string.tuiChu), ((TextView) ask.findViewById(R.id.title)).getText().toString());
        // Cancelling closes the dialog and leaves the stored token equal to the account's token.
        ask.findViewById(R.id.quxiao).performClick();
        assertFalse(ask.isShowing());
        assertEquals(store().byMobile("13800000000").token, SPUtils.getInstance().getString("token"));

        logOut.performClick();
        // Confirming clears the token, starts login and finishes the main screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
        waitStarted(LoginActivity.class);
        assertEquals("", SPUtils.getInstance().getString("token"));
        assertTrue(m.isFinishing());
    }

    @Test
    public void badgeShowsTheUnreadCountAndHidesAtZero() throws Exception {
        Backend.signedIn();
        ActivityController<MainActivity> c = main();
        MainActivity m = c.get();
        View badge = m.findViewById(R.id.rxnumP);
        // The badge appears once the unread count arrives; the seeded account has 4 unread.
        Backend.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("4", ((TextView) badge.findViewById(R.id.msgNum)).getText().toString());

        // is_read "0" marks a message read, as the message-opening test confirms; with all read
        // the count drops to zero.
        for (Map<String, String> msg : store().byMobile("13800000000").messages) msg.put("is_read", "0");
        // Pause and resume make the screen ask for the count again, and at zero the badge hides.
        c.pause().resume();
        Backend.waitFor(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void profileAndMenuShowAndEachMenuTypeOpensItsScreen() throws Exception {
        Backend.signedIn();
        MainActivity m = main().get();
        m.findViewById(R.id.mine).performClick();
        Backend.waitFor(() -> fragment(m, MineFragment.class) != null);
        MineFragment f = fragment(m, MineFragment.class);
        RecyclerView menu = list(f, R.id.recyclerView);
        TextView name = f.requireView().findViewById(R.id.userName);
        // Waits for all seven menu items, the user name and the seventh row's holder, since the
        // loop below clicks every row.
        Backend.waitFor(() -> menu.getAdapter().getItemCount() == 7 && name.getText().length() > 0
                && menu.findViewHolderForAdapterPosition(6) != null);
        Store.User u = store().byMobile("13800000000");
        assertEquals(u.username, name.getText().toString());
        assertEquals(u.mobile, ((TextView) f.requireView().findViewById(R.id.phone)).getText().toString());
        assertEquals("注册时间: " + u.add_time, ((TextView) f.requireView().findViewById(R.id.time)).getText().toString());
        assertEquals("我的课程", ((TextView) menu.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title)).getText().toString());

        // screens[] lists the activity each menu position must start, in menu order.
        Class<?>[] screens = {MineKeChengActivity.class, MineShangKeActivity.class, MyShouChangActivity.class,
                MineChuoTiActivity.class, QianDaoActivity.class, LianXiKeFuActivity.class, MineLiuYanActivity.class};
        // Drains intents started earlier so each click below is matched with its own.
        while (nextStarted() != null) { }
        for (int i = 0; i < screens.length; i++) {
            menu.findViewHolderForAdapterPosition(i).itemView.performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        // daka is a second route to the sign-in screen.
        f.requireView().findViewById(R.id.daka).performClick();
        assertEquals(QianDaoActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void messagesShowThreeTabsAndOpeningOneMarksItRead() throws Exception {
        Backend.signedIn();
        MainActivity m = main().get();
        m.findViewById(R.id.message).performClick();
        Backend.waitFor(() -> fragment(m, MessageFragment.class) != null);
        MessageFragment f = fragment(m, MessageFragment.class);
        RecyclerView system = list(f, R.id.recyclerView1), teacher = list(f, R.id.recyclerView2),
                essay = list(f, R.id.recyclerView3);
        // msgNum shows the teacher tab's unread count, zuowenmsgNum the essay tab's.
        TextView teacherCount = f.requireView().findViewById(R.id.msgNum);
        Backend.waitFor(() -> system.getAdapter().getItemCount() == 2 && teacher.getAdapter().getItemCount() == 2
                && essay.getAdapter().getItemCount() == 2 && system.findViewHolderForAdapterPosition(0) != null);
        assertEquals("2", teacherCount.getText().toString());
        assertEquals("2", ((TextView) f.requireView().findViewById(R.id.zuowenmsgNum)).getText().toString());

        View row = system.findViewHolderForAdapterPosition(0).itemView;
        TextView content = row.findViewById(R.id.content), expand = row.findViewById(R.id.zankaiBtn);
        // A system row starts clamped to 2 lines; expanding sets 100 and the button reads 收起.
        assertEquals(2, content.getMaxLines());
        expand.performClick();
        assertEquals(100, content.getMaxLines());
        assertEquals("[收起]", expand.getText().toString());

        f.requireView().findViewById(R.id.daoship).performClick();
        // Switching to the teacher tab hides the system list's refresh container.
        assertEquals(View.GONE, f.requireView().findViewById(R.id.smart_refresh1).getVisibility());
        Backend.waitFor(() -> teacher.findViewHolderForAdapterPosition(0) != null);
        View first = teacher.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, first.findViewById(R.id.moremsg).getVisibility());
        assertEquals("李老师回复了你的提问", ((TextView) first.findViewById(R.id.title)).getText().toString());
        // Drained so waitStarted below sees the intent from this click.
        while (nextStarted() != null) { }
        first.performClick();
        // Opening a teacher reply opens the Q&A screen for its list id and marks that message read
        // on the server.
        assertEquals("105", waitStarted(ZaiXianFuDaoWenDaActivity.class).getStringExtra("id"));
        Backend.waitFor(() -> "0".equals(message("1", "zaixianfudao_list_id", "105").get("is_read")));

        f.requireView().findViewById(R.id.zuowenp).performClick();
        Backend.waitFor(() -> essay.findViewHolderForAdapterPosition(0) != null);
        essay.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("2", waitStarted(ZuoWenJingPingActivity.class).getStringExtra("id"));
        // Opening an essay message marks only that teacher's message read; teacher 1's stays
        // unread.
        Backend.waitFor(() -> "0".equals(message("2", "teacher_id", "2").get("is_read")));
        assertEquals("1", message("2", "teacher_id", "1").get("is_read"));
    }

    @Test
    public void systemMessagesLoadPageByPageUntilTheLastPage() throws Exception {
        Backend.signedIn();
        // Sixteen copies of the first message with new ids make 18 system messages: 15 on page
        // one, 3 on page two and none on page three.
        for (int i = 0; i < 16; i++) {
            Map<String, String> msg = new HashMap<>(store().byMobile("13800000000").messages.get(0));
            msg.put("id", "m" + i);
            store().byMobile("13800000000").messages.add(msg);
        }
        MainActivity m = main().get();
        m.findViewById(R.id.message).performClick();
        Backend.waitFor(() -> fragment(m, MessageFragment.class) != null);
        MessageFragment f = fragment(m, MessageFragment.class);
        RecyclerView system = list(f, R.id.recyclerView1);
        SmartRefreshLayout refresh = f.requireView().findViewById(R.id.smart_refresh1);
        Backend.waitFor(() -> system.getAdapter().getItemCount() == 15);
        refresh.autoLoadMore();
        Backend.waitFor(() -> system.getAdapter().getItemCount() == 18);
        // The refresh layout's child at index 1 is the view whose visibility shows a load-more in
        // progress.
        View spinner = refresh.getChildAt(1);
        refresh.autoLoadMore(); // page 3 is empty: no more data
        // The spinner shows while the empty third page is requested and hides when it arrives.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        Backend.waitFor(() -> spinner.getVisibility() == View.GONE);
        // After the empty page paging has ended, so load more shows nothing and the count stays
        // 18.
        refresh.autoLoadMore();
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals(18, system.getAdapter().getItemCount());
    }

    /** Opens tab id, leaves the app while its requests wait on the stand-in, then lets the replies come. */
    private static void leaveWhileTabLoads(int id) throws Exception {
        // Signs in and opens the main screen; settle lets startup requests finish so only the
        // tab's requests are caught by the wait below.
        Backend.signedIn();
        ActivityController<MainActivity> c = main();
        AccountJobsTest.settle();
        Backend.leaveWhileRepliesWait(() -> {
            c.get().findViewById(id).performClick();
            // Idling sends the click's requests before the screen is torn down.
            shadowOf(Looper.getMainLooper()).idle();
            // The two tests below assert nothing themselves; they depend on what
            // Backend.leaveWhileRepliesWait checks once the held replies come.
            c.pause().stop().destroy();
        });
    }

    @Test
    public void leavingWhileTheProfileLoadsDropsTheReply() throws Exception {
        leaveWhileTabLoads(R.id.mine);
    }

    @Test
    public void leavingWhileMessagesLoadDropsTheReply() throws Exception {
        leaveWhileTabLoads(R.id.message);
    }

    @Test
    public void anExpandedMessageRowShownForAnotherMessageIsCollapsed() throws Exception {
        Backend.signedIn();
        // Thirteen long copies plus the two seeded system messages fill the first page of 15; 40
        // repetitions make each row tall enough that scrolling recycles the first row's view.
        for (int i = 0; i < 13; i++) {
            Map<String, String> msg = new HashMap<>(store().byMobile("13800000000").messages.get(0));
            msg.put("id", "m" + i);
            msg.put("content", new String(new char[40]).replace("\0", "本周六晚有新的在线辅导课。"));
            store().byMobile("13800000000").messages.add(msg);
        }
        MainActivity m = main().get();
        m.findViewById(R.id.message).performClick();
        Backend.waitFor(() -> fragment(m, MessageFragment.class) != null);
        RecyclerView system = list(fragment(m, MessageFragment.class), R.id.recyclerView1);
        // Holder 0 must exist before its views are read.
        Backend.waitFor(() -> system.getAdapter().getItemCount() == 15 && system.findViewHolderForAdapterPosition(0) != null);
        View first = system.findViewHolderForAdapterPosition(0).itemView;
        TextView content = first.findViewById(R.id.content), expand = first.findViewById(R.id.zankaiBtn);
        expand.performClick();
        assertEquals(100, content.getMaxLines());

        // Scrolls 60 px at a time, up to 40 times, until the first row's view is attached again at
        // a later position, that is, reused for another message.
        for (int i = 0; i < 40 && (first.getParent() != system || system.getChildAdapterPosition(first) <= 0); i++) {
            system.scrollBy(0, 60);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(system.getChildAdapterPosition(first) > 0);
        // The reused view is back to 2 lines and 展开, so the expanded state did not carry over to
        // another message.
        assertEquals(2, content.getMaxLines());
        assertEquals("[展开]", expand.getText().toString());
    }
}
