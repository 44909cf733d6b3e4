package com.tortenex.common.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A page with its layout from {@link #getLayoutId()}. Its view is made once per instance and set
 * up in {@link #initView(View)}; a pager that destroys and recreates the view gets the same one back.
 */
public abstract class BaseFragment extends Fragment {
    private View rootView;
    private Context appContext;

    public abstract int getLayoutId();

    public abstract void initView(View view);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = context.getApplicationContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initView(rootView);
            // a helper may have wrapped the layout's root (LoadingHelper.attach): the page shows the outermost view
            while (rootView.getParent() instanceof View) {
                rootView = (View) rootView.getParent();
            }
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    /** False once the page left its screen or the screen is finishing: requests then drop their results. */
    public boolean isFragmentAlive() {
        Activity activity = getActivity();
        return isAdded() && !isRemoving() && activity != null && !activity.isFinishing();
    }

    /** True while the page is alive and shows its view. */
    public boolean isViewAlive() {
        return isFragmentAlive() && getView() != null;
    }

    /** The screen that holds the page. */
    public Context getHostContext() {
        return getActivity();
    }

    /** The screen while the page is attached, else the application. */
    public Context getContextSafe() {
        Context context = getContext();
        return context != null ? context : appContext;
    }
}
