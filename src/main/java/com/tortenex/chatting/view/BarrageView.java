package com.tortenex.chatting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The strip of a screen where barrage lines (BarrageLine) run.
 */
public class BarrageView extends FrameLayout {

    public BarrageView(Context context) {
        super(context);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
