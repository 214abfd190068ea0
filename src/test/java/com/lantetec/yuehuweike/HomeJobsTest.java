/*
 * Robolectric tests cover the home tab of MainActivity, its material shortcut pages, the paged
 * course list, the small, free and big column screens, and the course overview, all against the
 * Backend test server. setUp signs in and keeps the server's Store; tests edit its seed JSON or a
 * user's records before a screen starts, so that screen's requests see the change. The home helper
 * waits until the eight navigation rows are bound before returning the home fragment's view. Other
 * tests build screens directly, through Backend.start or launch with extras, and check each click
 * through Backend.opens, which asserts the started activity and its extras.
 */
package com.lantetec.yuehuweike;

import static com.lantetec.yuehuweike.Backend.launch;
import static com.lantetec.yuehuweike.Backend.list;
import static com.lantetec.yuehuweike.Backend.opens;
import static com.lantetec.yuehuweike.Backend.row;
import static com.lantetec.yuehuweike.Backend.rows;
import static com.lantetec.yuehuweike.Backend.start;
import static com.lantetec.yuehuweike.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import backend.Store;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.lantetec.coteya.data.Home8;
import com.lantetec.yuehuweike.activity.*;
import com.lantetec.yuehuweike.adapter.Home8Adapter;
import com.lantetec.yuehuweike.adapter.MyFragmentPagerAdapter;
import com.lantetec.yuehuweike.fragment.HomeNextFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J9, J11-J15: the home page, its material shortcuts, courses, columns and a course overview. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * The server's live store; edits to seed or to user records take effect on the next request a
     * screen makes.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        Backend.signedIn();
        store = Backend.server().getStore();
    }

    private static String rowText(View root, int id, int pos, int textId) throws InterruptedException {
        return text(row(root, id, pos), textId);
    }

    /**
     * The decor view lets the Backend view helpers search the whole window.
     */
    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Records that the guest last studied this chapter of the course (as the lesson screen reports it). */
    private void studied(String courseId, String chapterId) {
        // A type "4" record carries the course id and chapter id; the overview screen reads such
        // records to decide which chapter to mark.
        Map<String, String> r = new HashMap<>();
        r.put("type", "4");
        r.put("c_id", courseId);
        r.put("chapter_id", chapterId);
        store.byMobile("13800000000").records.add(r);
    }

    private static boolean marked(View v, int pos) {
        RecyclerView.ViewHolder h = list(v, R.id.recyclerViewMuLu).findViewHolderForAdapterPosition(pos);
        // A position that is not yet laid out gives a null holder and counts as unmarked, so
        // waitFor can keep polling until the row binds.
        return h != null && h.itemView.findViewById(R.id.tv_isplays).getVisibility() == View.VISIBLE;
    }

    /** Adds n courses (ids 100.., with no chapters) of the given type to the catalogue. */
    private void addCourses(int n, String type) {
        // Each new id is 100 plus the array's current size, so it grows by one per added course:
        // with n seeded courses, the first added gets id 100 + n. %<d reuses that id in the name.
        JsonArray t = store.seed.getAsJsonArray("courses");
        for (int i = 0; i < n; i++)
            t.add(new JsonParser().parse(String.format("{\"id\":\"%d\",\"zhuan_id\":\"9\",\"ke_name\":\"加课%<d\",\"banar\":\"\","
                    + "\"bfl\":\"1\",\"desc\":\"\",\"type\":\"%s\",\"open\":\"1\",\"sc\":\"60\",\"chapters\":[]}", 100 + t.size(), type)));
    }

    /** MainActivity as the signed-in start shows it, its home tab loaded; answers the home fragment's view. */
    private static View home(MainActivity main) throws InterruptedException {
        // The first fragment held by the support manager is the home tab; its rows are counted
        // only after its reply arrives.
        View home = main.getSupportFragmentManager().getFragments().get(0).getView();
        Backend.waitFor(() -> rows(home, R.id.recyclerView) == 8);
        return home;
    }

    // ---- J9 ----

    @Test
    public void homeFillsEverySectionAndRoutesEachEntry() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View home = home(main);
        // The banner's first child is a ViewPager; its adapter holds two banner pages.
        assertEquals(2, ((ViewPager) ((ViewGroup) home.findViewById(R.id.cb_banner_my)).getChildAt(0)).getAdapter().getCount());
        assertEquals("大专栏", text(home, R.id.menu1));
        assertEquals("免费专栏", text(home, R.id.menu3));
        assertEquals("推荐四", text(home, R.id.beiyong4));
        assertEquals("免费体验专栏", text(home, R.id.title11));
        assertEquals("阅读大专栏", rowText(home, R.id.recyclerView2, 0, R.id.title21));
        assertEquals(2, rows(home, R.id.recyclerView3));
        assertEquals("识字入门", rowText(home, R.id.recyclerView4, 0, R.id.title));
        assertEquals("10分钟", rowText(home, R.id.recyclerView4, 0, R.id.time));
        assertEquals(3, rows(home, R.id.recyclerView5));
        assertEquals(3, rows(home, R.id.recyclerView6));
        assertEquals("小学作文精批", rowText(home, R.id.recyclerView7, 0, R.id.title));
        assertEquals(3, rows(home, R.id.recyclerView8));
        assertEquals(View.VISIBLE, home.findViewById(R.id.cb_banner_2).getVisibility());

        // The first five navigation rows open these screens in this order, with no extras checked.
        Class<?>[] nav = {DictationActivity.class, BeiSongActivity.class, YueDuActivity.class, ZuoWenFActivity.class,
                ZaiXianFuDaoActivity.class};
        for (int i = 0; i < nav.length; i++) opens(main, row(home, R.id.recyclerView, i), nav[i]);
        // Rows 5 to 7 also pass extras, which opens checks by name and value.
        opens(main, row(home, R.id.recyclerView, 5), KeChengStudyActivity.class, "zhuan_id", "0", "load_type", "0");
        opens(main, row(home, R.id.recyclerView, 6), TeacherActivity.class, "id", "0");
        opens(main, row(home, R.id.recyclerView, 7), XueXiZiLiaoActivity.class, "title", "学习资料");
        // The free-column entry opens the column screen with column id "5" and the mianfei flag
        // set to true.
        assertTrue(opens(main, home.findViewById(R.id.tonglan), ZhuanLanDetailsActivity.class, "id", "5")
                .getBooleanExtra("mianfei", false));
        opens(main, row(home, R.id.recyclerView2, 1), ZhuanLanDetailsDaActivity.class, "id", "4");
        opens(main, row(home, R.id.recyclerView3, 0), ZhuanLanDetailsActivity.class, "id", "1");
        opens(main, row(home, R.id.recyclerView4, 0), KeChengOneDetailsActivity.class, "id", "1", "type", "0");
        opens(main, row(home, R.id.recyclerViewbeiyong2, 0), KeChengOneDetailsActivity.class, "id", "6", "type", "0");
        opens(main, row(home, R.id.recyclerView6, 1), ZaiXianFuDaoDetailsActivity.class, "id", "2", "title", "辅导课2", "name", "");
        opens(main, home.findViewById(R.id.more6), ZaiXianFuDaoActivity.class);
        opens(main, row(home, R.id.recyclerView7, 1), TeacherActivity.class, "id", "2");
        opens(main, row(home, R.id.recyclerView8, 0), TeacherDetailsActivity.class, "id", "1");
        opens(main, home.findViewById(R.id.more8), TeacherActivity.class, "id", "0");
    }

    @Test
    public void lockedHomeItemsOnlyToastAndPullToRefreshHidesEmptiedSections() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View home = home(main);
        // A locked course only toasts.
        row(home, R.id.recyclerView4, 2).performClick(); // 成语故事, open "0"
        assertEquals("你没有权限查看！！", ShadowToast.getTextOfLatestToast());
        // Resetting toasts proves the second message is new and not left over from the first
        // click.
        ShadowToast.reset();
        row(home, R.id.recyclerView6, 2).performClick(); // 辅导课3 in a locked category
        assertEquals("你没有权限查看！！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Emptying these four seed arrays and refreshing should hide the sections fed by them,
        // while layoutp2 stays visible.
        for (String k : new String[]{"tl", "dzl", "sp_course", "zx_list"}) store.seed.getAsJsonObject("home").add(k, new JsonArray());
        ((SmartRefreshLayout) home.findViewById(R.id.smart_refresh)).autoRefresh();
        Backend.waitFor(() -> home.findViewById(R.id.layoutp1).getVisibility() == View.GONE);
        for (int id : new int[]{R.id.tonglP, R.id.layoutp3, R.id.layoutp9}) assertEquals(View.GONE, home.findViewById(id).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.layoutp2).getVisibility());
    }

    @Test
    public void leavingHomeWhileItLoadsDropsTheReply() throws Exception {
        // The whole MainActivity lifecycle, through destroy, runs inside the lambda given to
        // Backend.leaveWhileRepliesWait; the test has no assertion of its own, so it fails only if
        // something throws.
        Backend.leaveWhileRepliesWait(() ->
                Robolectric.buildActivity(MainActivity.class).setup().visible().pause().stop().destroy());
    }

    @Test
    public void teacherCarouselHighlightStaysOffOtherRowsAndARefreshKeepsItsRows() throws Exception {
        // Four more teacher ids are appended, one of them a duplicate; with the three seeded
        // teachers the carousel shows 3 + 4 = 7 rows.
        for (String id : new String[]{"1", "2", "3", "1"}) store.seed.getAsJsonObject("home").getAsJsonArray("teacher").add(id);
        View home = home(Robolectric.buildActivity(MainActivity.class).setup().visible().get());
        RecyclerView carousel = list(home, R.id.recyclerView8);
        Backend.waitFor(() -> rows(home, R.id.recyclerView8) == 7 && carousel.findViewHolderForAdapterPosition(0) != null);
        // Only the row at position 0 starts with the highlight.
        assertEquals(View.VISIBLE, carousel.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lp).getVisibility());
        for (int p = 1; p <= 7; p++) {
            // Scrolling through every position, with p % 7 wrapping the last step back to 0, makes
            // rows get bound again at new positions, and none of them may keep a highlight.
            carousel.scrollToPosition(p % 7);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            for (int i = 0; i < carousel.getChildCount(); i++) {
                RecyclerView.ViewHolder h = carousel.getChildViewHolder(carousel.getChildAt(i));
                // Position 0 is skipped because it may carry the highlight.
                if (h.getAdapterPosition() == 0) continue;
                assertEquals(View.GONE, h.itemView.findViewById(R.id.lp).getVisibility());
                assertEquals(View.GONE, h.itemView.findViewById(R.id.beijing).getVisibility());
            }
        }

        Home8Adapter adapter = (Home8Adapter) carousel.getAdapter();
        List<Home8> teachers = new ArrayList<>(adapter.getData());
        // Passing a copy of the adapter's own data, then the same list with one extra teacher,
        // must leave exactly 8 items: seven plus one.
        adapter.upData(teachers);
        teachers.add(teachers.get(0));
        adapter.upData(teachers); // the same list again, one longer
        assertEquals(8, adapter.getItemCount());
    }

    // ---- J11 ----

    private static RecyclerView materials(View home, int tab) {
        MyFragmentPagerAdapter pages = (MyFragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.mViewPager)).getAdapter();
        // getItem returns the page fragment; its view exists only once the pager has created that
        // page, so callers wait for it first.
        return pages.getItem(tab).getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void materialShortcutOpensTheFileWithStorageAccess() throws Exception {
        // Storage permission is granted before launch, so the click goes straight to the file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View home = home(main);
        // The column bar holds three headers; clicking the second one switches the pager to page
        // 1.
        Backend.waitFor(() -> ((ViewGroup) home.findViewById(R.id.mColumnContent)).getChildCount() == 3);
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.mColumnContent)).getChildAt(1)).getChildAt(0).performClick();
        assertEquals(1, ((ViewPager) home.findViewById(R.id.mViewPager)).getCurrentItem());
        RecyclerView junior = materials(home, 1);
        Backend.waitFor(() -> junior.findViewHolderForAdapterPosition(1) != null);
        assertEquals("初中试卷2.pdf", ((TextView) junior.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.conte)).getText().toString());
        // The file is opened by name and URL, the URL built on the store's base address.
        opens(main, junior.findViewHolderForAdapterPosition(1).itemView, ZhiLiaoQuActivity.class,
                "fileName", "初中试卷2.pdf", "fileUrl", store.base + "files/doc.pdf");
    }

    @Test
    public void materialShortcutWithoutAccessAsksForItAndALockedOneOpensCustomerService() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View home = home(main);
        // Waiting for page 2's four rows ensures all the material pages have loaded before the
        // first one is clicked.
        Backend.waitFor(() -> materials(home, 2).getAdapter() != null && materials(home, 2).getAdapter().getItemCount() == 4);
        RecyclerView primary = materials(home, 0);
        Backend.waitFor(() -> primary.findViewHolderForAdapterPosition(0) != null);
        primary.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Without storage permission the click requests it with request code 1. Robolectric
        // records that request as a started activity with the permission action, and nothing else
        // starts after it.
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedActivity());

        ((ViewPager) home.findViewById(R.id.mViewPager)).setCurrentItem(2);
        RecyclerView locked = materials(home, 2);
        Backend.waitFor(() -> locked.findViewHolderForAdapterPosition(0) != null);
        opens(main, locked.findViewHolderForAdapterPosition(0).itemView, LianXiKeFuActivity.class);
        assertEquals(main.getString(R.string.noQuanXianxz), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void materialPagesComeBackWhenTheSystemRebuildsTheScreen() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup().visible();
        View home = home(c.get());
        Backend.waitFor(() -> materials(home, 2).getAdapter() != null && materials(home, 2).getAdapter().getItemCount() == 4);
        Bundle state = new Bundle();
        c.saveInstanceState(state);
        // Round-tripping the saved state through a Parcel keeps only what survives parcelling, as
        // when the process is killed and recreated.
        Parcel p = Parcel.obtain(); // as the system keeps it while the process is gone
        state.writeToParcel(p, 0);
        p.setDataPosition(0);
        Bundle kept = p.readBundle(MainActivity.class.getClassLoader());
        p.recycle();
        c.pause().stop().destroy();

        // The activity is rebuilt from the kept bundle. The home fragment's child manager must
        // restore the three material pages, and the third must reload its four rows.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup(kept).visible().get();
        List<HomeNextFragment> pages = new ArrayList<>(); // those of the home tab brought back
        for (androidx.fragment.app.Fragment g : again.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments())
            if (g instanceof HomeNextFragment) pages.add((HomeNextFragment) g);
        assertEquals(3, pages.size());
        Backend.waitFor(() -> pages.get(2).getView() != null);
        assertEquals(4, rows(pages.get(2).getView(), R.id.recyclerView));
    }

    // ---- J12 ----

    @Test
    public void coursesLoadMoreToTheLastPageSearchAndOpenAnOverview() throws Exception {
        // Six extra type "0" courses make the list one page of 15 rows plus a second page of 1.
        addCourses(6, "0");
        KeChengStudyActivity a = start(KeChengStudyActivity.class, "zhuan_id", "0", "load_type", "0");
        View v = root(a);
        Backend.waitFor(() -> rows(v, R.id.recyclerView) == 15);
        assertEquals("识字入门", rowText(v, R.id.recyclerView, 0, R.id.title));
        assertEquals("视频", rowText(v, R.id.recyclerView, 0, R.id.typetext));
        SmartRefreshLayout smart = v.findViewById(R.id.smart_refresh);
        smart.autoLoadMore();
        Backend.waitFor(() -> rows(v, R.id.recyclerView) == 16);
        // Fifteen more courses are added after the short page; load-more must still request
        // nothing, so the count stays at 16. The sleep gives any stray request time to show up.
        addCourses(15, "0");
        smart.autoLoadMore(); // a short page was the last: no further request
        Thread.sleep(500);
        Backend.waitFor(() -> rows(v, R.id.recyclerView) == 16);

        ((EditText) v.findViewById(R.id.editTexts)).setText(" 古诗 ");
        ((EditText) v.findViewById(R.id.editTexts)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.waitFor(() -> rows(v, R.id.recyclerView) == 1);
        assertEquals("音频", rowText(v, R.id.recyclerView, 0, R.id.typetext));
        // The audio course opens its overview with type "1".
        opens(a, row(v, R.id.recyclerView, 0), KeChengOneDetailsActivity.class, "id", "2", "type", "1");
    }

    // ---- J13, J14 ----

    @Test
    public void smallColumnShowsIntroCoursesAndRecommendations() throws Exception {
        // Column "1" shows its name, lesson count and a count of 100; its chapter tab lists
        // courses that open their overviews.
        ZhuanLanDetailsActivity a = start(ZhuanLanDetailsActivity.class, "id", "1");
        View v = root(a);
        Backend.waitFor(() -> text(v, R.id.j_name).equals("字词小专栏"));
        assertEquals("共 2 课", text(v, R.id.zhangjie_num));
        assertEquals("100", text(v, R.id.num));
        v.findViewById(R.id.mulu).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.layout2).getVisibility());
        assertEquals("古诗朗读", rowText(v, R.id.recyclerViewMuLu, 1, R.id.title21));
        assertEquals("音频", rowText(v, R.id.recyclerViewMuLu, 1, R.id.typetext));
        opens(a, row(v, R.id.recyclerViewMuLu, 1), KeChengOneDetailsActivity.class, "id", "2", "type", "1");
        // The recommendation tab lists one other small column, which opens in the same screen
        // type.
        v.findViewById(R.id.tuijian).performClick();
        assertEquals(1, rows(v, R.id.recyclerViewTuiJian));
        assertEquals("古诗小专栏", rowText(v, R.id.recyclerViewTuiJian, 0, R.id.title));
        opens(a, row(v, R.id.recyclerViewTuiJian, 0), ZhuanLanDetailsActivity.class, "id", "2");
    }

    @Test
    public void freeColumnListsChaptersThatOpenTheLesson() throws Exception {
        // With mianfei set, the same screen counts in sections and lists chapters that open the
        // lesson screen directly.
        ZhuanLanDetailsActivity a = start(ZhuanLanDetailsActivity.class, "id", "5", "mianfei", true);
        View v = root(a);
        Backend.waitFor(() -> text(v, R.id.zhangjie_num).equals("共 4 节"));
        assertEquals("免费体验专栏", text(v, R.id.j_name));
        v.findViewById(R.id.mulu).performClick();
        assertEquals("第1节 儿歌欣赏", rowText(v, R.id.recyclerViewMuLu, 0, R.id.title));
        // A chapter row passes the course id, the lesson type, the chapter id and a cover image
        // URL; row 3 opens a different course, "10", with type "1".
        opens(a, row(v, R.id.recyclerViewMuLu, 0), KeChengDetailsActivity.class,
                "id", "9", "type", "2", "chapter_id", "91", "img", store.base + "files/img.png");
        opens(a, row(v, R.id.recyclerViewMuLu, 3), KeChengDetailsActivity.class, "id", "10", "type", "1", "chapter_id", "102");
        v.findViewById(R.id.tuijianxi).performClick();
        assertEquals(2, rows(v, R.id.recyclerViewTuiJian));
        opens(a, row(v, R.id.recyclerViewTuiJian, 0), ZhuanLanDetailsActivity.class, "id", "1");
    }

    @Test
    public void bigColumnShowsIntroCoursesAndRecommendations() throws Exception {
        // The big-column screen shows column "3" and its courses. A recommended column marked as
        // not yet opened still opens its detail screen.
        ZhuanLanDetailsDaActivity a = start(ZhuanLanDetailsDaActivity.class, "id", "3");
        View v = root(a);
        Backend.waitFor(() -> text(v, R.id.j_name).equals("阅读大专栏"));
        assertEquals("共 2 课", text(v, R.id.zhangjie_num));
        assertEquals("174", text(v, R.id.num));
        v.findViewById(R.id.mulu).performClick();
        assertEquals("阅读方法", rowText(v, R.id.recyclerViewMuLu, 0, R.id.title21));
        opens(a, row(v, R.id.recyclerViewMuLu, 1), KeChengOneDetailsActivity.class, "id", "6", "type", "0");
        v.findViewById(R.id.tuijian).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.layout4).getVisibility());
        assertEquals("写作大专栏（未开通）", rowText(v, R.id.recyclerViewTuiJian, 0, R.id.title));
        opens(a, row(v, R.id.recyclerViewTuiJian, 0), ZhuanLanDetailsDaActivity.class, "id", "4");
    }

    // ---- J15 ----

    @Test
    public void overviewMarksTheCurrentChapterLoadsMoreRecommendationsAndOpensALesson() throws Exception {
        // Chapter 12 is recorded as studied before launch, and 11 extra courses fill the first
        // recommendation page to 15, so one load-more adds exactly one more row.
        studied("1", "12");
        addCourses(11, "0");
        ActivityController<KeChengOneDetailsActivity> c = launch(KeChengOneDetailsActivity.class, "id", "1", "type", "0");
        KeChengOneDetailsActivity a = c.get();
        View v = root(a);
        Backend.waitFor(() -> text(v, R.id.j_name).equals("识字入门") && rows(v, R.id.recyclerViewTuiJian) == 15);
        assertEquals("共 2 节", text(v, R.id.zhangjie_num));
        assertEquals("20", text(v, R.id.num));
        v.findViewById(R.id.mulu).performClick();
        // The marker sits on row 1, the chapter recorded as studied, and not on row 0.
        Backend.waitFor(() -> marked(v, 1));
        assertFalse(marked(v, 0));

        SmartRefreshLayout smart = v.findViewById(R.id.smart_refresh);
        v.findViewById(R.id.tuijian).performClick();
        smart.autoLoadMore();
        Backend.waitFor(() -> rows(v, R.id.recyclerViewTuiJian) == 16);
        // The third page is empty, so the count stays at 16.
        smart.autoLoadMore(); // the empty third page ends load-more
        Backend.waitFor(() -> rows(v, R.id.recyclerViewTuiJian) == 16);
        opens(a, row(v, R.id.recyclerViewTuiJian, 0), KeChengOneDetailsActivity.class, "id", "3", "type", "0");

        v.findViewById(R.id.muluxi).performClick();
        // In this type "0" overview the chapter row opens the lesson with type "1" and chapter id
        // "12".
        opens(a, row(v, R.id.recyclerViewMuLu, 1), KeChengDetailsActivity.class,
                "id", "1", "type", "1", "chapter_id", "12", "img", store.base + "files/img.png");
        // A new record for chapter 11 plus a restart-to-resume cycle makes the overview reload, so
        // the marker moves to row 0.
        studied("1", "11"); // back from a lesson on the first chapter: the overview reloads
        c.pause().stop().restart().start().resume();
        Backend.waitFor(() -> marked(v, 0) && !marked(v, 1));
    }

    @Test
    public void audioOverviewUsesItsOwnRecommendationsAndLessonType() throws Exception {
        // The audio overview loads three recommendations of its own; its chapter row opens the
        // lesson with type "2" and chapter id "21".
        KeChengOneDetailsActivity a = start(KeChengOneDetailsActivity.class, "id", "2", "type", "1");
        View v = root(a);
        Backend.waitFor(() -> rows(v, R.id.recyclerViewTuiJian) == 3 && text(v, R.id.j_name).equals("古诗朗读"));
        v.findViewById(R.id.tuijian).performClick();
        assertEquals("阅读方法", rowText(v, R.id.recyclerViewTuiJian, 0, R.id.title));
        v.findViewById(R.id.mulu).performClick();
        Backend.waitFor(() -> marked(v, 0));
        opens(a, row(v, R.id.recyclerViewMuLu, 0), KeChengDetailsActivity.class, "id", "2", "type", "2", "chapter_id", "21");
    }

    @Test
    public void overviewOfAMissingCourseToastsAndAnUnknownTokenReturnsToLogin() throws Exception {
        // An unknown course id produces the missing-course toast and leaves the name empty.
        KeChengOneDetailsActivity a = start(KeChengOneDetailsActivity.class, "id", "999", "type", "0");
        Backend.waitFor(() -> "课程不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(root(a), R.id.j_name));

        // With an unknown token stored, the overview opens the login screen, finishes, and clears
        // the token to an empty string.
        com.blankj.utilcode.util.SPUtils.getInstance().put("token", "gone");
        KeChengOneDetailsActivity b = start(KeChengOneDetailsActivity.class, "id", "1", "type", "0");
        Backend.waitFor(() -> shadowOf(b).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        assertTrue(b.isFinishing());
        assertEquals("", com.blankj.utilcode.util.SPUtils.getInstance().getString("token"));
    }
}
