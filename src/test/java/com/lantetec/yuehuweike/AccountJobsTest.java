/*
 * Robolectric tests that drive the sign-in, agreement, update, customer-service, feedback and
 * expired-token screens against the Backend server. Store fields are set before a screen is built
 * and read afterwards to check what the app sent. Before each test every stored preference is
 * cleared, and each test then calls Backend.fresh or Backend.signedIn, which re-seed the server,
 * before launching anything. Answers arrive asynchronously, so checks poll with Backend.waitFor,
 * which keeps running the main looper. Started activities are read from the application's record,
 * and a started intent is built into its activity by hand when the next screen must be exercised.
 */
package com.lantetec.yuehuweike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import backend.Store;
import com.blankj.utilcode.util.SPUtils;
import com.lantetec.yuehuweike.activity.BindPhoneActivity;
import com.lantetec.yuehuweike.activity.LianXiKeFuActivity;
import com.lantetec.yuehuweike.activity.LoginActivity;
import com.lantetec.yuehuweike.activity.MainActivity;
import com.lantetec.yuehuweike.activity.MineLiuYanActivity;
import com.lantetec.yuehuweike.activity.XieYiActivity;
import com.lantetec.yuehuweike.activity.ZuoWenDetailsActivity;
import com.lantetec.yuehuweike.dialog.DownloadDialog;
import com.umeng.socialize.UMShareAPI;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs J1-J8 (login, agreement, update, tabs, log out), customer service J51, feedback J52 and the code-3 rule. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Clears every stored preference, so no token left by an earlier test reaches the next one;
     * signedIn stores a token again after this has run.
     */
    @Before
    public void signedOut() {
        SPUtils.getInstance().clear();
    }

    /**
     * The server's live data: tests set fields such as isOpen, updateModel or a password to steer
     * later answers, and read users, codes and feedback to check requests.
     */
    static Store store() {
        return Backend.server().getStore();
    }

    /**
     * Takes one recorded activity start off the application's record, or null when none is left; a
     * start read here cannot be read again.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper until the app starts an activity of class c; its intent. */
    static Intent waitStarted(Class<?> c) throws Exception {
        Intent[] found = {null};
        Backend.waitFor(() -> {
            // Drains recorded starts until one for c turns up; starts of other classes are read
            // and dropped on the way.
            for (Intent i; found[0] == null && (i = nextStarted()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The last child of the screen's layout (its submit button). */
    static View lastChild(Activity a) {
        // The content frame's first child is the inflated layout; if its children were reordered,
        // the tests would click some other view.
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        return root.getChildAt(root.getChildCount() - 1);
    }

    static LoginActivity launch() {
        Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(LoginActivity.class, i).setup().visible().get();
    }

    /** MainActivity as login starts it, with no update on offer. */
    static ActivityController<MainActivity> main() {
        // Set before the build, because MainActivity asks for the edition while it starts; the
        // update-model test shows that "0" brings no dialog.
        store().updateModel = "0";
        return Robolectric.buildActivity(MainActivity.class).setup().visible();
    }

    /** Lets answers that change nothing on screen arrive. */
    static void settle() throws Exception {
        // Runs the looper for a fixed 1.5 s, for checks that something did not happen; the
        // condition turns true once the time has passed, so this wait never fails.
        long end = System.currentTimeMillis() + 1500;
        Backend.waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void startShowsTheLoginTheEditionAnswersOrGoesOnWithAStoredToken() throws Exception {
        Backend.fresh();
        LoginActivity a = launch();
        // With the seeded edition answer, the WeChat row is hidden and the guest row stays
        // visible.
        Backend.waitFor(() -> a.findViewById(R.id.weixp).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.youkep).getVisibility());

        // An isOpen of "0" swaps them: the guest row is hidden and the WeChat row shown.
        store().isOpen = "0";
        LoginActivity b = launch();
        Backend.waitFor(() -> b.findViewById(R.id.youkep).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, b.findViewById(R.id.weixp).getVisibility());

        // With a stored token, the login screen finishes during setup and starts MainActivity, so
        // no looper polling is needed.
        Backend.signedIn();
        LoginActivity c = launch();
        assertTrue(c.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void guestLoginNeedsTheAgreementThenStoresTheToken() throws Exception {
        Backend.fresh();
        LoginActivity a = launch();
        View agree = a.findViewById(R.id.checkb), guest = ((ViewGroup) a.findViewById(R.id.youkep)).getChildAt(0);
        // The box starts ticked, so this click unticks it and the guest login is refused with the
        // agreement toast.
        agree.performClick();
        guest.performClick();
        assertEquals("请阅读并同意服务协议和隐私协议", toast());
        // Gives any request time to be answered, so the null start and the empty token show that
        // none was made.
        settle();
        assertNull(nextStarted());
        assertEquals("", SPUtils.getInstance().getString("token"));

        // Ticked again, the guest login signs in as the seeded guest, stores that user's token and
        // finishes the login screen.
        agree.performClick();
        guest.performClick();
        waitStarted(MainActivity.class);
        assertEquals(store().byMobile("13800000000").token, SPUtils.getInstance().getString("token"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void weChatLoginBindsANewOpenidAndSignsInABoundOne() throws Exception {
        Backend.fresh();
        store().isOpen = "0";
        // The WeChat sign-in reports openid wx-new, which no user is bound to yet.
        UMShareAPI.setUid("wx-new");
        LoginActivity a = launch();
        View weChat = ((ViewGroup) a.findViewById(R.id.weixp)).getChildAt(0);
        weChat.performClick();
        // An unbound openid opens the phone-binding screen for result 123 with the openid and
        // nickname, saves the nickname on the server and stores no token.
        Intent bind = waitStarted(BindPhoneActivity.class);
        assertEquals("wx-new", bind.getStringExtra("openid"));
        assertEquals("WeChat user", bind.getStringExtra("username"));
        assertEquals(123, shadowOf(a).getNextStartedActivityForResult().requestCode);
        assertEquals("WeChat user", store().openids.get("wx-new").get("nickname"));
        assertEquals("", SPUtils.getInstance().getString("token"));
        // The bind screen's RESULT_OK is what finishes the login screen.
        shadowOf(a).receiveResult(bind, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());

        // Binding wx-new to the guest by hand makes the same sign-in go straight to MainActivity
        // with the guest's token.
        store().openids.get("wx-new").put("user_id", store().byMobile("13800000000").id);
        LoginActivity b = launch();
        ((ViewGroup) b.findViewById(R.id.weixp)).getChildAt(0).performClick();
        waitStarted(MainActivity.class);
        assertEquals(store().byMobile("13800000000").token, SPUtils.getInstance().getString("token"));
        assertTrue(b.isFinishing());
    }

    @Test
    public void bindingAPhoneSendsACodeCountsDownAndSignsIn() throws Exception {
        Backend.fresh();
        Intent i = new Intent().putExtra("username", "WeChat user").putExtra("openid", "wx-1").putExtra("img", "");
        BindPhoneActivity a = Robolectric.buildActivity(BindPhoneActivity.class, i).setup().visible().get();
        TextView sms = a.findViewById(R.id.smsCode);
        EditText phone = a.findViewById(R.id.phone), code = a.findViewById(R.id.code);
        sms.performClick();
        assertEquals("手机号不能为空", toast());

        phone.setText("13900000001");
        sms.performClick();
        // Once a number is given, the button shows the countdown's start, 120s, and stays disabled
        // while it runs.
        Backend.waitFor(() -> "120s".equals(sms.getText().toString()));
        assertFalse(sms.isEnabled());
        assertEquals("验证码已发送，请注意查收", toast());
        // The code the server issued for that number, read back so that the right one can be
        // typed.
        String sent = store().smsCodes.get("13900000001");

        // lastChild is the submit button; with no code typed it is refused with a toast.
        lastChild(a).performClick();
        assertEquals("验证码为空", toast());
        code.setText(sent);
        lastChild(a).performClick();
        waitStarted(MainActivity.class);
        Store.User u = store().byMobile("13900000001");
        assertEquals(u.token, SPUtils.getInstance().getString("token"));
        // Success binds wx-1 to the user for that number, stores that user's token and sets
        // RESULT_OK before finishing.
        assertEquals(u.id, store().openids.get("wx-1").get("user_id"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void serverRefusalsShowTheirMessageAndKeepTheScreen() throws Exception {
        Backend.fresh();
        Intent i = new Intent().putExtra("username", "u").putExtra("openid", "wx-2").putExtra("img", "");
        BindPhoneActivity a = Robolectric.buildActivity(BindPhoneActivity.class, i).setup().visible().get();
        ((EditText) a.findViewById(R.id.phone)).setText("13900000002");
        ((EditText) a.findViewById(R.id.code)).setText("000000");
        // The server refuses a wrong code; its message becomes the toast and the screen stays
        // open.
        lastChild(a).performClick();
        Backend.waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(a.isFinishing());

        // Changing the guest's stored password makes the guest login fail on the server, and no
        // token is stored.
        store().byMobile("13800000000").password = "changed";
        LoginActivity b = launch();
        ((ViewGroup) b.findViewById(R.id.youkep)).getChildAt(0).performClick();
        Backend.waitFor(() -> "手机号或密码错误".equals(toast()));
        assertFalse(b.isFinishing());
        assertEquals("", SPUtils.getInstance().getString("token"));
    }

    @Test
    public void agreementLinksOpenTheServiceAgreementAndThePrivacyPolicy() throws Exception {
        Backend.fresh();
        LoginActivity a = launch();
        ViewGroup links = (ViewGroup) a.findViewById(R.id.checkb).getParent();
        String[] urls = {"https://api.app.example/fuwu", "https://api.app.example/yinsi"};
        for (int k = 0; k < 2; k++) {
            // Children 2 and 3 of the checkbox's row are the two links, the service agreement and
            // then the privacy policy, sending type "0" and "1".
            links.getChildAt(2 + k).performClick();
            Intent i = waitStarted(XieYiActivity.class);
            assertEquals(String.valueOf(k), i.getStringExtra("type"));
            // The started intent is built into a XieYiActivity by hand, because a recorded start
            // does not run anything.
            XieYiActivity x = Robolectric.buildActivity(XieYiActivity.class, i).setup().get();
            // The WebView is found by position, as the first child of the parents layout.
            WebView web = (WebView) ((RelativeLayout) x.findViewById(R.id.parents)).getChildAt(0);
            assertEquals(urls[k], shadowOf(web).getLastLoadedUrl());
            assertTrue(web.getSettings().getJavaScriptEnabled());
        }
    }

    @Test
    public void updateNowDownloadsTheApkWithProgressAndStartsTheInstaller() throws Exception {
        Backend.signedIn(); // the stand-in offers 1.1.0 to 1.0.0 as an optional update
        Robolectric.buildActivity(MainActivity.class).setup().visible();
        // The dialog shows only after the edition answer arrives, so it is polled for.
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("有新的版本可以使用", shadowOf(d).getMessage().toString());
        assertEquals("待会更新", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent[] install = {null};
        // Once a start has been found, the assignment holds it and later polls stop taking starts.
        Backend.waitFor(() -> install[0] != null || (install[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(RuntimeEnvironment.getApplication()
                .getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "gege.apk");
        // The server's copy comes from the test resources; the saved gege.apk must match it byte
        // for byte.
        byte[] served = Files.readAllBytes(Paths.get(Store.class.getResource("/files/app.apk").toURI()));
        assertTrue(java.util.Arrays.equals(served, Files.readAllBytes(apk.toPath())));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof DownloadDialog);
        ProgressBar bar = progress.findViewById(R.id.progress_bar);
        // The bar's max and its final progress both equal the byte count, so the bar counted bytes
        // and reached the end.
        assertEquals(served.length, bar.getMax());
        assertEquals(served.length, bar.getProgress());
        assertFalse(progress.isShowing());
        assertFalse(d.isShowing());
    }

    @Test
    public void updateModelsGiveNoDialogOrAForcedOneThatReturnsOnResume() throws Exception {
        Backend.signedIn();
        store().updateModel = "0";
        Robolectric.buildActivity(MainActivity.class).setup().visible();
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        store().updateModel = "2";
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup().visible();
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("重大更新，请务必更新再使用", shadowOf(forced).getMessage().toString());
        // Model "2" forces the update: the dialog cannot be cancelled and its later button is
        // hidden.
        assertFalse(shadowOf(forced).isCancelable());
        assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        settle();
        assertEquals(forced, ShadowAlertDialog.getLatestAlertDialog()); // one dialog at start

        // Pausing and resuming asks again, and a new forced dialog replaces the first.
        c.pause().resume();
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != forced);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("重大更新，请务必更新再使用", shadowOf(again).getMessage().toString());
    }

    @Test
    public void customerServiceShowsTheServicePage() throws Exception {
        Backend.signedIn();
        LianXiKeFuActivity a = Robolectric.buildActivity(LianXiKeFuActivity.class).setup().get();
        WebView web = a.findViewById(R.id.webView);
        Backend.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The service page is the seeded HTML, loaded as data rather than from a URL.
        assertEquals(store().seed.get("service").getAsString(), shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals("联系客服", ((TextView) a.findViewById(R.id.toolbarTitle)).getText().toString());
    }

    @Test
    public void feedbackNeedsTextThenIsStoredAndTheFieldCleared() throws Exception {
        Backend.signedIn();
        MineLiuYanActivity a = Robolectric.buildActivity(MineLiuYanActivity.class).setup().visible().get();
        EditText text = a.findViewById(R.id.liuyanEt);
        // Spaces alone count as empty and are refused before anything is sent.
        text.setText("   ");
        lastChild(a).performClick();
        assertEquals("留言不能为空!!!", toast());

        text.setText("希望多一些作文课");
        lastChild(a).performClick();
        // The stored feedback and the cleared field are each waited for, since both follow the
        // server's answer.
        Backend.waitFor(() -> !store().feedback.isEmpty());
        Backend.waitFor(() -> text.getText().length() == 0);
        assertEquals("留言成功，感谢您的反馈", toast());
        assertEquals("希望多一些作文课", store().feedback.get(0).get("content"));
        assertEquals(store().byMobile("13800000000").id, store().feedback.get(0).get("user_id"));
    }

    @Test
    public void anExpiredTokenReturnsToTheLoginScreenFromAnyHandler() throws Exception {
        Backend.fresh();
        // The server does not know this token, so it answers the service page's request with code
        // 3.
        SPUtils.getInstance().put("token", "expired");
        LianXiKeFuActivity kefu = Robolectric.buildActivity(LianXiKeFuActivity.class).setup().get();
        waitStarted(LoginActivity.class);
        assertTrue(kefu.isFinishing());
        assertEquals("", SPUtils.getInstance().getString("token"));

        // the favourite toggle (ShouChangUtils) takes code 3 the same way
        String token = Backend.signedIn();
        Intent i = new Intent().putExtra("id", "1").putExtra("title", "范文1");
        ZuoWenDetailsActivity zw = Robolectric.buildActivity(ZuoWenDetailsActivity.class, i).setup().visible().get();
        WebView web = zw.findViewById(R.id.webView);
        Backend.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // Renewing the server's token after the page has loaded leaves the stored one stale, so
        // only the favourite click meets code 3.
        store().byMobile("13800000000").token = "renewed";
        zw.findViewById(R.id.shouchang).performClick();
        waitStarted(LoginActivity.class);
        assertTrue(zw.isFinishing());
        // The stored token no longer matches the one signed in with, and the favourite was not
        // saved.
        assertNotEquals(token, SPUtils.getInstance().getString("token"));
        assertTrue(store().byMobile("13800000000").favourites.isEmpty());
    }
}
