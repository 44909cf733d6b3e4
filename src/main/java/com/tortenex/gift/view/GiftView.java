/*
 * Builds the gift-sending panel. init inflates the layout and wires the clicks, and loadGifts
 * requests gift info. That reply sets the balance text, builds one empty grid page and adapter per
 * page, fills the recipient row and then loads page 0. Each page the indicator selects reloads
 * that page's gifts and makes its first item the gift to send. Recipients come from UserAdapter
 * callbacks and the send-all toggle, and the count comes from the number popup. sendGift checks
 * the shown balance against recipients × count × price, posts the send and reports each recipient
 * to OnGiftListener.
 */
package com.tortenex.gift.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortenex.common.bean.DiamondsBean;
import com.tortenex.common.core.dialog.CommonDialog;
import com.tortenex.common.net.Callback;
import com.tortenex.common.utils.DataHelper;
import com.tortenex.common.utils.LoadingHelper;
import com.tortenex.common.utils.ToastUtil;
import com.tortenex.common.view.GridSpacingItemDecoration;
import com.tortenex.gift.R;
import com.tortenex.gift.adapter.GiftAdapter;
import com.tortenex.gift.adapter.UserAdapter;
import com.tortenex.gift.bean.GiftBean;
import com.tortenex.gift.bean.GiftInfoBean;
import com.tortenex.gift.listener.OnGiftListener;
import com.tortenex.gift.listener.OnGiftSelectedListener;
import com.tortenex.gift.listener.OnNumberSelectedListener;
import com.tortenex.gift.net.NetService;

import java.util.ArrayList;
import java.util.List;

/**
 * 打赏礼物视图
 */

