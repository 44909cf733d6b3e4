/*
 * Plays gift messages handed to enqueue as icons flying from a start view to an end view. A
 * message is put on giftBasket, and a .svga one is also put on svgaBasket. GiftTaker runs
 * runGiftLoop once on the executor, which blocks on take and posts each gift to the UI thread for
 * playGift. There, showGiftAnimation animates a new ImageView, and a .svga URL is also passed to
 * the SvgaListener. Each sweep tick removes tagged, disabled children of child ViewGroups along
 * with pending messages of the same gift id. release shuts down both pools and drops giftBasket,
 * so later enqueues do nothing.
 */
package com.tortenex.gift.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tortenex.common.utils.ImageLoader;
import com.tortenex.gift.R;
import com.tortenex.gift.bean.GiftMsgBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Shows gift icons flying across the screen. Gifts are queued and taken by one background thread,
 * and each is played on the UI thread. A second single-thread scheduler sweeps finished views on
 * the UI thread every 20 ms.
 */
public class NewSendGiftLayout extends FrameLayout {
    public final String logTag = getClass().getSimpleName();
    private Context context;
    private ScheduledExecutorService scheduler;
    private ExecutorService executor;

    private GiftDispatcher dispatchTask;
    private GiftTaker takeTask;

    /**
     * Both are unbounded LinkedBlockingQueues, so put never waits for room.
     */
    private GiftBasket giftBasket, svgaBasket;

    private TickCallback dispatchCallback;
    private TickCallback takeCallback;
    private List<GiftMsgBean> pendingGifts;

    private int layoutRes  = R.layout.gift_send_success;

    public NewSendGiftLayout(Context context) {
        super(context);
        this.context = context;
        initialize();
    }

