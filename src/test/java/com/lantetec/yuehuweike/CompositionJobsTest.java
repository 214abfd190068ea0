/*
 * Drives the model-composition screens and the teacher-review screen against the Backend server,
 * with the guest signed in afresh before each test. Each test builds its screen and polls with
 * Backend.waitFor until the server's answer fills it. It then checks rows, labels, toasts, files
 * saved in the public Downloads folder and what the server recorded on the guest's Store.User.
 * reviews opens the review screen for a teacher id and waits until its remaining-count label is
 * filled; download clicks the download button of a row that is already laid out. Tests that write
 * files grant storage permission before building the screen.
 */
package com.lantetec.yuehuweike;

import static com.lantetec.yuehuweike.Backend.clickRow;
import static com.lantetec.yuehuweike.Backend.rows;
import static com.lantetec.yuehuweike.Backend.text;
import static com.lantetec.yuehuweike.DictationJobsTest.has;
import static com.lantetec.yuehuweike.DictationJobsTest.search;
import static com.lantetec.yuehuweike.DictationJobsTest.tap;
import static com.lantetec.yuehuweike.ReadingJobsTest.page;
import static com.lantetec.yuehuweike.ReadingJobsTest.rowTitle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import backend.BackendServer;
import backend.Store;
import com.lantetec.yuehuweike.activity.LianXiKeFuActivity;
import com.lantetec.yuehuweike.activity.ZuoWenDetailsActivity;
import com.lantetec.yuehuweike.activity.ZuoWenFActivity;
import com.lantetec.yuehuweike.activity.ZuoWenFTwoActivity;
import com.lantetec.yuehuweike.activity.ZuoWenJingPingActivity;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** J27-J30: model compositions, their details, essays sent to a teacher for review. */
@RunWith(RobolectricTestRunner.class)
public class CompositionJobsTest {
    /**
     * The seeded guest: tests change its review counts and essay names before a screen opens, and
     * read its essays and favourites afterwards.
     */
    private Store.User guest;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Where downloaded files must land; Backend.fresh puts external storage at this folder's
     * parent.
     */
    private final File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

    @Before
    public void setUp() throws Exception {
        Backend.signedIn();
        // Looked up after signedIn, which re-seeds the server.
        guest = Backend.server().getStore().byMobile("13800000000");
    }

    private ZuoWenJingPingActivity reviews(String teacher) throws Exception {
        ZuoWenJingPingActivity a = Robolectric.buildActivity(ZuoWenJingPingActivity.class,
                new Intent().putExtra("id", teacher)).setup().visible().get();
        // The count label fills only when the teacher's data arrives, so a non-empty label marks
        // the screen as loaded.
        Backend.waitFor(() -> !text(a, R.id.number).isEmpty());
        return a;
    }

