/*
 * Robolectric tests that drive the teacher list, a teacher's profile and comments, the
 * study-material screens and the file viewer against the test backend's store. Each test signs in
 * through Backend in setUp and keeps that backend's store. It may add rows to a seed table or
 * comment list before starting a screen with string extras. It then waits with Backend.waitFor for
 * the screen's asynchronous loads and checks list rows, texts, toasts and the intents the screen
 * starts. Seed rows must be added before the screen starts, because the first page is requested as
 * the screen opens.
 */
package com.lantetec.yuehuweike;

import static com.lantetec.yuehuweike.Backend.clickRow;
import static com.lantetec.yuehuweike.Backend.list;
import static com.lantetec.yuehuweike.Backend.rows;
import static com.lantetec.yuehuweike.Backend.start;
import static com.lantetec.yuehuweike.Backend.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import backend.Store;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantetec.coteya.data.ZiLiaoTwo;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.lantetec.yuehuweike.activity.LianXiKeFuActivity;
import com.lantetec.yuehuweike.activity.LoginActivity;
import com.lantetec.yuehuweike.activity.TeacherActivity;
import com.lantetec.yuehuweike.activity.TeacherDetailsActivity;
import com.lantetec.yuehuweike.activity.XueXiZiLiaoActivity;
import com.lantetec.yuehuweike.activity.XueXiZiLiaoTwoActivity;
import com.lantetec.yuehuweike.activity.ZaiXianFuDaoTwoActivity;
import com.lantetec.yuehuweike.activity.ZhiLiaoQuActivity;
import com.lantetec.yuehuweike.activity.ZuoWenJingPingActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J38-J41: teachers, a teacher's profile and comments, study materials. */
@RunWith(RobolectricTestRunner.class)
public class TeacherJobsTest {
    /**
     * The backend's store for this test, set in setUp; tests add to its seed tables and comment
     * lists and read back what the screens saved.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        // Signing in first gives every screen a token; expiredTokenReturnsToLogin overwrites it
        // afterwards to force the login path.
        Backend.signedIn();
        store = Backend.server().getStore();
    }

    /** Answers at once (it is read inside waitFor conditions). */
    private static String rowText(Activity a, int listId, int pos, int textId) {
        // The row at pos must already be laid out: findViewHolderForAdapterPosition returns null
        // for a row that is not bound to a view.
        return text(list(a, listId).findViewHolderForAdapterPosition(pos).itemView, textId);
    }

    private static String fileAt(Activity a, int pos) {
        // Reads the file name from the adapter's data rather than from a view, so it works for
        // rows that are not on screen, such as position 16 of 17.
        return ((ZiLiaoTwo) ((BaseQuickAdapter<?, ?>) list(a, R.id.recyclerView).getAdapter()).getData().get(pos)).getZ_name();
    }

    private static SmartRefreshLayout smart(Activity a) {
        // Its child at index 1 is used in these tests as the spinner that shows while a refresh or
        // load-more runs.
        return a.findViewById(R.id.smart_refresh);
    }

    /** Adds n rows like the JSON template (with %d for a number) to a seed table. */
    private void addRows(String table, int n, String template) {
        // The seed table is changed in place, so the added rows are served on the next request for
        // that table.
        JsonArray t = store.seed.getAsJsonArray(table);
        // Each row gets the number 100 + i, and %<d repeats that same number; with n = 15 the rows
        // run from 100 to 114, so the last one added is named with 114.
        for (int i = 0; i < n; i++) t.add(new JsonParser().parse(String.format(template, 100 + i)));
    }

    // ---- J38 ----

