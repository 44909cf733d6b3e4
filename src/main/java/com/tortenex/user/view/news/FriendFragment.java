/*
 * newInstance stores the type in the arguments bundle, so it survives the fragment being
 * recreated. initView reads it back to pick the title, and any type other than 1 shows the fans
 * title.
 */
package com.tortenex.user.view.news;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tortenex.common.core.BaseFragment;
import com.tortenex.user.R;

/**
 * The people the user follows (type 1) or the user's fans (type 2).
 */
public class FriendFragment extends BaseFragment {

    public static FriendFragment newInstance(int type) {
        FriendFragment fragment = new FriendFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_fragment_friend;
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(R.id.tv_title)).setText(
                getArguments().getInt("type") == 1 ? R.string.user_friend_follow : R.string.user_friend_fans);
    }
}