public class GiftView extends FrameLayout implements View.OnClickListener, UserAdapter.OnUserSelectedListener,
        OnGiftSelectedListener, ViewPagerIndicator.OnSelectedPageListener {

    private TextView giftTabText;
    private TextView packTabText;
    private RelativeLayout giftTabLayout;
    private RelativeLayout packTabLayout;
    private ImageView giftTabIcon;
    private ImageView packTabIndicator;
    private ImageView giftTabIndicator;
    private ImageView packEmptyView;
    /**
     * 0 while the gift tab shows, 1 while the pack tab shows.
     */
    private int currentTab = 0;
    private View contentView;
    private ImageView packTabIcon;
    private Context context;
    private ViewPager giftPager;
    private ViewPagerIndicator pagerIndicator;
    private TextView sendText;
    private TextView moneyText;
    private TextView payText;
    private LinearLayout sendAllLayout;
    private CheckBox allCheckBox;
    private ImageView selectedIcon;
    private TextView allSelectedText;
    private LinearLayout numLayout;
    private TextView sumText;
    private NumberPopup numberPopup;
    private RecyclerView userList;
    private UserAdapter userAdapter;
    /**
     * Recipients the next send goes to; rebuilt from adapter callbacks, from the send-all toggle
     * and on each gift-info load.
     */
    List<GiftInfoBean.ListBean> selectedUsers = new ArrayList<>();
    /**
     * Fixed count choices for NumberPopup, filled once by initNumberOptions.
     */
    private List<GiftInfoBean.ListBean> numberOptions;
    private List<GiftInfoBean.ListBean> users;
    /**
     * Gifts per recipient; starts at 1 and is then set from the number popup.
     */
    private int sendCount;
    /**
     * Gift the next send uses; set by a GiftAdapter selection or to the first gift of the latest
     * loaded page, and null until one of these happens.
     */
    private GiftBean.DataBean selectedGift;
    /**
     * Target given to loadGifts and reused by every send.
     */
    private String giftTarget;
    private CommonDialog balanceDialog;
    private OnGiftListener giftListener;
    private LoadingHelper loadingHelper;
    private FrameLayout rootLayout;
    /**
     * True while a send request is in flight; sendGift returns at once while it is set.
     */
    private boolean sending;

    /**
     * Index i of pageViews, giftGroups and pageAdapters all belong to pager page i; the three
     * lists are cleared and rebuilt together on each gift-info load.
     */
    private List<View> pageViews = new ArrayList<>();
    private List<List<GiftBean.DataBean>> giftGroups = new ArrayList<>();
    private List<GiftAdapter> pageAdapters = new ArrayList<>();
    /**
     * Last adapter created while the pages are built.
     */
    private GiftAdapter currentAdapter;

    public GiftView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public GiftView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GiftView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * @param target 打赏目标
     * @param userId 接收礼物的用户id，0表示默认第一个
     */
    public void loadGifts(String target, String live, int userId) {
        giftTarget = target;
        fetchGiftInfo(target, live, userId);
    }

    /**
     * 设置对视图的相关监听
     */
    public void setOnGiftListener(OnGiftListener listener) {
        this.giftListener = listener;
    }

    /**
     * Steps run in order: views are looked up from contentView before listeners are set, the count
     * display starts at 1, the loading helper is attached to rootLayout, and the gift tab is shown
     * last, once contentView has been added.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        users = new ArrayList<>();
        numberOptions = new ArrayList<>();

        contentView = LayoutInflater.from(context).inflate(R.layout.gift_layout_gift_view, null);

        packEmptyView = (ImageView) contentView.findViewById(R.id.iv_pack_empty);
        giftTabIndicator = (ImageView) contentView.findViewById(R.id.iv_type_gift_tab);
        giftTabText = (TextView) contentView.findViewById(R.id.tv_type_gift);
        giftTabIcon = (ImageView) contentView.findViewById(R.id.iv_type_gift);
        giftTabLayout = (RelativeLayout) contentView.findViewById(R.id.rl_type_gift);
        giftTabLayout.setOnClickListener(this);
        packTabIndicator = (ImageView) contentView.findViewById(R.id.iv_type_pack_tab);
        packTabText = (TextView) contentView.findViewById(R.id.tv_type_pack);
        packTabIcon = (ImageView) contentView.findViewById(R.id.iv_type_pack);
        packTabLayout = (RelativeLayout) contentView.findViewById(R.id.rl_type_pack);
        packTabLayout.setOnClickListener(this);
        rootLayout = (FrameLayout) contentView.findViewById(R.id.root_view);
        giftPager = (ViewPager) contentView.findViewById(R.id.vp_gift);
        sendText = (TextView) contentView.findViewById(R.id.tv_send);
        moneyText = (TextView) contentView.findViewById(R.id.tv_money);
        allCheckBox = (CheckBox) contentView.findViewById(R.id.iv_all_selected);
        allSelectedText = (TextView) contentView.findViewById(R.id.tv_all_seleted);
        selectedIcon = (ImageView) contentView.findViewById(R.id.iv_selected);
        pagerIndicator = (ViewPagerIndicator) contentView.findViewById(R.id.vpi_gift);
        sendAllLayout = (LinearLayout) contentView.findViewById(R.id.ll_send_all);
        sumText = (TextView) contentView.findViewById(R.id.tv_sum);
        numLayout = (LinearLayout) contentView.findViewById(R.id.ll_num);
        userList = (RecyclerView) contentView.findViewById(R.id.rv_user);
        sendAllLayout.setOnClickListener(this);
        numLayout.setOnClickListener(this);
        allCheckBox.setOnClickListener(this);
        pagerIndicator.setOnSelectedPageListener(this);
        payText = (TextView) contentView.findViewById(R.id.tv_pay);
        payText.setOnClickListener(this);
        sendText.setOnClickListener(this);

        sendCount = 1;
        sumText.setText(String.valueOf(sendCount));

        userAdapter = new UserAdapter(context);
        userAdapter.setOnUserSelectedListener(this);
        userList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        userList.setAdapter(userAdapter);

        loadingHelper = new LoadingHelper();
        loadingHelper.attach(rootLayout);
        initNumberOptions();
        addView(contentView);
        showGiftTab();
    }

    // 加载礼物信息
    private void fetchGiftInfo(String target, String live, final int userId) {
        // The request carries the target and the current user's id from DataHelper.
        NetService.getInstance(context).getGiftInfo(target, String.valueOf(DataHelper.INSTANCE.getUserId()), new Callback<GiftInfoBean>() {
            @Override
            public void onSuccess(int code, GiftInfoBean data, int flag) {
                onGiftInfo(code, data, flag);
            }

            @Override
            public void onError(String errorMsg, Throwable error, int errorCode) {
                loadingHelper.setStatus(1000);
            }
            // 加载礼物信息成功
            public void onGiftInfo(int code, GiftInfoBean bean, int flag) {
                // Status 0 is set on success and 1000 on failure. The same codes go to
                // loadingHelper from the list request.
                loadingHelper.setStatus(0);
                moneyText.setText(String.valueOf(bean.getMoney()));
                // The indicator is given the page count before the pager gets its adapter.
                pagerIndicator.setViewPager(giftPager, bean.getTotal());

                giftGroups.clear();
                pageAdapters.clear();
                pageViews.clear();
                // Each page gets an empty list that its GiftAdapter holds, so a later
                // fetchGiftList fills that same list and then only needs notifyDataSetChanged. The
                // adapter is added before createPageView, which reads it back by index.
                for (int i = 0; i < bean.getTotal(); i++) {
                    //创建每页的数据
                    giftGroups.add(new ArrayList<GiftBean.DataBean>());
                    currentAdapter = new GiftAdapter(context, giftGroups.get(i));
                    currentAdapter.setPage(i);
                    currentAdapter.setOnGiftSelectedListener(GiftView.this);
                    pageAdapters.add(currentAdapter);
                    pageViews.add(createPageView(context, i));
                }

                users.clear();
                users.addAll(bean.getList());
                // A recipient of the last load who is not in this list is no longer selected.
                selectedUsers.clear();
                // With userId 0 the first recipient is preselected. Otherwise each user with a
                // matching id is selected, and if none matches, no one is.
                if (users.size() > 0) {
                    if (userId == 0) {
                        users.get(0).setSelected(true);
                        selectedUsers.clear();
                        selectedUsers.add(users.get(0));
                    } else {
                        for (GiftInfoBean.ListBean user : users) {
                            if (user.getUser_id() == userId) {
                                user.setSelected(true);
                                selectedUsers.clear();
                                selectedUsers.add(user);
                            }
                        }
                    }
                }
                userAdapter.setData(users);

                //填充数据,默认从第一页开始
                giftPager.setAdapter(new GiftView.MyPagerAdapter(context, pageViews));
                // Only page 0's gifts are requested here; other pages load when the indicator
                // selects them.
                fetchGiftList(0);
            }

            @Override
            public boolean isAlive() {
                return true;
            }
        });
    }

    /**
     * Returns silently while a send is in flight or when no gift is chosen, and shows a toast when
     * no recipient is chosen.
     */
    private void sendGift() {
        if (sending) {
            return;
        }
        if (selectedGift == null) {
            return;
        }
        if (selectedUsers.size() == 0) {
            ToastUtil.INSTANCE.show(context, "请选择收礼人");
            return;
        }
        // The recipients, gift and count are copied so that selection changes during the request
        // do not change what is reported as sent.
        sending = true;
        final List<GiftInfoBean.ListBean> selected = new ArrayList<>();
        selected.addAll(selectedUsers);
        final GiftBean.DataBean gift = selectedGift;
        final int count = sendCount;
        // The balance is read back from the displayed money text. For example, 3 recipients, a
        // count of 10 and a price of 5 need 150, so a balance of 100 clears sending and opens the
        // recharge dialog.
        if (Integer.valueOf(moneyText.getText().toString()) < selected.size() * sendCount * selectedGift.getPrice()) {
            sending = false;
            showBalanceDialog("余额不足");
            return;
        }
        // Recipient ids are joined with List.toString, so ids 12 and 34 are sent as "[12, 34]".
        List<String> userIds = new ArrayList<>();
        for (GiftInfoBean.ListBean user : selected) {
            userIds.add(String.valueOf(user.getUser_id()));
        }
        NetService.getInstance(context).give(giftTarget, sendCount, String.valueOf(selectedGift.getPrice()), String.valueOf(DataHelper.INSTANCE.getUserId()), userIds.toString(), String.valueOf(selectedGift.getId()), new Callback<DiamondsBean>() {
            @Override
            public void onSuccess(int code, DiamondsBean data, int flag) {
                onGiveSuccess(code, data, flag);
            }

            @Override
            public void onError(String errorMsg, Throwable error, int errorCode) {
                sending = false;
                if (giftListener != null) {
                    giftListener.onSendFailed(errorMsg);
                }
                // An error code of 1000 also shows the server's message in the recharge dialog.
                if (1000 == errorCode) {
                    showBalanceDialog(errorMsg);
                }
            }

            public void onGiveSuccess(int code, DiamondsBean bean, int flag) {
                sending = false;
                // The balance text is replaced with the server's figure, which the next send's
                // balance check reads.
                moneyText.setText(bean.getBalance());
                if (giftListener != null) {
                    // One onGiftSent call is made for each copied recipient, each with the same
                    // gift and count.
                    for (GiftInfoBean.ListBean user : selected) {
                        giftListener.onGiftSent(gift, user.getNickname(), user.getUser_id(), user.getFace(), count);
                    }
                }
            }

            @Override
            public boolean isAlive() {
                return true;
            }
        });
    }

    //加载礼物列表数据
    private void fetchGiftList(final int pageIndex) {
        // Pages are 0-based here and 1-based in the request, so page 0 asks for "1". pageIndex
        // must be below the page count of the last gift-info load, because the page lists are read
        // by that index.
        NetService.getInstance(context).getGiftList(String.valueOf(pageIndex + 1), new Callback<GiftBean>() {
            @Override
            public void onSuccess(int code, GiftBean data, int flag) {
                onGiftList(code, data, flag);
            }

            @Override
            public void onError(String errorMsg, Throwable error, int errorCode) {
                loadingHelper.setStatus(1000);
            }

            public void onGiftList(int code, GiftBean bean, int flag) {
                // The loading status takes the flag that the callback passes in.
                loadingHelper.setStatus(flag);

                giftGroups.get(pageIndex).clear();
                giftGroups.get(pageIndex).addAll(bean.getData());
                // The first gift of the newly loaded page becomes selected, so switching pages
                // replaces the chosen gift; an empty page leaves selectedGift as it was.
                if (giftGroups.get(pageIndex).size() > 0) {
                    giftGroups.get(pageIndex).get(0).setSelected(true);
                    selectedGift = giftGroups.get(pageIndex).get(0);
                }
                pageAdapters.get(pageIndex).notifyDataSetChanged();
            }

            @Override
            public boolean isAlive() {
                return true;
            }
        });
    }

    /**
     * The dialog is built once on first use. Cancel only dismisses it, while the recharge button
     * dismisses it and then calls onRecharge.
     */
    private void showBalanceDialog(String msg) {
        if (balanceDialog == null) {
            balanceDialog = new CommonDialog(context).title("提示").message(msg).negativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    balanceDialog.dismiss();
                }
            }).positiveButton("去充值", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    balanceDialog.dismiss();
                    if (giftListener != null) {
                        giftListener.onRecharge();
                    }
                }
            });
        }
        // A reused dialog shows this call's message.
        balanceDialog.message(msg);
        balanceDialog.show();
    }

    /**
     * Each option reuses a ListBean: nickname holds the label shown and user_id the numeric count.
     * Picking "520" shows 520 and sets sendCount to 520.
     */
    private void initNumberOptions() {
        String[] numbers = new String[]{"1", "10", "38", "66", "99", "188", "520", "1314"};
        for (String number : numbers) {
            GiftInfoBean.ListBean bean = new GiftInfoBean.ListBean();
            bean.setNickname(number);
            bean.setUser_id(Integer.valueOf(number));
            numberOptions.add(bean);
        }
    }

    /**
     * Each id check is separate, so a click runs only the branch for the view it came from.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_type_gift) {
            showGiftTab();
        }

        if (id == R.id.rl_type_pack) {
            showPackTab();
        }

        // The checkbox's selected state, not its checked state, records whether all recipients are
        // selected. The toggle flips it together with the icon and the label, then rebuilds
        // selectedUsers from the adapter.
        if (id == R.id.ll_send_all) {
            if (allCheckBox.isSelected()) {
                userAdapter.unselectAll();
                allCheckBox.setSelected(false);
                selectedIcon.setVisibility(GONE);
                allSelectedText.setSelected(false);
            } else {
                userAdapter.selectAll();
                allCheckBox.setSelected(true);
                selectedIcon.setVisibility(VISIBLE);
                allSelectedText.setSelected(true);
            }
            selectedUsers.clear();
            selectedUsers.addAll(userAdapter.getSelectedUsers());
        }

        // Same toggle as the send-all row, reached by tapping the checkbox itself.
        if (id == R.id.iv_all_selected) {
            if (allCheckBox.isSelected()) {
                userAdapter.unselectAll();
                allCheckBox.setSelected(false);
                selectedIcon.setVisibility(GONE);
                allSelectedText.setSelected(false);
            } else {
                userAdapter.selectAll();
                allCheckBox.setSelected(true);
                selectedIcon.setVisibility(VISIBLE);
                allSelectedText.setSelected(true);
            }
            selectedUsers.clear();
            selectedUsers.addAll(userAdapter.getSelectedUsers());
        }

        // The popup is built once and reused; a choice updates both the shown count and sendCount.
        if (id == R.id.ll_num) {
            if (numberPopup == null) {
                numberPopup = new NumberPopup(context, numberOptions, new OnNumberSelectedListener() {
                    @Override
                    public void onNumberSelected(GiftInfoBean.ListBean listBean) {
                        sumText.setText(listBean.getNickname());
                        sendCount = listBean.getUser_id();
                    }
                });
            }
            numberPopup.show(numLayout);
        }

        if (id == R.id.tv_send) {
            sendGift();
        }

        if (id == R.id.tv_pay) {
            if (giftListener != null) {
                giftListener.onRecharge();
            }
        }
    }

    /**
     * Every page selection, including a return to a page already loaded, sends a new request for
     * that page's gifts.
     */
    @Override
    public void onPageSelected(int pageIndex) {
        fetchGiftList(pageIndex);
    }

    /**
     * Called by the GiftAdapter of any page; the latest call wins.
     */
    @Override
    public void onGiftSelected(GiftBean.DataBean dataBean) {
        this.selectedGift = dataBean;
    }

    /**
     * The adapter passes its full selection, and the all-selected controls are then synced to
     * UserAdapter.isAllSelected.
     */
    @Override
    public void onUserSelected(List<GiftInfoBean.ListBean> users) {
        selectedUsers.clear();
        selectedUsers.addAll(users);
        if (userAdapter.isAllSelected()) {
            allCheckBox.setSelected(true);
            selectedIcon.setVisibility(VISIBLE);
            allSelectedText.setSelected(true);
        } else {
            allCheckBox.setSelected(false);
            selectedIcon.setVisibility(GONE);
            allSelectedText.setSelected(false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Shows the gift pager and marks the gift tab. The pack tab only shows the empty image in
     * place of the pager.
     */
    private void showGiftTab() {
        giftPager.setVisibility(View.VISIBLE);
        packEmptyView.setVisibility(View.GONE);
        currentTab = 0;
        giftTabIndicator.setVisibility(View.VISIBLE);
        giftTabText.setSelected(true);
        giftTabIcon.setSelected(true);
        packTabIndicator.setVisibility(GONE);
        packTabText.setSelected(false);
        packTabIcon.setSelected(false);
    }

    private void showPackTab() {
        giftPager.setVisibility(View.GONE);
        packEmptyView.setVisibility(View.VISIBLE);
        currentTab = 1;
        giftTabIndicator.setVisibility(GONE);
        giftTabText.setSelected(false);
        giftTabIcon.setSelected(false);
        packTabIndicator.setVisibility(View.VISIBLE);
        packTabText.setSelected(true);
        packTabIcon.setSelected(true);
    }

    /**
     * Builds a four-column grid with 20 spacing and no edge spacing. The adapter for this page
     * must already be in pageAdapters.
     */
    private View createPageView(Context context, int pageIndex) {
        View view = LayoutInflater.from(context).inflate(R.layout.gift_item_viewpager, null, false);
        RecyclerView gift_rv = (RecyclerView) view.findViewById(R.id.gift_rv);
        GridLayoutManager manager = new GridLayoutManager(context, 4);
        gift_rv.addItemDecoration(new GridSpacingItemDecoration(4, 20, false));
        gift_rv.setLayoutManager(manager);
        gift_rv.setAdapter(pageAdapters.get(pageIndex));
        return view;
    }

    /**
     * Pager over the prebuilt page views. Pages are never inflated here, only added to and removed
     * from the container.
     */
    public class MyPagerAdapter extends PagerAdapter {
        private List<View> views;
        private Context context;

        public MyPagerAdapter(Context context, List<View> views) {
            super();
            this.context = context;
            this.views = views;
        }

        @Override
        public int getCount() {

            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * The page's view is itself the key that instantiateItem returns, so an identity
         * comparison is enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
