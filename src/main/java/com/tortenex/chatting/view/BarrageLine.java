package com.tortenex.chatting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * One line of barrage: each view added runs across it from right to left and then leaves it.
 */
public class BarrageLine extends FrameLayout {
    private static final long DURATION = 4000;

    public BarrageLine(Context context) {
        super(context);
    }

    public BarrageLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addBarrage(final View view) {
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        view.setTranslationX(getWidth());
        view.animate().translationX(-getWidth()).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                removeView(view);
            }
        });
    }
}
