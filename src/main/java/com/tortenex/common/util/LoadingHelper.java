package com.tortenex.common.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortenex.common.R;

/**
 * The loading and error states of a view: {@link #attach(View)} puts the view in a frame with a
 * loading view and an error view over it; a state shows one of them or the content.
 */
public class LoadingHelper {
    public static final int CONTENT = 0;
    public static final int LOADING = 503;
    public static final int ERROR = 1000;

    private View content;
    private View loadingView;
    private TextView errorView;
    private int state = CONTENT;

    /** Wraps the view in place, in its parent, with the same layout params. */
    public void attach(View view) {
        content = view;
        Context context = view.getContext();
        FrameLayout frame = new FrameLayout(context);
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(view);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            parent.removeView(view);
            parent.addView(frame, index, params);
        }
        frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(context);
        frame.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        errorView = new TextView(context);
        errorView.setGravity(Gravity.CENTER);
        errorView.setText(R.string.loading_error_retry);
        frame.addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showState(state);
    }

    /** {@link #LOADING}, {@link #ERROR}, or any other value for the content. */
    public void showState(int state) {
        this.state = state;
        if (content == null) {
            return;
        }
        loadingView.setVisibility(state == LOADING ? View.VISIBLE : View.GONE);
        errorView.setVisibility(state == ERROR ? View.VISIBLE : View.GONE);
        content.setVisibility(state == LOADING || state == ERROR ? View.INVISIBLE : View.VISIBLE);
    }

    public void setState(int state) {
        showState(state);
    }

    /** The error view, whatever the failure's code; a tap on it calls retry. */
    public void showError(int code, View.OnClickListener retry) {
        showState(ERROR);
        errorView.setOnClickListener(retry);
    }
}