    private static void download(Activity a, int row) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // The row must already be laid out; unlike Backend.row, this neither scrolls nor waits.
        rv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.download).performClick();
    }

    @Test
    public void browseModelCompositions() throws Exception {
        Activity home = Robolectric.buildActivity(ZuoWenFActivity.class).setup().visible().get();
        Backend.waitFor(() -> rows(home, R.id.recyclerView) == 3);
        // Row 2 needs a right the guest lacks, so it opens customer service with the no-permission
        // toast instead.
        clickRow(home, R.id.recyclerView, 2);
        assertEquals(LianXiKeFuActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("暂无下载查看权限，请联系客服开通", ShadowToast.getTextOfLatestToast());
        // Row 1 opens the composition list with id 2.
        clickRow(home, R.id.recyclerView, 1);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("2", next.getStringExtra("id"));

        Activity list = Robolectric.buildActivity(ZuoWenFTwoActivity.class, next).setup().visible().get();
        Backend.waitFor(() -> rows(list, R.id.recyclerView) == 2);
        assertEquals("2", text(list, R.id.count));
        assertEquals("范文5", rowTitle(list, 0));
        // The hottest sort puts 范文4 first, where the default order put 范文5 first; searching "5"
        // then leaves one row.
        tap(list, "最热");
        Backend.waitFor(() -> rowTitle(list, 0).equals("范文4"));
        search(list, "5");
        Backend.waitFor(() -> rows(list, R.id.recyclerView) == 1);
        clickRow(list, R.id.recyclerView, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ZuoWenDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5", detail.getStringExtra("id"));
        assertEquals("范文5", detail.getStringExtra("title"));
    }

    @Test
    public void openAModelComposition() throws Exception {
        // Granted before the screen starts, because the download writes into the public Downloads
        // folder.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity a = Robolectric.buildActivity(ZuoWenDetailsActivity.class,
                new Intent().putExtra("id", "1").putExtra("title", "范文1")).setup().get();
        Backend.waitFor(() -> page(a).equals("<p>范文正文 1</p>"));
        assertEquals("范文1", text(a, R.id.toolbarTitle));
        tap(a, "收藏");
        Backend.waitFor(() -> a.findViewById(R.id.shouchang).isSelected());
        // The favourite is recorded on the guest on the server side.
        assertTrue(has(guest.favourites, "2", "1"));
        tap(a, "下载");
        Backend.waitFor(() -> "下载成功,请到文件管理器中查看！！".equals(ShadowToast.getTextOfLatestToast()));
        // The file is saved under the composition's title, with no extension added.
        assertTrue(new File(downloads, "范文1").length() > 0);
    }

    @Test
    public void submitACompositionForReview() throws Exception {
        ZuoWenJingPingActivity a = reviews("1");
        assertEquals("王老师", text(a, R.id.name));
        assertEquals("剩余 3 次", text(a, R.id.number));
        assertEquals(2, rows(a, R.id.recyclerViewTeacher));
        assertEquals(2, rows(a, R.id.recyclerView));
        assertEquals("春游记.doc", text(a, R.id.title1));

        tap(a, "上传");
        // Upload opens a document picker for a result; the same request is answered twice below.
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        File photo = new File(app.getCacheDir(), "photo.png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The image is refused by type with a toast; the later row count of 3 shows that it added
        // nothing.
        assertEquals("只能上传文档类型", ShadowToast.getTextOfLatestToast());

        File essay = new File(app.getCacheDir(), "作文.doc");
        byte[] bytes = "我的作文".getBytes(StandardCharsets.UTF_8);
        Files.write(essay.toPath(), bytes);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(essay)));
        // A .doc is uploaded: 2 rows become 3, the remaining count drops from 3 to 2 and the new
        // file heads the list.
        Backend.waitFor(() -> rows(a, R.id.recyclerView) == 3);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals("剩余 2 次", text(a, R.id.number));
        assertEquals("作文.doc", text(a, R.id.title1));
        // The new essay follows the two seeded ones, at index 2.
        Map<String, String> sent = guest.essays.get(2);
        assertEquals("作文.doc", sent.get("user_tmp_name"));
        // user_path holds a full URL; stripping the base URL gives the key under which the server
        // kept the uploaded bytes.
        BackendServer.Upload file = Backend.server().getStore().uploads.get(sent.get("user_path").replace(Backend.server().baseUrl(), ""));
        assertArrayEquals(bytes, file.data);
    }

    @Test
    public void noReviewsLeftPicksNoDocument() throws Exception {
        // With no reviews left for teacher 2, the upload stops before any picker is started.
        guest.reviewsLeft.put("2", 0);
        ZuoWenJingPingActivity a = reviews("2");
        assertEquals("剩余 0 次", text(a, R.id.number));
        assertEquals("未上传", text(a, R.id.shangc));
        tap(a, "上传");
        assertEquals("点评次数不足", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void downloadAReviewedComposition() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ZuoWenJingPingActivity a = reviews("1");
        // Rows list the essays newest first: row 0 is essays[1], which has not been reviewed, so
        // clicking it only shows a toast and its user_down stays "1".
        download(a, 0);
        assertEquals("老师未评价，暂时不能下载！！", ShadowToast.getTextOfLatestToast());
        assertEquals("1", guest.essays.get(1).get("user_down"));

        download(a, 1);
        // Row 1 is the reviewed essays[0]; downloading it sets user_down to "2" and saves it as
        // 我的妈妈.
        Backend.waitFor(() -> "2".equals(guest.essays.get(0).get("user_down")));
        assertTrue(new File(downloads, "我的妈妈").length() > 0);
    }

    @Test
    public void downloadAReviewedCompositionNamedWithoutADot() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With no extension to cut off, the saved file keeps the whole name.
        guest.essays.get(0).put("user_tmp_name", "我的妈妈");
        ZuoWenJingPingActivity a = reviews("1");
        download(a, 1);
        Backend.waitFor(() -> "2".equals(guest.essays.get(0).get("user_down")));
        assertTrue(new File(downloads, "我的妈妈").length() > 0);
    }
}
