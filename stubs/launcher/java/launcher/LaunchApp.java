/*
 * Stand-in for the Android host's part of starting the app: under Robolectric it points api.base.url at the
 * backend stand-in (started here unless -Dapi.base.url is given), launches the app's launcher activity as
 * Android would, starts each activity that one starts in turn, lets the main looper run, writes a PNG of the
 * window shown to target/launch.png and prints that activity. -Dlaunch.signedIn=true keeps the guest's token
 * in the app's preferences first, as a device that signed in before would.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import backend.BackendServer;
import com.blankj.utilcode.util.SPUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        if (System.getProperty("api.base.url") == null) {
            BackendServer server = BackendServer.start(0);
            System.setProperty("api.base.url", server.baseUrl());
            if (Boolean.getBoolean("launch.signedIn")) {
                SPUtils.getInstance().put("token", server.getStore().byMobile("13800000000").token);
            }
        }
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = null;
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity next = Robolectric.buildActivity(type, intent).setup().visible().get();
            run(3000);
            intent = shadowOf(next).getNextStartedActivity();
            if (!next.isFinishing() || shown == null) shown = next;
        }
        View root = shown.getWindow().getDecorView();
        File out = new File("target/launch.png");
        out.getAbsoluteFile().getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("SHOWN " + shown.getClass().getName() + " png=" + out.getAbsolutePath());
    }

    /** Lets the main looper run for the given time, as the device's would while answers arrive. */
    private static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(LaunchApp.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
