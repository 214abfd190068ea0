/*
 * Covers the recitation and reading flows: browsing and searching their lists, reciting a text
 * through permission, recording and the check screen, reading a passage with its answers,
 * downloading its attachment and the dialog for locked items. setUp signs in and keeps the seeded
 * account's store user, whose records, favourites and wrong lists the tests inspect after the
 * screens' requests. Web content is checked through page(), which reads the HTML last loaded into
 * a screen's WebView. Screens reached by clicks are built directly from the intents those clicks
 * started, so each step of a flow runs with exactly the extras the previous screen sent.
 */
package com.lantetec.yuehuweike;

import static com.lantetec.yuehuweike.Backend.clickRow;
import static com.lantetec.yuehuweike.Backend.noPermissionDialog;
import static com.lantetec.yuehuweike.Backend.rows;
import static com.lantetec.yuehuweike.Backend.text;
import static com.lantetec.yuehuweike.DictationJobsTest.has;
import static com.lantetec.yuehuweike.DictationJobsTest.search;
import static com.lantetec.yuehuweike.DictationJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import org.robolectric.RuntimeEnvironment;
import backend.Store;
import com.lantetec.coteya.data.BeiSongDetail;
import com.lantetec.yuehuweike.activity.BeiSongActivity;
import com.lantetec.yuehuweike.activity.BeiSongDetailsActivity;
import com.lantetec.yuehuweike.activity.BeiSongInActivity;
import com.lantetec.yuehuweike.activity.BeiSongOkActivity;
import com.lantetec.yuehuweike.activity.BeiSongTwoActivity;
import com.lantetec.yuehuweike.activity.LianXiKeFuActivity;
import com.lantetec.yuehuweike.activity.YueDuActivity;
import com.lantetec.yuehuweike.activity.YueDuDaAnActivity;
import com.lantetec.yuehuweike.activity.YueDuDetailsActivity;
import com.lantetec.yuehuweike.activity.YueDuTwoActivity;
import com.lantetec.yuehuweike.dialog.TingxieOkDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import java.io.File;
import java.io.IOException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** J22-J26: recitation and reading lists, reciting a text, reading a passage, its download. */
@RunWith(RobolectricTestRunner.class)
public class ReadingJobsTest {
    /**
     * Seeded account's store user; the tests read its lists to see what the server recorded.
     */
    private Store.User guest;
    /**
     * Used to grant permissions and to find the external cache directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Backend.signedIn();
        guest = Backend.server().getStore().byMobile("13800000000");
    }

    static String page(Activity a) {
        WebView w = a.findViewById(R.id.webView);
        // The WebView shadow keeps the last loadDataWithBaseURL call; its data is the HTML string
        // the screen rendered.
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(w).getLastLoadDataWithBaseURL();
        return loaded == null ? "" : loaded.data; // "" until the page has come
    }

    static String rowTitle(Activity a, int pos) {
        // Needs the row at pos laid out, since findViewHolderForAdapterPosition returns null
        // otherwise.
        androidx.recyclerview.widget.RecyclerView rv = a.findViewById(R.id.recyclerView);
        return ((android.widget.TextView) rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.title))
                .getText().toString();
    }

    @Test
    public void browseAndSearchRecitations() throws Exception {
        // visible() attaches the window so the list lays out rows that clickRow can reach.
        Activity home = Robolectric.buildActivity(BeiSongActivity.class).setup().visible().get();
        Backend.waitFor(() -> rows(home, R.id.recyclerView) == 3);
        // Row 2 is locked and only toasts; row 0 opens the text list with its category title.
        clickRow(home, R.id.recyclerView, 2);
        assertEquals("你没有权限查看！！", ShadowToast.getTextOfLatestToast());
        clickRow(home, R.id.recyclerView, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("古诗背诵", next.getStringExtra("title"));

        // The list screen is built from the intent the home screen started.
        Activity list = Robolectric.buildActivity(BeiSongTwoActivity.class, next).setup().visible().get();
        Backend.waitFor(() -> rows(list, R.id.recyclerView) == 3);
        assertEquals("共 3 篇", text(list, R.id.gong));
        ((SmartRefreshLayout) list.findViewById(R.id.smart_refresh)).autoLoadMore(); // a short page was the last
        shadowOf(Looper.getMainLooper()).idle();
        // Load more leaves the three rows unchanged.
        assertEquals(3, rows(list, R.id.recyclerView));
        // Searching narrows the list to one row and updates the count label.
        search(list, "春");
        Backend.waitFor(() -> rows(list, R.id.recyclerView) == 1);
        assertEquals("共 1 篇", text(list, R.id.gong));
        assertEquals("春晓", rowTitle(list, 0));
        clickRow(list, R.id.recyclerView, 0);
        // A row opens its detail by id.
        assertEquals("2", shadowOf(list).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void reciteAText() throws Exception {
        ActivityController<BeiSongDetailsActivity> c = Robolectric.buildActivity(BeiSongDetailsActivity.class,
                new Intent().putExtra("id", "1")).setup();
        BeiSongDetailsActivity detail = c.get();
        // getData is set once the detail reply has been applied.
        Backend.waitFor(() -> detail.getData() != null);
        assertEquals("<p>背诵内容 1</p>", page(detail));
        tap(detail, "开始背诵");
        // Without the microphone permission, 开始背诵 asks for it with request code 1.
        assertEquals(1, shadowOf(detail).getLastRequestedPermission().requestCode);
        detail.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已拒绝录音权限"));
        // Denial only toasts; the only started-for-result intent is the permission request itself.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(detail).getNextStartedActivityForResult().intent.getAction()); // nothing else opened
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With the permission granted the same tap starts, for result with request code 123, the
        // intent that builds the recording screen below.
        tap(detail, "开始背诵");
        IntentForResult in = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(123, in.requestCode);
        // Pausing the detail makes it report the visit.
        c.pause();
        Backend.waitFor(() -> has(guest.records, "1", "1")); // recorded as a recitation

        BeiSongInActivity rec = Robolectric.buildActivity(BeiSongInActivity.class, in.intent).setup().get();
        // Finishing with nothing recorded is refused with a toast.
        tap(rec, "完成");
        assertEquals("请录制音频", ShadowToast.getTextOfLatestToast());
        tap(rec, "开始");
        ShadowMediaRecorder recorder = shadowOf(rec.getMRecorder());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        // Pausing relabels the button to 继续, and resuming relabels it back.
        tap(rec, "暂停");
        assertEquals("继续", text(rec, R.id.kaislu));
        tap(rec, "继续");
        assertEquals("暂停", text(rec, R.id.kaislu));
        // 完成 releases the recorder, starts the check screen with FORWARD_RESULT and finishes with
        // RESULT_CANCELED, so the check screen's result goes to the detail page instead.
        tap(rec, "完成");
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState()); // the file is complete for the check
        Intent ok = shadowOf(rec).getNextStartedActivity();
        assertTrue(rec.isFinishing());
        assertTrue((ok.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0); // the check answers the detail page
        assertEquals(Activity.RESULT_CANCELED, shadowOf(rec).getResultCode());

        BeiSongOkActivity check = Robolectric.buildActivity(BeiSongOkActivity.class, ok).setup().get();
        // The recording reaches the check screen as a path under the external cache directory.
        assertEquals(new File(app.getExternalCacheDir(), "mymusic").getPath(), ok.getStringExtra("mFileName"));
        assertEquals("时长   00:01:00", text(check, R.id.mytime));
        assertEquals("<p>背诵内容 1</p>", page(check));
        tap(check, "播放");
        assertTrue(check.findViewById(R.id.bplayer).isSelected());
        // 加入错题 stores a wrong entry for text 1 and closes the check screen.
        tap(check, "加入错题");
        Backend.waitFor(check::isFinishing);
        assertTrue(has(guest.wrong, "1", "1"));

        // A second check screen from the same intent tests the pass path.
        BeiSongOkActivity passed = Robolectric.buildActivity(BeiSongOkActivity.class, ok).setup().get();
        tap(passed, "通过");
        assertTrue(ShadowDialog.getLatestDialog() instanceof TingxieOkDialog);
        // Passing shows the success dialog, then finishes with RESULT_OK.
        Backend.waitFor(passed::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(passed).getResultCode());
        // Delivering that result to the detail page closes it.
        shadowOf(detail).receiveResult(in.intent, Activity.RESULT_OK, null);
        assertTrue(detail.isFinishing());
    }

    /** A microphone another app holds: prepare fails, and start on the unprepared recorder throws, as on a device. */
    @Implements(MediaRecorder.class)
    public static class MicInUse {
        @Implementation
        protected void prepare() throws IOException {
            throw new IOException("prepare failed.");
        }