    public NewSendGiftLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialize();
    }

    public NewSendGiftLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initialize();
    }

    private void initialize() {
        pendingGifts = new ArrayList<>();

        dispatchCallback = new TickCallback() {
            @Override
            public void onTick() {
                // The sweep reads and removes views, so it runs on the UI thread.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            clearFinishedGifts();
                        }
                    });
                }
            }
        };

        takeCallback = new TickCallback() {
            @Override
            public void onTick() {
                runGiftLoop();
            }
        };

        dispatchTask = new GiftDispatcher(dispatchCallback);
        giftBasket = new GiftBasket();
        svgaBasket = new GiftBasket();
        takeTask = new GiftTaker(takeCallback);

        // Each pool has one thread, so only one play loop runs and sweep ticks never overlap.
        scheduler = Executors.newScheduledThreadPool(1);
        executor = Executors.newFixedThreadPool(1);

        // Both tasks start during construction, so the queue is consumed as soon as the view
        // exists.
        startDispatcher();
        startTaker();
    }

    /**
     * Must run on the UI thread because it adds a child and starts animators; runGiftLoop posts it
     * there through playGift.
     */
    public void showGiftAnimation(GiftMsgBean giftMsgBean) {
        int[] startPoint = new int[2];
        int[] endPoint = new int[2];

        giftMsgBean.getStartView().getLocationOnScreen(startPoint);

        int startX = startPoint[0];
        int startY = startPoint[1];

        giftMsgBean.getEndView().getLocationOnScreen(endPoint);

        // The target is the end view's screen position moved 30 pixels right and down: an end view
        // at (100, 400) gives (130, 430). Start and end screen coordinates are used directly as
        // translation values.
        int endX = endPoint[0]+30;
        int endY = endPoint[1] + 30;
        final ImageView giftView = new ImageView(context);
        giftView.setLayoutParams(new FrameLayout.LayoutParams( 60,60));
        // Enabled marks the icon as still animating; the end listener clears it so a sweep can
        // tell the icon has finished.
        giftView.setEnabled(true);

        addView(giftView);
        ImageLoader.INSTANCE.loadImage(context,giftMsgBean.getGiftIcon(),giftView,R.drawable.common_avter_placeholder);

        ObjectAnimator scaleXobjectAnimator = ObjectAnimator.ofFloat(giftView, "scaleX",2.0F);
        scaleXobjectAnimator.setDuration(2000);

        ObjectAnimator scaleYobjectAnimator = ObjectAnimator.ofFloat(giftView, "scaleY",2.0F);
        scaleYobjectAnimator.setDuration(2000);

        ObjectAnimator translationYobjectAnimator = ObjectAnimator.ofFloat(giftView,"TranslationY",
             startY,endY);
        translationYobjectAnimator.setDuration(2000);

        ObjectAnimator translationXobjectAnimator = ObjectAnimator.ofFloat(giftView,"TranslationX",
            startX,endX);
        translationXobjectAnimator.setDuration(2000);

        ObjectAnimator alphaobjectAnimator = ObjectAnimator.ofFloat(giftView, "alpha", 1.0F, 0.0F);
        alphaobjectAnimator.setDuration(2000);
        AnimatorSet as = new AnimatorSet();

        // 动画结束后标记为可移除
        as.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                giftView.setEnabled(false);
            }
        });
        // AnimatorSet.Builder calls all refer to the animation passed to play. Both scales and
        // both translations therefore run together for 2000 ms, and the fade starts only after
        // scaleX ends, so onAnimationEnd comes about 4000 ms after start.
        as.play(scaleXobjectAnimator).with(translationYobjectAnimator)
            .before(alphaobjectAnimator).with(translationXobjectAnimator)
            .with(scaleYobjectAnimator);
              as.start();

    }

    public void setOnSVGPlayListener(SvgaListener listener) {
        svgaListener = listener;
    }

    SvgaListener svgaListener;

    public interface SvgaListener {
        void onSvgaUrl(String url);
    }

    /**
     * Runs on the UI thread. A .svga URL goes to svgaListener, which must have been set through
     * setOnSVGPlayListener first, since it is called without a null check.
     */
    private void playGift(GiftMsgBean giftMsgBean) {

        showGift(giftMsgBean);

        if (giftMsgBean.getGiftUrl() != null &&
            giftMsgBean.getGiftUrl().endsWith(".svga")) {
            svgaListener.onSvgaUrl(giftMsgBean.getGiftUrl());
        }
    }

    private void showGift(GiftMsgBean giftMsgBean) {

        showGiftAnimation(giftMsgBean);

    }

    /**
     * Starts the sweep with no initial delay and 20 ms from the end of one tick to the start of
     * the next; a scheduler that has been shut down is replaced first.
     */
    private void startDispatcher() {

        if (!scheduler.isShutdown())
            scheduler.scheduleWithFixedDelay(dispatchTask, 0, 20, TimeUnit.MILLISECONDS);
        else {
            scheduler = Executors.newScheduledThreadPool(1);
            scheduler.scheduleWithFixedDelay(dispatchTask, 0, 20, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Submits the taker once. Its run does not return until its loop is interrupted, so it holds
     * the pool's only thread.
     */
    private void startTaker() {
        if (!executor.isShutdown())
            executor.execute(takeTask);
        else {
            executor = Executors.newFixedThreadPool(1);
            executor.execute(takeTask);
        }

    }

    /**
     * Finds the row ViewGroup holding the view, drops every pending message whose gift id matches
     * the view's GiftMsgBean tag, then removes the view.
     */
    private void removeGiftView(View view) {
        View giftView = view;
        for (int i = 0; i < getChildCount(); i++) {
            // A gift icon added straight to this layout is no row of gift views.
            if (!(getChildAt(i) instanceof ViewGroup))
                continue;
            ViewGroup child = ((ViewGroup) getChildAt(i));
            if (child.indexOfChild(giftView) >= 0) {
                int giftId = ((GiftMsgBean) giftView.getTag()).getGiftId();
                Iterator<GiftMsgBean> iterator = pendingGifts.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getGiftId() == giftId){
                        iterator.remove();
                    }
                }
                child.removeView(view);
                // Clearing the local makes indexOfChild fail for later rows, so only the first row
                // holding the view is handled.
                giftView = null;
            }
        }
    }

    /**
     * Returns the last enabled child of the given row, or null if none is enabled; the child at
     * row must be a ViewGroup, as it is cast.
     */
    private View findActiveView(int row) {
        View view = null;
        ViewGroup rowView = (ViewGroup) getChildAt(row);
        for (int j = 0; j < rowView.getChildCount(); j++) {
            if (rowView.getChildAt(j).isEnabled())
                view = rowView.getChildAt(j);
        }
        return view;
    }

    /**
     * shutdownNow interrupts the take blocked in runGiftLoop, which ends that loop.
     */
    public void release() {
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        dispatchCallback = null;
        takeCallback = null;
        dispatchTask = null;
        takeTask = null;
        giftBasket = null;
    }

    /**
     * Work that GiftDispatcher and GiftTaker run on their pool threads each time they are run.
     */
    public interface TickCallback {
        void onTick();
    }

    /**
     * Run every 20 ms by the scheduler; calls the callback given at construction and does nothing
     * if that callback is null.
     */
    public class GiftDispatcher implements Runnable {
        private TickCallback callback;

        public GiftDispatcher(TickCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            if (callback != null)
                callback.onTick();
        }
    }

    /**
     * Run once on the executor; its callback enters runGiftLoop, which keeps this run going.
     */
    public class GiftTaker implements Runnable {
        private String label = "TakeGifter";
        private TickCallback callback;

        public GiftTaker(TickCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            if (callback != null)
                callback.onTick();
        }
    }

    /**
     * put adds without any bound, and take blocks the caller until a gift is present.
     */
    public class GiftBasket {
        private String label = "GiftBasket";

        BlockingQueue<GiftMsgBean> queue = new LinkedBlockingQueue<>();

        public void put(GiftMsgBean giftMsgBean) throws InterruptedException {
             queue.put(giftMsgBean);
        }

        public GiftMsgBean take() throws InterruptedException {
            return queue.take();
        }
    }

    /**
     * An interrupted put is ignored, and the gift is then not queued.
     */
    public void enqueue(GiftMsgBean giftMsgBean) {
        if (giftBasket != null) {
            try {
                this.giftBasket.put(giftMsgBean);
                if (giftMsgBean.getGiftUrl().endsWith(".svga"))
                this.svgaBasket.put(giftMsgBean);
            }catch (InterruptedException ie) {
            }
        }
    }

    /**
     * The context is cast, so this view must be created with an Activity context.
     */
    private Activity getActivity() {
        return getContext() != null ? (Activity) getContext() : null;
    }

    /**
     * Runs on the UI thread from the sweep tick. Only children that are ViewGroups are scanned as
     * rows, and only their tagged children are checked.
     */
    private void clearFinishedGifts() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // A gift icon added straight to this layout is no row of gift views.
            if (!(getChildAt(i) instanceof ViewGroup))
                continue;
            ViewGroup child = ((ViewGroup) getChildAt(i));
            for (int j = 0; j < child.getChildCount(); j++) {
                View giftView = child.getChildAt(j);
                if (giftView.getTag() == null)
                    continue;

                // A tagged child that is no longer enabled has finished its animation and is
                // removed.
                boolean finished = !giftView.isEnabled();
                if (finished) {
                    removeGiftView(giftView);
                }
            }
        }
    }

    /**
     * Runs on the executor thread, where take blocks until a gift arrives. A gift is skipped when
     * getActivity returns null. The loop ends only when an exception leaves it, such as the
     * interrupt from release.
     */
    private void runGiftLoop() {
        try {
            for (;;) {
                final GiftMsgBean gift = this.giftBasket.take();
                if (gift != null && getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            playGift(gift);
                        }
                    });
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
