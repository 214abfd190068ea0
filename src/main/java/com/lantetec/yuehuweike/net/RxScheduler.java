package com.lantetec.yuehuweike.net;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxScheduler {

    /** Subscribes on the io scheduler and delivers on Android's main thread. */
    public static <T> ObservableTransformer<T, T> Obs_io_main() {
        // The request starts on the io scheduler, and the observer's callbacks, which touch views,
        // run on the main thread.
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