        @Implementation
        protected void start() {
            throw new IllegalStateException();
        }
    }

    @Test
    @Config(shadows = MicInUse.class)
    public void aMicrophoneInUseClosesTheRecitation() {
        // The recording screen is built directly with a text, skipping the detail page.
        BeiSongInActivity rec = Robolectric.buildActivity(BeiSongInActivity.class,
                new Intent().putExtra("data", new BeiSongDetail("1", "<p>背诵内容 1</p>"))).setup().get();
        // The failure shows during setup: a toast, and the screen finishing.
        assertEquals("无法录音，请检查麦克风", ShadowToast.getTextOfLatestToast());
        assertTrue(rec.isFinishing()); // before 开始 could reach start()
    }

    @Test
    public void browseReadingsByNewestOrHottest() throws Exception {
        // visible() again lets the list lay out rows for clickRow.
        Activity home = Robolectric.buildActivity(YueDuActivity.class).setup().visible().get();
        Backend.waitFor(() -> rows(home, R.id.recyclerView) == 3);
        clickRow(home, R.id.recyclerView, 2);
        assertEquals("你没有权限查看！！", ShadowToast.getTextOfLatestToast());
        clickRow(home, R.id.recyclerView, 0);
        Intent next = shadowOf(home).getNextStartedActivity();

        Activity list = Robolectric.buildActivity(YueDuTwoActivity.class, next).setup().visible().get();
        Backend.waitFor(() -> rows(list, R.id.recyclerView) == 3);
        assertEquals("3", text(list, R.id.count));
        // Default order puts 阅读短文3（锁定） first; 最热 reorders so 阅读短文1 leads and the locked one is
        // last.
        assertEquals("阅读短文3（锁定）", rowTitle(list, 0));
        tap(list, "最热");
        Backend.waitFor(() -> rowTitle(list, 0).equals("阅读短文1"));
        assertEquals("阅读短文3（锁定）", rowTitle(list, 2));
        ((SmartRefreshLayout) list.findViewById(R.id.smart_refresh)).autoLoadMore();
        shadowOf(Looper.getMainLooper()).idle();
        // Load more adds nothing to the three rows.
        assertEquals(3, rows(list, R.id.recyclerView));
        search(list, "短文2");
        Backend.waitFor(() -> rows(list, R.id.recyclerView) == 1);
        // The single match opens its detail with both id and title.
        clickRow(list, R.id.recyclerView, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals("2", detail.getStringExtra("id"));
        assertEquals("阅读短文2", detail.getStringExtra("title"));
    }

    @Test
    public void readAPassageAndItsAnswers() throws Exception {
        ActivityController<YueDuDetailsActivity> c = Robolectric.buildActivity(YueDuDetailsActivity.class,
                new Intent().putExtra("id", "1").putExtra("title", "阅读短文1")).setup();
        YueDuDetailsActivity a = c.get();
        // Waits for passage 1's body in the WebView.
        Backend.waitFor(() -> page(a).equals("<p>阅读正文 1</p>"));
        tap(a, "收藏");
        // The star is selected once the server accepted the favourite.
        Backend.waitFor(() -> a.findViewById(R.id.shouchang).isSelected());
        assertTrue(has(guest.favourites, "1", "1"));
        tap(a, "查看答案");
        // 查看答案 starts the answers screen; pausing the detail then reports a reading record.
        Intent answers = shadowOf(a).getNextStartedActivity();
        c.pause();
        Backend.waitFor(() -> has(guest.records, "2", "1"));

        YueDuDaAnActivity da = Robolectric.buildActivity(YueDuDaAnActivity.class, answers).setup().get();
        assertEquals("<p>问题与答案 1</p>", page(da));
        // The first add stores a wrong entry; the second is refused with a different toast, the
        // screen stays open and only one entry exists.
        tap(da, "加入错题");
        Backend.waitFor(() -> "已加入错题本".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(has(guest.wrong, "2", "1"));
        tap(da, "加入错题");
        Backend.waitFor(() -> "错题本中已有这道题".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(da.isFinishing());
        assertEquals(1, guest.wrong.size());
        tap(da, "返回");
        // 返回 closes the answers screen.
        assertTrue(da.isFinishing());
    }

    @Test
    public void downloadAReadingAttachment() throws Exception {
        YueDuDetailsActivity a = Robolectric.buildActivity(YueDuDetailsActivity.class,
                new Intent().putExtra("id", "1").putExtra("title", "阅读短文1")).setup().get();
        Backend.waitFor(() -> page(a).equals("<p>阅读正文 1</p>"));
        tap(a, "下载");
        // Without storage permission, 下载 only requests it and nothing is saved.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // The file goes to the public Downloads directory, named by the passage title.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "阅读短文1");
        assertFalse(saved.exists());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(a, "下载");
        // Once granted, the download completes and the file is non-empty.
        Backend.waitFor(() -> "下载成功,请到文件管理器中查看！！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(saved.length() > 0);

        // Points passage 2's file URL at a path on the same server whose download this test
        // expects to fail.
        Backend.server().getStore().find("yd", "2").addProperty("reading_file_url", Backend.server().baseUrl() + "files/gone.pdf");
        YueDuDetailsActivity b = Robolectric.buildActivity(YueDuDetailsActivity.class,
                new Intent().putExtra("id", "2").putExtra("title", "阅读短文2")).setup().get();
        Backend.waitFor(() -> page(b).equals("<p>阅读正文 2</p>"));
        tap(b, "下载");
        Backend.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void lockedTextsShowTheNoPermissionDialog() throws Exception {
        // Text 3 is locked, so its detail shows the no-permission dialog instead of content.
        Activity text = Robolectric.buildActivity(BeiSongDetailsActivity.class, new Intent().putExtra("id", "3")).setup().get();
        Backend.waitFor(() -> noPermissionDialog() != null);
        // quxiao closes the screen without opening another.
        noPermissionDialog().findViewById(R.id.quxiao).performClick();
        assertTrue(text.isFinishing());
        assertNull(shadowOf(text).getNextStartedActivity());

        Activity passage = Robolectric.buildActivity(YueDuDetailsActivity.class,
                new Intent().putExtra("id", "6").putExtra("title", "阅读短文6")).setup().get();
        Backend.waitFor(() -> noPermissionDialog() != null);
        // queding closes the passage and opens LianXiKeFuActivity.
        noPermissionDialog().findViewById(R.id.queding).performClick();
        assertTrue(passage.isFinishing());
        assertEquals(LianXiKeFuActivity.class.getName(), shadowOf(passage).getNextStartedActivity().getComponent().getClassName());
    }
}
