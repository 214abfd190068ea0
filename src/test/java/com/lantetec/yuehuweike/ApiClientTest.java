/*
 * Checks that an edition request passed through RxScheduler.Obs_io_main delivers its answer to the
 * subscriber on the main thread. The answer and the delivering thread are captured in
 * AtomicReferences, because the lambda runs later, and are polled for with Backend.waitFor.
 */
package com.lantetec.yuehuweike;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import com.lantetec.coteya.data.BanBen;
import com.lantetec.coteya.data.BaseResponse;
import com.lantetec.yuehuweike.net.RetrofitClient;
import com.lantetec.yuehuweike.net.RxScheduler;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Test
    public void answerArrivesOnTheMainThread() throws Exception {
        Backend.fresh();
        AtomicReference<BaseResponse<BanBen>> answer = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        RetrofitClient.getInstance().getApi().edition("android", "1.0.0")
                .compose(RxScheduler.Obs_io_main())
                .subscribe(r -> { thread.set(Thread.currentThread()); answer.set(r); });

        Backend.waitFor(() -> answer.get() != null);
        // These are equal only when the subscriber ran on the main looper's thread, which waitFor
        // drives.
        assertEquals(Looper.getMainLooper().getThread(), thread.get());
        // Code 1 and is_open "1" make up the seeded edition answer.
        assertEquals(1, answer.get().getCode());
        assertEquals("1", answer.get().getData().is_open());
    }
}
