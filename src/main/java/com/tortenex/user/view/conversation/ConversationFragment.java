/*
 * Relays C2CMsgBean events from EventBus to one OnUnreadChangeListener without reading them. The
 * listener is set through setUnreadChangeListener or, failing that, taken on attach from a parent
 * fragment that implements the interface. The fragment stays registered from onCreate to
 * onDestroy, so events that arrive while it is off screen still reach the listener.
 */
package com.tortenex.user.view.conversation;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.tortenex.common.bean.event.C2CMsgBean;
import com.tortenex.common.core.BaseFragment;
import com.tortenex.user.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The message page. It tells its listener whenever the messages change ({@link C2CMsgBean}), as the
 * unread count may have changed with them.
 */
public class ConversationFragment extends BaseFragment {

    public interface OnUnreadChangeListener {
        void onUnreadChanged();
    }

    private OnUnreadChangeListener unreadChangeListener;

    public static ConversationFragment newInstance() {
        return new ConversationFragment();
    }

    /**
     * A listener set here, before or after attach, takes priority over the parent, because
     * onAttach only fills an empty field.
     */
    public void setUnreadChangeListener(OnUnreadChangeListener listener) {
        unreadChangeListener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A page restored with its recreated screen was never handed a listener: the page that
        // holds it listens.
        if (unreadChangeListener == null && getParentFragment() instanceof OnUnreadChangeListener) {
            unreadChangeListener = (OnUnreadChangeListener) getParentFragment();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessagesChanged(C2CMsgBean event) {
        // With no listener the event is dropped. Delivery is on the main thread, so the listener
        // may update views.
        if (unreadChangeListener != null) {
            unreadChangeListener.onUnreadChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_fragment_conversation;
    }

    @Override
    public void initView(View view) {
    }
}