    @Test
    public void teachersAllOrOneKindLoadMoreAndOpenProfile() throws Exception {
        // Adds 15 teachers of kind 1; with the three seeded teachers the table then holds 18.
        addRows("teachers", 15, "{\"id\":\"%d\",\"tp_id\":\"1\",\"t_name\":\"老师%<d\",\"t_title\":[\"教师\"],\"t_content\":\"简介\"}");
        // Kind "0" lists every teacher, so the first page is full at 15 rows and the seeded 王老师
        // comes first.
        TeacherActivity all = start(TeacherActivity.class, "id", "0");
        Backend.waitFor(() -> rows(all, R.id.recyclerView) == 15);
        assertEquals("王老师", rowText(all, R.id.recyclerView, 0, R.id.name));
        // The t_title array is shown joined with a space.
        assertEquals("特级教师 作文名师", rowText(all, R.id.recyclerView, 0, R.id.neme2));
        View spinner = smart(all).getChildAt(1); // shown while a refresh or load-more runs
        smart(all).autoLoadMore();
        // 18 = 15 on the first page + 3 on the second; waiting for the spinner to hide too keeps
        // the next load-more from landing while this one still runs.
        Backend.waitFor(() -> rows(all, R.id.recyclerView) == 18 && spinner.getVisibility() == View.GONE);
        smart(all).autoLoadMore(); // an empty third page ends paging: no further request
        Backend.waitFor(() -> spinner.getVisibility() == View.GONE);
        smart(all).autoLoadMore();
        // The third call comes right after the empty page, so the spinner never showing again and
        // the count staying at 18 shows that no request was made.
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals(18, rows(all, R.id.recyclerView));

        // Kind "2" holds one teacher, 张老师, whose id is 3.
        TeacherActivity kind = start(TeacherActivity.class, "id", "2");
        Backend.waitFor(() -> rows(kind, R.id.recyclerView) == 1);
        assertEquals("张老师", rowText(kind, R.id.recyclerView, 0, R.id.name));
        clickRow(kind, R.id.recyclerView, 0);
        Intent next = shadowOf(kind).getNextStartedActivity();
        assertEquals(TeacherDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The profile gets the teacher's id as a string extra.
        assertEquals("3", next.getStringExtra("id"));
    }

    // ---- J39 ----

    @Test
    public void profileShowsPhotoTagsIntroTabsAndLinks() throws Exception {
        // Teacher 1 has two tags, so the tag list holds two rows.
        TeacherDetailsActivity a = start(TeacherDetailsActivity.class, "id", "1");
        Backend.waitFor(() -> text(a, R.id.name).equals("王老师"));
        assertEquals("语文", text(a, R.id.name2));
        ImageView img = a.findViewById(R.id.img);
        // The photo loads asynchronously, so the test waits for a drawable instead of checking it
        // at once.
        Backend.waitFor(() -> img.getDrawable() != null); // the photo, loaded from t_image
        Backend.waitFor(() -> rows(a, R.id.recyclerViewTeacher) == 2);
        assertEquals("作文名师", rowText(a, R.id.recyclerViewTeacher, 1, R.id.title));
        // The intro HTML is passed to the WebView as it stands, tags included.
        assertEquals("<p>从教二十年，擅长作文指导。</p>", shadowOf((android.webkit.WebView) a.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);

        // The three layouts are the intro, comments and study tabs; only the one whose tab was
        // tapped stays visible.
        View intro = a.findViewById(R.id.layout1), comments = a.findViewById(R.id.layout2), study = a.findViewById(R.id.layout3);
        a.findViewById(R.id.pingjia).performClick();
        assertEquals(View.GONE, intro.getVisibility());
        assertEquals(View.VISIBLE, comments.getVisibility());
        a.findViewById(R.id.xuexi).performClick();
        assertEquals(View.GONE, comments.getVisibility());
        assertEquals(View.VISIBLE, study.getVisibility());
        assertTrue(a.findViewById(R.id.xuexi).isSelected());

        ((ViewGroup) study).getChildAt(0).performClick();
        // The first study entry opens the essay review screen with the teacher's id.
        Intent review = shadowOf(a).getNextStartedActivity();
        assertEquals(ZuoWenJingPingActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("1", review.getStringExtra("id"));
        ((ViewGroup) study).getChildAt(1).performClick();
        Intent tutoring = shadowOf(a).getNextStartedActivity();
        // The second opens the tutoring sessions filtered by t_id, titled with the teacher's name.
        assertEquals(ZaiXianFuDaoTwoActivity.class.getName(), tutoring.getComponent().getClassName());
        assertEquals("王老师", tutoring.getStringExtra("title"));
        assertEquals("1", tutoring.getStringExtra("t_id"));
    }

    // ---- J40 ----

    @Test
    public void commentsListLoadMoreAndPostOne() throws Exception {
        // Teacher 2 starts with two seeded comments; 15 copies of the first are added with
        // contents 评价0 to 评价14, so there are 17 in all.
        List<Map<String, String>> c = store.teacherComments.get("2");
        for (int i = 0; i < 15; i++) {
            // Each copy is a new map, so changing its content leaves the seeded comment as it was.
            Map<String, String> m = new java.util.HashMap<>(c.get(0));
            m.put("content", "评价" + i);
            c.add(m);
        }
        TeacherDetailsActivity a = start(TeacherDetailsActivity.class, "id", "2");
        a.findViewById(R.id.pingjia).performClick();
        Backend.waitFor(() -> rows(a, R.id.recyclerViewPingJia) == 15);
        // The last comment added shows in row 0, so the list is newest first.
        assertEquals("评价14", rowText(a, R.id.recyclerViewPingJia, 0, R.id.content));
        smart(a).autoLoadMore();
        // 17 = a first page of 15 + the 2 left over.
        Backend.waitFor(() -> rows(a, R.id.recyclerViewPingJia) == 17);

        EditText field = a.findViewById(R.id.editTexts);
        // The spaces around the text are trimmed before posting, as the row and the stored comment
        // show.
        field.setText(" 讲解细致 ");
        ((ViewGroup) field.getParent()).getChildAt(1).performClick();
        Backend.waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        // The field is cleared only after the post succeeds.
        assertEquals("", field.getText().toString());
        // After a post the list goes back to page 1, so it shrinks from 17 to 15 rows, with the
        // new comment at the top.
        Backend.waitFor(() -> rows(a, R.id.recyclerViewPingJia) == 15); // reloaded from page 1
        Backend.waitFor(() -> "讲解细致".equals(rowText(a, R.id.recyclerViewPingJia, 0, R.id.content)));
        // The posted comment is appended to the end of the store's list and records the signed-in
        // user's id as mem_id.
        Map<String, String> saved = c.get(c.size() - 1);
        assertEquals("讲解细致", saved.get("content"));
        assertEquals(store.byMobile("13800000000").id, saved.get("mem_id"));
    }

    // ---- J41 ----

    @Test
    public void materialsGradesTabsListLoadMoreAndOpenFile() throws Exception {
        // Adds 15 files to category 1, named 练习100.pdf to 练习114.pdf.
        addRows("learn_files", 15, "{\"id\":\"%d\",\"f_id\":\"1\",\"z_name\":\"练习%<d.pdf\",\"z_url\":\"x\"}");
        XueXiZiLiaoActivity grades = start(XueXiZiLiaoActivity.class, "title", "学习资料");
        Backend.waitFor(() -> rows(grades, R.id.recyclerView) == 3);
        // The third grade is shown as locked with a line break in its label.
        assertEquals("高中资料\n(未开通)", rowText(grades, R.id.recyclerView, 2, R.id.num));
        clickRow(grades, R.id.recyclerView, 0);
        Intent i = shadowOf(grades).getNextStartedActivity();
        assertEquals("1", i.getStringExtra("id"));
        // Grade 1 is passed on with open "1", meaning unlocked.
        assertEquals("1", i.getStringExtra("open"));

        // The second screen is built from the captured intent, so its extras are exactly what the
        // grades screen sends.
        XueXiZiLiaoTwoActivity a = Robolectric.buildActivity(XueXiZiLiaoTwoActivity.class, i).setup().visible().get();
        assertEquals("小学资料", text(a, R.id.toolbarTitle));
        // Category tabs and the first tab's files load separately, so both counts are waited for.
        Backend.waitFor(() -> rows(a, R.id.recyclerViewTitle) == 2 && rows(a, R.id.recyclerView) == 15);
        assertEquals("小学试卷", rowText(a, R.id.recyclerViewTitle, 0, R.id.title));
        // Load more and refresh on the first tab, before any tab was tapped, stay in its category.
        smart(a).autoLoadMore();
        // Category 1 holds the 2 seeded files + 15 added = 17, so load-more adds 2, and the last
        // row is 练习114.pdf.
        Backend.waitFor(() -> rows(a, R.id.recyclerView) == 17 && smart(a).getChildAt(1).getVisibility() == View.GONE);
        assertEquals("练习114.pdf", fileAt(a, 16));
        smart(a).autoRefresh();
        // A refresh reloads page 1 of the same category: 2 seeded files, then 练习100 to 练习112,
        // which makes 15.
        Backend.waitFor(() -> rows(a, R.id.recyclerView) == 15);
        assertEquals("小学试卷1.pdf", fileAt(a, 0));
        assertEquals("练习112.pdf", fileAt(a, 14));

        // Tapping the second tab reloads the list with that category's two files and marks the tab
        // selected.
        clickRow(a, R.id.recyclerViewTitle, 1);
        Backend.waitFor(() -> rows(a, R.id.recyclerView) == 2);
        assertTrue(list(a, R.id.recyclerViewTitle).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title).isSelected());
        clickRow(a, R.id.recyclerView, 1);
        Intent file = shadowOf(a).getNextStartedActivity();
        assertEquals(ZhiLiaoQuActivity.class.getName(), file.getComponent().getClassName());
        assertEquals("小学教案2.pdf", file.getStringExtra("fileName"));
        // The viewer gets an absolute URL: the store's base plus the file's relative path.
        assertEquals(store.base + "files/doc.pdf", file.getStringExtra("fileUrl"));

        // The viewer downloads the file into Downloads under its name, then hands it to a viewer app.
        ZhiLiaoQuActivity viewer = Robolectric.buildActivity(ZhiLiaoQuActivity.class, file).setup().get();
        // The file name is shown at once, before the download finishes.
        assertEquals("小学教案2.pdf", text(viewer, R.id.wenjianming));
        // The viewer is handed over only after the download ends, so the test waits for it to
        // start an activity.
        Backend.waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent view = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is handed over as a content URI whose last segment is the file name.
        assertEquals("content", view.getData().getScheme());
        assertEquals("小学教案2.pdf", view.getData().getLastPathSegment());
        // The bar reads 100 once the whole file is written.
        assertEquals(100, ((ProgressBar) viewer.findViewById(R.id.progressBar)).getProgress());
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "小学教案2.pdf");
        try (InputStream in = Store.class.getResourceAsStream("/files/doc.pdf")) {
            // The saved file must match the served file byte for byte.
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }
    }

    // ---- rules and error paths ----

    @Test
    public void emptyCommentIsRefusedWithItsMessage() throws Exception {
        // Teacher 1 has two comments seeded, so the store should still hold two after the refusal.
        TeacherDetailsActivity a = start(TeacherDetailsActivity.class, "id", "1");
        Backend.waitFor(() -> rows(a, R.id.recyclerViewPingJia) == 2);
        EditText field = a.findViewById(R.id.editTexts);
        // Spaces only count as empty, because the text is trimmed before the check.
        field.setText("   ");
        ((ViewGroup) field.getParent()).getChildAt(1).performClick();
        Backend.waitFor(() -> "请输入评价内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, store.teacherComments.get("1").size());
    }

    @Test
    public void lockedGradeSendsToCustomerService() throws Exception {
        // open "0" marks the grade as locked; the files still load.
        XueXiZiLiaoTwoActivity a = start(XueXiZiLiaoTwoActivity.class, "id", "3", "title", "高中资料", "open", "0");
        Backend.waitFor(() -> rows(a, R.id.recyclerView) == 2);
        clickRow(a, R.id.recyclerView, 0);
        assertEquals(LianXiKeFuActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Only one activity is started: the locked file itself is never opened.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(a.getString(R.string.noQuanXian), ShadowToast.getTextOfLatestToast());
        // Besides the toast, the screen finishes itself.
        assertTrue(a.isFinishing());
    }

    @Test
    public void failedDownloadSaysSoAndOpensNothing() throws Exception {
        // The URL points at a file the backend does not serve, so the download fails.
        ZhiLiaoQuActivity a = start(ZhiLiaoQuActivity.class, "fileUrl", store.base + "files/gone.pdf", "fileName", "gone.pdf");
        Backend.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        // The open button is the last child of the layout root.
        root.getChildAt(root.getChildCount() - 1).performClick(); // "打开" before any download: nothing
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void expiredTokenReturnsToLogin() throws Exception {
        // The server rejects this token, which sends the user to the login screen.
        SPUtils.getInstance().put("token", "expired");
        TeacherActivity a = start(TeacherActivity.class, "id", "0");
        Backend.waitFor(() -> {
            // The check looks at the application's record of started activities, where the login
            // start is found.
            Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
        });
        // No rows load when the request is rejected.
        assertEquals(0, rows(a, R.id.recyclerView));
        assertTrue(a.isFinishing());
        // The rejected token is cleared from preferences.
        assertEquals("", SPUtils.getInstance().getString("token"));
    }
}
