package com.tortenex.common.core;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen with its layout from {@link #getLayoutId()} and its views set up in {@link #initView()}.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int getLayoutId();

    protected abstract void initView();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
    }

    /** False once the screen is finishing or destroyed: requests then drop their results. */
    public boolean isActivityAlive() {
        return !isFinishing() && !isDestroyed();
    }

    /** Shows or hides the status bar and the screen's action bar. */
    protected void setBarVisible(boolean statusBar, boolean actionBar) {
        if (statusBar) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            if (actionBar) {
                bar.show();
            } else {
                bar.hide();
            }
        }
    }
}
