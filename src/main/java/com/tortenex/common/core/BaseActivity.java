package com.tortenex.common.core;

import android.os.Bundle;

import androidx.annotation.Nullable;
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
}
