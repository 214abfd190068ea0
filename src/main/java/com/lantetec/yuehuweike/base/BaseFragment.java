package com.lantetec.yuehuweike.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.request.RequestOptions;
import com.lantetec.yuehuweike.R;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the app's fragments: inflates getLayoutId(), then calls initView(view) and fetchData()
 * once the view exists; holds the requests' disposables, which go with the view.
 */
public abstract class BaseFragment extends Fragment {

    private final CompositeDisposable disposable = new CompositeDisposable();

    /**
     * Glide shows the launcher icon when an image fails to load.
     */
    protected RequestOptions requestOptions = new RequestOptions().error(R.mipmap.ic_launcher);

    public abstract int getLayoutId();

    public abstract void initView(View view);

    public abstract void fetchData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // This runs every time the view is made again, for example when returning from the back
        // stack.
        fetchData();
    }

    /** Cleared, not disposed: a view made again makes its requests again. */
    @Override
    public void onDestroyView() {
        disposable.clear();
        super.onDestroyView();
    }

    public CompositeDisposable getDisposable() {
        return disposable;
    }

    /** Read on each call, as login stores it later. */
    public String getToken() {
        return SPUtils.getInstance().getString("token");
    }
}
