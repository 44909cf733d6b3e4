/*
 * Builds one equal-width TextView tab per pager page and listens to the pager to track the current
 * index. The triangle is drawn after the children in dispatchDraw. select is the only place that
 * changes current: it recolours the tabs and invalidates, so the triangle moves to the new tab.
 * setViewPager must be called after the pager has its adapter.
 */
package com.tortenex.user.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Tabs of a ViewPager's page titles with a small triangle (delta) under the current one. A tab
 * click shows its page.
 */
public class DeltaIndicator extends LinearLayout {
    private static final int SELECTED = Color.WHITE;
    /**
     * White at alpha 0x99, about 60 percent opacity, for the tabs that aren't current.
     */
    private static final int NORMAL = 0x99FFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path delta = new Path();
    private int current;

    public DeltaIndicator(Context context) {
        this(context, null);
    }

    public DeltaIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        // The paint is only ever used for the triangle, so the triangle has the same colour as the
        // current tab's text.
        paint.setColor(SELECTED);
    }

    /** Makes one tab per page of the pager's adapter, so the adapter must be set first. */
    public void setViewPager(final ViewPager viewPager) {
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager with no adapter throws here, and an adapter with no pages leaves no tabs.
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(16);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // The listener hears only later page changes, so the page already showing is marked here.
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? SELECTED : NORMAL);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // current can point past the children before any tabs exist. getChildAt then returns null
        // and nothing extra is drawn.
        View tab = getChildAt(current);
        if (tab == null) {
            return;
        }
        // For example, a height of 48 px gives a size of 8. The triangle is then 16 px wide at the
        // bottom edge, with its tip 8 px above, centred under the tab.
        float size = getHeight() / 6f;
        // The tab's left and right are measured within this layout, so the triangle follows where
        // the tab is laid out.
        float middle = (tab.getLeft() + tab.getRight()) / 2f;
        delta.reset();
        delta.moveTo(middle - size, getHeight());
        delta.lineTo(middle + size, getHeight());
        delta.lineTo(middle, getHeight() - size);
        delta.close();
        canvas.drawPath(delta, paint);
    }
}
