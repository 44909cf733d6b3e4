/*
 * Shows one page of dress items in a three-column grid, its type taken from the arguments (0 for
 * seat frames, 1 for entry effects, judging by the toasts). initView wires the adapter callbacks
 * and the apply button, then loadOwnDress fetches this type's items and keeps the whole response
 * in ownDress. Selecting an item stores selectedId and sets the button label; that label later
 * decides whether a tap applies the item through useDress or opens the pay route. A successful
 * apply reloads the list. Previewing an item plays a join banner on the type 1 page once data is
 * loaded, and otherwise passes its url to the host's listener.
 */
package com.tortenex.ntmu.ui.level;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tortenex.chatting.helper.ChatHelper;
import com.tortenex.chatting.bean.MsgType;
import com.tortenex.chatting.bean.UserInfo;
import com.tortenex.chatting.view.BarrageLine;
import com.tortenex.common.util.DataHelper;
import com.tortenex.common.util.ImageLoader;
import com.tortenex.common.util.ToastUtil;
import com.tortenex.common.core.BaseFragment;
import com.tortenex.common.net.Callback;
import com.tortenex.ntmu.R;
import com.tortenex.user.bean.OwnAdressBean;
import com.tortenex.user.net.NetService;

public class FamilyLevelFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private LevelAdapter levelAdapter;

    /**
     * Read back from the "TYPE" argument in initView; the code handles 0 and 1.
     */
    private int type = 0;
    OwnAdressBean ownDress;

    BarrageLine hornLine;
    OnFrameSelectedListener listener;

    private TextView applyText;
    /**
     * 0 means nothing is selected, and the apply button refuses to act while it is 0.
     */
    private int selectedId;

    /**
     * The type goes into the arguments bundle, which Android restores when it re-creates the
     * fragment, so initView can read it back.
     */
    public static FamilyLevelFragment newInstance(int type) {
        FamilyLevelFragment fragment = new FamilyLevelFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(OnFrameSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void initView(View view) {
        type = getArguments().getInt("TYPE");
        hornLine = view.findViewById(R.id.bv_horn);
        applyText = view.findViewById(R.id.tv_apply);
        levelAdapter = new LevelAdapter(getContextSafe());
        levelAdapter.setOnItemActionListener(new LevelAdapter.OnItemActionListener() {
            @Override
            public void onItemSelected(int isOwn, int id) {
                // The button text doubles as state: "使用" (use) for an owned item, "去获取" (go get)
                // otherwise; the click handler below compares against the first string.
                selectedId = id;
                if (isOwn == 1) {
                    applyText.setText("使用");
                } else {
                    applyText.setText("去获取");
                }
            }

            @Override
            public void onItemApply(int pos, String url) {
                // For the type 1 page, a preview needs the loaded user data, so this branch only
                // runs once loadOwnDress has succeeded. Until then the click goes to the
                // listener instead.
                if (type == 1 && ownDress != null) {
                    // Inflated without a parent, because it is handed to hornLine as a banner
                    // rather than added to this layout.
                    View joinView = View.inflate(getContextSafe(), R.layout.chatting_join_special_effects, null);
                    // The background drawable is found by name from the item position, e.g. pos 2
                    // looks up "chatting_chatroom_join_bg_2"; getIdentifier returns 0 when no such
                    // drawable exists.
                    final int resId = getResources().getIdentifier("chatting_chatroom_join_bg_" + pos, "drawable", getContextSafe().getPackageName());
                    joinView.findViewById(R.id.bg_ll).setBackgroundResource(resId);

                    ImageLoader.instance.display(getContextSafe(), ownDress.getHost_info().getWealth_level().getIcon(),
                            ((ImageView) joinView.findViewById(R.id.wealth_level_iv)), R.drawable.common_charm_icon_placeholder_m);
                    ImageLoader.instance.display(getContextSafe(), ownDress.getHost_info().getCharm_level().getIcon(),
                            ((ImageView) joinView.findViewById(R.id.charm_level_iv)), R.drawable.common_charm_icon_placeholder_m);
                    ((TextView) joinView.findViewById(R.id.user_nick_tv)).setText(DataHelper.instance.getUserInfo().getNickname() + "进入房间");
                    hornLine.addBarrage(joinView);
                } else {
                    listener.onFrameSelected(url);
                }
            }
        });
        applyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping with no selection shows a type-specific toast and stops.
                if (selectedId == 0) {
                    if (type == 0) {
                        ToastUtil.instance.show(getContextSafe(), "请选择座位框");
                    }
                    if (type == 1) {
                        ToastUtil.instance.show(getContextSafe(), "请选择进场特效");
                    }
                    return;
                }
                // Decided by the label set in onItemSelected, so the two strings must be changed
                // together.
                if ("使用".equals(applyText.getText().toString())) {
                    applyDress();
                } else {
                    // Items not owned send the user to the "/app/pay" route through ARouter.
                    ARouter.getInstance().build("/app/pay").navigation();
                }
            }
        });
        recyclerView = view.findViewById(R.id.m_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(getContextSafe(), 3));
        recyclerView.setAdapter(levelAdapter);
        loadOwnDress();
    }

    private void loadOwnDress() {
        NetService.getInstance(getContextSafe()).getOwnAdress(type, new Callback<OwnAdressBean>() {
            @Override
            public void onSuccess(int code, OwnAdressBean ownAdressBean, int id) {
                // Kept so the type 1 preview can read the level icons from host_info.
                ownDress = ownAdressBean;
                levelAdapter.setItems(ownAdressBean.getList());
            }

            @Override
            public void onError(String message, Throwable tr, int id) {

            }

            @Override
            public boolean isAlive() {
                // Callbacks are tied to the fragment's view lifetime through isViewAlive.
                return isViewAlive();
            }

        });
    }

    private void applyDress() {
        NetService.getInstance(getContextSafe()).useDress(selectedId, type, new Callback<Object>() {
            @Override
            public void onSuccess(int code, Object data, int id) {
                // For a seat frame applied while a room id is set, the local user info's effects
                // is updated to selectedId and a REFRESH_MIC message is sent to that room.
                if (!TextUtils.isEmpty(ChatHelper.instance.getRoomId()) && type == 0) {
                    DataHelper.instance.getUserInfo().setEffects(selectedId);
                    ChatHelper.instance.sendMessage(MsgType.REFRESH_MIC, "", ChatHelper.instance.getRoomId(), "", null, null, new UserInfo());
                }
                ToastUtil.instance.show(getContextSafe(), "设置成功");
                // Reloads so the list reflects the newly applied item.
                loadOwnDress();
            }

            @Override
            public void onError(String message, Throwable tr, int id) {
                ToastUtil.instance.show(getContextSafe(), message);
            }

            @Override
            public boolean isAlive() {
                return isViewAlive();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_fragment_family_level;
    }

    /**
     * Implemented by the host activity to receive the url of a previewed item.
     */
    public interface OnFrameSelectedListener {

        void onFrameSelected(String url);

    }

}
