package com.lantetec.yuehuweike.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SPUtils;
import com.lantetec.coteya.dialog.ProgressLoading;
import com.vondear.rxtool.RxActivityTool;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the app's screens: sets the layout, then setStatusBar() and initView(); holds the
 * loading dialog and the requests' disposables, which go with the screen.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private final CompositeDisposable disposable = new CompositeDisposable();
    private ProgressLoading loading;

    public abstract int getLayoutId();

    public abstract void initView();

    /** Screens that draw under the status bar override this. */
    public void setStatusBar() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays registered with RxActivityTool until onDestroy removes it.
        RxActivityTool.addActivity(this);
        setContentView(getLayoutId());
        // The layout is set before setStatusBar and initView, so both can use its views.
        setStatusBar();
        initView();
    }

    @Override
    protected void onDestroy() {
        // The disposables are disposed, not cleared, so anything added afterwards is disposed at
        // once.
        disposable.dispose();
        // A dialog still showing when the activity is destroyed would leak its window.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        RxActivityTool.removeActivity(this);
        super.onDestroy();
    }

    public void showLoading() {
        // The dialog is created on first use, then reused.
        if (loading == null) {
            loading = ProgressLoading.Companion.create(this);
        }
        loading.showLoading();
    }

    public void hideLoading() {
        // Nothing happens if no dialog was made or it is already hidden.
        if (loading != null && loading.isShowing()) {
            loading.hideLoading();
        }
    }

    /** Read on each call: login stores the token after screens already exist. */
    public String getToken() {
        return SPUtils.getInstance().getString("token");
    }

    public Context getContext() {
        return this;
    }

    public CompositeDisposable getDisposable() {
        return disposable;
    }

    public int getResouseColor(int resId) {
        return ContextCompat.getColor(this, resId);
    }
}
