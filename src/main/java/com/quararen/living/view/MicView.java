/*
 * Shows eight mic slots inflated from one layout, keeping per-slot view arrays that share one
 * index order (index 0 is slot 1). The users list is the shared state: setData installs it,
 * bindUserToMic writes into it, and the click, emoji, charm, cap and countdown code read it by
 * index. Charm values arrive either per slot (mike, keyed by slot number) or per user (own_mike,
 * keyed by user id), picked by the room session's charm type. The highest positive own_mike puts a
 * cap on its slot. A Handler ticks each second to run down countdowns, stopped on detach and
 * posted again on attach.
 */
package com.quararen.living.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.facebook.drawee.view.SimpleDraweeView;
import com.hapi.asbroom.audiolive.AudioRoomManager;
import com.quararen.base.been.ChatRoomInfo;
import com.quararen.base.been.UserInfo;
import com.quararen.base.been.im.EmojiItemBean;
import com.quararen.base.been.im.MikeMsg;
import com.quararen.base.utils.ImageLoader;
import com.quararen.base.utils.MikeHatResolver;
import com.quararen.base.utils.TimeFormatter;
import com.quararen.base.weigdt.WaveView;
import com.quararen.living.R;
import com.quararen.living.emoji.Emoji35ResultHelper;
import com.quararen.living.emoji.Emoji75ResultHelper;
import com.quararen.living.emoji.Emoji77ResultHelper;
import com.quararen.living.emoji.EmojiCountdownHelper;
import com.quararen.living.emoji.EmojiEffectHelper;
import com.quararen.living.listener.MicClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 封装麦位
 */
public class MicView extends FrameLayout {

    /**
     * Slot list where index i is shown on slot i + 1. setData stores the caller's list itself, so
     * getData, getMicList, the caller and this view share one object, and changes made here
     * (users.set, countdown ticks) are visible to all of them.
     */
    private ArrayList<UserInfo> users = new ArrayList<>();
    private View rootView;
    private SimpleDraweeView emojiOneIcon;
    private SimpleDraweeView emojiTwoIcon;
    private SimpleDraweeView emojiThreeIcon;
    private SimpleDraweeView emojiFourIcon;
    private SimpleDraweeView emojiFiveIcon;
    private SimpleDraweeView emojiSixIcon;
    private SimpleDraweeView emojiSevenIcon;
    private SimpleDraweeView emojiEightIcon;
    /**
     * Small emoji views per slot. showEmoji refuses a new emoji while this or the big view for the
     * slot is visible.
     */
    private SimpleDraweeView[] emojiViews;
    private SimpleDraweeView bigEmojiOneIcon;
    private SimpleDraweeView bigEmojiTwoIcon;
    private SimpleDraweeView bigEmojiThreeIcon;
    private SimpleDraweeView bigEmojiFourIcon;
    private SimpleDraweeView bigEmojiFiveIcon;
    private SimpleDraweeView bigEmojiSixIcon;
    private SimpleDraweeView bigEmojiSevenIcon;
    private SimpleDraweeView bigEmojiEightIcon;
    /**
     * Big emoji views, used by showEmoji only for emoji 36 of group 1.
     */
    private SimpleDraweeView[] bigEmojiViews;
    private TextView micOneText;
    private TextView micTwoText;
    private TextView micThreeText;
    private TextView micFourText;
    private TextView micFiveText;
    private TextView micSixText;
    private TextView micSevenText;
    private TextView micEightText;
    private TextView[] micNicknameViews;
    private SimpleDraweeView micOneSeat;
    private SimpleDraweeView micTwoSeat;
    private SimpleDraweeView micThreeSeat;
    private SimpleDraweeView micFourSeat;
    private SimpleDraweeView micFiveSeat;
    private SimpleDraweeView micSixSeat;
    private SimpleDraweeView micSevenSeat;
    private SimpleDraweeView micEightSeat;
    /**
     * Seat frame overlays, shown only when the bound user has a non-empty seat_frame.
     */
    private SimpleDraweeView[] seatViews;
    private ImageView micOneLock;
    private ImageView micTwoLock;
    private ImageView micThreeLock;
    private ImageView micFourLock;
    private ImageView micFiveLock;
    private ImageView micSixLock;
    private ImageView micSevenLock;
    private ImageView micEightLock;
    /**
     * Lock icons, made visible by bindUserToMic when the slot's user_id is -1.
     */
    private ImageView[] micLockViews;
    private LinearLayout micCharmOneLayout;
    private LinearLayout micCharmTwoLayout;
    private LinearLayout micCharmThreeLayout;
    private LinearLayout micCharmFourLayout;
    private LinearLayout micCharmFiveLayout;
    private LinearLayout micCharmSixLayout;
    private LinearLayout micCharmSevenLayout;
    private LinearLayout micCharmEightLayout;
    private LinearLayout[] micCharmLayouts;
    private TextView micCharmOneTv;
    private WaveView micOneWater;
    private TextView micCharmTwoTv;
    private WaveView micTwoWater;
    private TextView micCharmThreeTv;
    private WaveView micThreeWater;
    private TextView micCharmFourTv;
    private WaveView micFourWater;
    private TextView micCharmFiveTv;
    private WaveView micFiveWater;
    private TextView micCharmSixTv;
    private WaveView micSixWater;
    private TextView micCharmSevenTv;
    private WaveView micSevenWater;
    private TextView micCharmEightTv;
    private WaveView micEightWater;
    private TextView stopwatchOneTv;
    private TextView stopwatchTwoTv;
    private TextView stopwatchThreeTv;
    private TextView stopwatchFourTv;
    private TextView stopwatchFiveTv;
    private TextView stopwatchSixTv;
    private TextView stopwatchSevenTv;
    private TextView stopwatchEightTv;
    /**
     * Stopwatch texts. The ticker picks one by the user's type minus one, not by list position.
     */
    private TextView[] stopwatchViews;
    /**
     * Charm texts, showing mike or own_mike depending on the room's charm type, with a red icon
     * for values of 0 or more and a blue one for negatives.
     */
    private TextView[] charmViews;
    private ImageView micOneCap;
    private ImageView micTwoCap;
    private ImageView micThreeCap;
    private ImageView micFourCap;
    private ImageView micFiveCap;
    private ImageView micSixCap;
    private ImageView micSevenCap;
    private ImageView micEightCap;
    /**
     * Caps. After applyOwnMikeList or applyOwnMikeMsg at most one is visible, on the slot of the
     * top own_mike.
     */
    private ImageView[] capViews;
    private ImageView[] micIcons; //头像

    private TextView micOneStatus;
    private TextView micTwoStatus;
    private TextView micThreeStatus;
    private TextView micFourStatus;
    private TextView micFiveStatus;
    private TextView micSixStatus;
    private TextView micSevenStatus;
    private TextView micEightStatus;
    /**
     * Status texts, visible only while the slot's user has status 2.
     */
    private TextView micStatusViews[];

    private ImageView micOneIcon;
    private ImageView micTwoIcon;
    private ImageView micThreeIcon;
    private ImageView micFourIcon;
    private ImageView micFiveIcon;
    private ImageView micSixIcon;
    private ImageView micSevenIcon;
    private ImageView micEightIcon;
    /**
     * Speaking waves, started and stopped by bindUserToMic and setSpeakingWave.
     */
    private WaveView[] waterViews;
    /**
     * Second slot area, hidden by setData when the list has exactly four entries.
     */
    private View micArea2Layout;
    /**
     * Slot containers. They take the click listeners and are passed to the countdown emoji helper.
     */
    private ConstraintLayout[] micLayouts;
    private ConstraintLayout micOneLayout;
    private ConstraintLayout micTwoLayout;
    private ConstraintLayout micThreeLayout;
    private ConstraintLayout micFourLayout;
    private ConstraintLayout micFiveLayout;
    private ConstraintLayout micSixLayout;
    private ConstraintLayout micSevenLayout;
    private ConstraintLayout micEightLayout;

    /**
     * Created in startCountdown with the no-argument Handler, so it posts to the Looper of the
     * thread that builds the view.
     */
    private Handler uiHandler;
    private Runnable countdownTask;
    private Context context;


    //点击麦位的逻辑
    private MicClickListener micClickListener;

    public MicView(@NonNull Context context) {
        this(context, null);
    }

    public MicView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. initViews fills the view arrays before startCountdown schedules
     * the first tick, and the tick writes into stopwatchViews.
     */
    public MicView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        // The one-second ticker runs from construction while the view is in the window.
        startCountdown();  //这里有在加一个定时器
    }


    /**
     * 根据userId找到相应麦位头像ImageView
     */
    public ImageView findMicIconByUserId(int userId) {
        // Linear scan returning the avatar of the first slot whose user_id equals userId, or null
        // when no slot matches.
        for (int i = 0; i < users.size(); i++) {
            //在所有用户中找到是当前用户
            if (userId == users.get(i).getUser_id()) {
                //找到对应的麦位icon
                return micIcons[i];
            }
        }
        return null;
    }


    /**
     * 初始化view
     */
    private void initViews(Context context) {
        this.context = context;
        // Inflated with no parent, so the layout root's own layout_ attributes are not applied.
        // addView at the end of this method attaches it with FrameLayout's default params.
        rootView = LayoutInflater.from(context).inflate(R.layout.chatting_activity_chatting_mic_view, null);
        micOneIcon = rootView.findViewById(R.id.mic_1_icon);
        micTwoIcon = rootView.findViewById(R.id.mic_2_icon);
        micThreeIcon = rootView.findViewById(R.id.mic_3_icon);
        micFourIcon = rootView.findViewById(R.id.mic_4_icon);
        micFiveIcon = rootView.findViewById(R.id.mic_5_icon);
        micSixIcon = rootView.findViewById(R.id.mic_6_icon);
        micSevenIcon = rootView.findViewById(R.id.mic_7_icon);
        micEightIcon = rootView.findViewById(R.id.mic_8_icon);
        // Each array lists the views for slots 1 to 8 in order, so one index addresses the same
        // slot across all arrays.
        micIcons = new ImageView[]{micOneIcon, micTwoIcon, micThreeIcon, micFourIcon, micFiveIcon, micSixIcon, micSevenIcon, micEightIcon};

        emojiOneIcon = rootView.findViewById(R.id.emoji_1_icon);
        emojiTwoIcon = rootView.findViewById(R.id.emoji_2_icon);
        emojiThreeIcon = rootView.findViewById(R.id.emoji_3_icon);
        emojiFourIcon = rootView.findViewById(R.id.emoji_4_icon);
        emojiFiveIcon = rootView.findViewById(R.id.emoji_5_icon);
        emojiSixIcon = rootView.findViewById(R.id.emoji_6_icon);
        emojiSevenIcon = rootView.findViewById(R.id.emoji_7_icon);
        emojiEightIcon = rootView.findViewById(R.id.emoji_8_icon);
        emojiViews = new SimpleDraweeView[]{emojiOneIcon, emojiTwoIcon, emojiThreeIcon, emojiFourIcon, emojiFiveIcon, emojiSixIcon, emojiSevenIcon, emojiEightIcon};
        bigEmojiOneIcon = rootView.findViewById(R.id.big_emoji_1_icon);
        bigEmojiTwoIcon = rootView.findViewById(R.id.big_emoji_2_icon);
        bigEmojiThreeIcon = rootView.findViewById(R.id.big_emoji_3_icon);
        bigEmojiFourIcon = rootView.findViewById(R.id.big_emoji_4_icon);
        bigEmojiFiveIcon = rootView.findViewById(R.id.big_emoji_5_icon);
        bigEmojiSixIcon = rootView.findViewById(R.id.big_emoji_6_icon);
        bigEmojiSevenIcon = rootView.findViewById(R.id.big_emoji_7_icon);
        bigEmojiEightIcon = rootView.findViewById(R.id.big_emoji_8_icon);
        bigEmojiViews = new SimpleDraweeView[]{bigEmojiOneIcon, bigEmojiTwoIcon, bigEmojiThreeIcon, bigEmojiFourIcon, bigEmojiFiveIcon, bigEmojiSixIcon, bigEmojiSevenIcon, bigEmojiEightIcon};
        //麦1-8昵称  这是占位用的
        micOneText = rootView.findViewById(R.id.mic_1_text);
        micTwoText = rootView.findViewById(R.id.mic_2_text);
        micThreeText = rootView.findViewById(R.id.mic_3_text);
        micFourText = rootView.findViewById(R.id.mic_4_text);
        micFiveText = rootView.findViewById(R.id.mic_5_text);
        micSixText = rootView.findViewById(R.id.mic_6_text);
        micSevenText = rootView.findViewById(R.id.mic_7_text);
        micEightText = rootView.findViewById(R.id.mic_8_text);
        micNicknameViews = new TextView[]{micOneText, micTwoText, micThreeText, micFourText, micFiveText, micSixText, micSevenText, micEightText};
//下面是麦头像的占位
        micOneSeat = rootView.findViewById(R.id.mic_1_seat);
        micTwoSeat = rootView.findViewById(R.id.mic_2_seat);
        micThreeSeat = rootView.findViewById(R.id.mic_3_seat);
        micFourSeat = rootView.findViewById(R.id.mic_4_seat);
        micFiveSeat = rootView.findViewById(R.id.mic_5_seat);
        micSixSeat = rootView.findViewById(R.id.mic_6_seat);
        micSevenSeat = rootView.findViewById(R.id.mic_7_seat);
        micEightSeat = rootView.findViewById(R.id.mic_8_seat);
        seatViews = new SimpleDraweeView[]{micOneSeat, micTwoSeat, micThreeSeat, micFourSeat, micFiveSeat, micSixSeat, micSevenSeat, micEightSeat};


        micOneLock = rootView.findViewById(R.id.mic_1_lock);
        micTwoLock = rootView.findViewById(R.id.mic_2_lock);
        micThreeLock = rootView.findViewById(R.id.mic_3_lock);
        micFourLock = rootView.findViewById(R.id.mic_4_lock);
        micFiveLock = rootView.findViewById(R.id.mic_5_lock);
        micSixLock = rootView.findViewById(R.id.mic_6_lock);
        micSevenLock = rootView.findViewById(R.id.mic_7_lock);
        micEightLock = rootView.findViewById(R.id.mic_8_lock);
        micLockViews = new ImageView[]{micOneLock, micTwoLock, micThreeLock, micFourLock, micFiveLock, micSixLock, micSevenLock, micEightLock};

        micCharmOneLayout = rootView.findViewById(R.id.mic_charm_1_layout);
        micCharmTwoLayout = rootView.findViewById(R.id.mic_charm_2_layout);
        micCharmThreeLayout = rootView.findViewById(R.id.mic_charm_3_layout);
        micCharmFourLayout = rootView.findViewById(R.id.mic_charm_4_layout);
        micCharmFiveLayout = rootView.findViewById(R.id.mic_charm_5_layout);
        micCharmSixLayout = rootView.findViewById(R.id.mic_charm_6_layout);
        micCharmSevenLayout = rootView.findViewById(R.id.mic_charm_7_layout);
        micCharmEightLayout = rootView.findViewById(R.id.mic_charm_8_layout);
        micCharmLayouts = new LinearLayout[]{micCharmOneLayout, micCharmTwoLayout, micCharmThreeLayout, micCharmFourLayout, micCharmFiveLayout, micCharmSixLayout, micCharmSevenLayout, micCharmEightLayout};

        micCharmOneTv = rootView.findViewById(R.id.mic_charm_1_tv);
        micCharmTwoTv = rootView.findViewById(R.id.mic_charm_2_tv);
        micCharmThreeTv = rootView.findViewById(R.id.mic_charm_3_tv);
        micCharmFourTv = rootView.findViewById(R.id.mic_charm_4_tv);
        micCharmFiveTv = rootView.findViewById(R.id.mic_charm_5_tv);
        micCharmSixTv = rootView.findViewById(R.id.mic_charm_6_tv);
        micCharmSevenTv = rootView.findViewById(R.id.mic_charm_7_tv);
        micCharmEightTv = rootView.findViewById(R.id.mic_charm_8_tv);
        charmViews = new TextView[]{micCharmOneTv, micCharmTwoTv, micCharmThreeTv, micCharmFourTv, micCharmFiveTv, micCharmSixTv, micCharmSevenTv, micCharmEightTv};


        micOneWater = rootView.findViewById(R.id.mic_1_water);
        micTwoWater = rootView.findViewById(R.id.mic_2_water);
        micThreeWater = rootView.findViewById(R.id.mic_3_water);
        micFourWater = rootView.findViewById(R.id.mic_4_water);
        micFiveWater = rootView.findViewById(R.id.mic_5_water);
        micSixWater = rootView.findViewById(R.id.mic_6_water);
        micSevenWater = rootView.findViewById(R.id.mic_7_water);
        micEightWater = rootView.findViewById(R.id.mic_8_water);

        stopwatchOneTv = rootView.findViewById(R.id.stopwatch_1_tv);
        stopwatchTwoTv = rootView.findViewById(R.id.stopwatch_2_tv);
        stopwatchThreeTv = rootView.findViewById(R.id.stopwatch_3_tv);
        stopwatchFourTv = rootView.findViewById(R.id.stopwatch_4_tv);
        stopwatchFiveTv = rootView.findViewById(R.id.stopwatch_5_tv);
        stopwatchSixTv = rootView.findViewById(R.id.stopwatch_6_tv);
        stopwatchSevenTv = rootView.findViewById(R.id.stopwatch_7_tv);
        stopwatchEightTv = rootView.findViewById(R.id.stopwatch_8_tv);
        stopwatchViews=new TextView[]{stopwatchOneTv,stopwatchTwoTv,stopwatchThreeTv,stopwatchFourTv,stopwatchFiveTv,stopwatchSixTv,stopwatchSevenTv,stopwatchEightTv};

        micOneCap = rootView.findViewById(R.id.mic_1_cap);
        micTwoCap = rootView.findViewById(R.id.mic_2_cap);
        micThreeCap = rootView.findViewById(R.id.mic_3_cap);
        micFourCap = rootView.findViewById(R.id.mic_4_cap);
        micFiveCap = rootView.findViewById(R.id.mic_5_cap);
        micSixCap = rootView.findViewById(R.id.mic_6_cap);
        micSevenCap = rootView.findViewById(R.id.mic_7_cap);
        micEightCap = rootView.findViewById(R.id.mic_8_cap);
        capViews=new ImageView[]{micOneCap,micTwoCap,micThreeCap,micFourCap,micFiveCap,micSixCap,micSevenCap,micEightCap};

        waterViews = new WaveView[]{
        micOneWater, micTwoWater, micThreeWater, micFourWater, micFiveWater, micSixWater, micSevenWater, micEightWater
        };

        // Every wave gets the same look here. Later code only toggles visibility and start or
        // stop.
        for (WaveView water : waterViews) {
            water.setDuration(1000);
            water.setSpeed(300);
            water.setColor(Color.rgb(62, 196, 255));
            water.setStyle(Paint.Style.FILL);
            water.setInterpolator(new LinearOutSlowInInterpolator());
            water.setInitialRadius(3);
        }

        micOneStatus = rootView.findViewById(R.id.mic_1_status);
        micTwoStatus = rootView.findViewById(R.id.mic_2_status);
        micThreeStatus = rootView.findViewById(R.id.mic_3_status);
        micFourStatus = rootView.findViewById(R.id.mic_4_status);
        micFiveStatus = rootView.findViewById(R.id.mic_5_status);
        micSixStatus = rootView.findViewById(R.id.mic_6_status);
        micSevenStatus = rootView.findViewById(R.id.mic_7_status);
        micEightStatus = rootView.findViewById(R.id.mic_8_status);
        micStatusViews=new TextView[]{micOneStatus,micTwoStatus,micThreeStatus,micFourStatus,micFiveStatus,micSixStatus,micSevenStatus,micEightStatus};


        micOneLayout = rootView.findViewById(R.id.mic_1_layout);
        micTwoLayout = rootView.findViewById(R.id.mic_2_layout);
        micThreeLayout = rootView.findViewById(R.id.mic_3_layout);
        micFourLayout = rootView.findViewById(R.id.mic_4_layout);
        micFiveLayout = rootView.findViewById(R.id.mic_5_layout);
        micSixLayout = rootView.findViewById(R.id.mic_6_layout);
        micSevenLayout = rootView.findViewById(R.id.mic_7_layout);
        micEightLayout = rootView.findViewById(R.id.mic_8_layout);
        micLayouts=new ConstraintLayout[]{micOneLayout,micTwoLayout,micThreeLayout,micFourLayout,micFiveLayout,micSixLayout,micSevenLayout,micEightLayout};

        micArea2Layout = rootView.findViewById(R.id.mic_area2_layout);
        rootView.findViewById(R.id.mic_area1_layout);

        // The handler for slot k fires only when users has more than k entries, and passes the
        // tapped view, users.get(k) and k. For example, with a four-entry list, taps on slots 5 to
        // 8 do nothing.
        micOneLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (users.size() >= 1) {
                    //调用回调接口方法
                    micClickListener.onMicClick(v, users.get(0),0);
                }

            }
        });

        micTwoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (users.size() >= 2) {
                    micClickListener.onMicClick(v, users.get(1),1);
                }
            }
        });

        micThreeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (users.size() >= 3) {
                    micClickListener.onMicClick(v, users.get(2),2);
                }
            }
        });

        micFourLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (users.size() >= 4) {
                    micClickListener.onMicClick(v, users.get(3),3);
                }
            }
        });

        micFiveLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (users.size() >= 5) {
                    micClickListener.onMicClick(v, users.get(4),4);
                }
            }
        });

        micSixLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (users.size() >= 6) {
                    micClickListener.onMicClick(v, users.get(5),5);
                }
            }
        });

        micSevenLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (users.size() >= 7) {
                    micClickListener.onMicClick(v, users.get(6),6);
                }
            }
        });
        micEightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (users.size() >= 8) {
                    micClickListener.onMicClick(v, users.get(7),7);
                }

            }
        });
        bindMicIcons();
        // Added after all lookups and listeners are set, so the tree arrives fully wired.
        addView(rootView);

    }

    /**
     * Passes 1-based slot numbers, unlike the 0-based indexes used by the other per-slot methods.
     */
    public void bindMicIcons() {
        bindMicIcon(1, micOneIcon);
        bindMicIcon(2, micTwoIcon);
        bindMicIcon(3, micThreeIcon);
        bindMicIcon(4, micFourIcon);
        bindMicIcon(5, micFiveIcon);
        bindMicIcon(6, micSixIcon);
        bindMicIcon(7, micSevenIcon);
        bindMicIcon(8, micEightIcon);
    }


    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<UserInfo> getData() {
        return users;
    }

    /**
     * 通过设置所有的用户麦位信息
     */
    public void setData(ArrayList<UserInfo> list) {
        // Keeps the reference. Binding below passes the same entries back into users.set, so each
        // slot keeps its object.
        users = list;

        // 只有4个麦位时隐藏第二排麦位
        if (users.size() == 4) {
            // Any size other than exactly four shows the second area.
            micArea2Layout.setVisibility(GONE);
        } else {
            micArea2Layout.setVisibility(VISIBLE);
        }
        // Each entry is rebound with its charm text. Emoji views are hidden unless the session
        // reports a rejoin, in which case their current visibility is left as it is.
        for (int i = 0; i < list.size(); i++) {
            updateMicUser(i, list.get(i), true);
            if (!AudioRoomManager.INSTANCE.isReJoin()) {
                emojiViews[i].setVisibility(GONE);
                bigEmojiViews[i].setVisibility(GONE);
            }
        }

        //charm_type为1时按own_mike展示魅力值
        if (AudioRoomManager.INSTANCE.getRoomSession() != null && ((ChatRoomInfo) AudioRoomManager.INSTANCE.getRoomSession()).getJoinChatBean().getHost_info().getCharm_type() == 1) {
            // Runs after every slot is bound, because bindUserToMic hides a cap when own_mike is
            // 0. This call then decides which single cap is shown.
            applyOwnMikeList(users);
        }

        invalidate();
    }

    //点击事件回调
    public void setMicClickListener(MicClickListener micClickListener) {
        // The slot click handlers call this listener directly, so it has to be set before an
        // occupied slot can be tapped.
        this.micClickListener = micClickListener;
    }


    /**
     * 更新麦位上的用户
     */
    public void updateMicByUser(UserInfo userBean) {
        // Clears the seat or seats held by the given user, binding a fresh placeholder in their
        // place. For a user found at index 2, the placeholder gets nickname "3号麦" and type 3,
        // keeps status 2 if the old entry had it and otherwise gets 0, and gets mike 0 under charm
        // type 1 or the old mike otherwise.
        if (userBean == null) {
            return;
        }

        for (int i = 0; i < users.size(); i++) {
            // The positive-id check keeps placeholders and locked seats from ever matching. The
            // loop does not stop at the first hit, so every slot with this id is replaced.
            if (users.get(i).getUser_id() > 0 && users.get(i).getUser_id() == userBean.getUser_id()) {
                UserInfo bean = new UserInfo();
                bean.setNickname(i + 1 + "号麦");
                bean.setType(i + 1);
                bean.setStatus(users.get(i).getStatus() == 2 ? 2 : 0);
                int mike;
                // Under charm type 1, updateMicUser also rewrites the charm text from the
                // placeholder's own_mike. Otherwise bindUserToMic leaves the charm text unchanged,
                // which matches the mike value carried over.
                if (AudioRoomManager.INSTANCE.getRoomSession().getCharmType() == 1) {
                    mike = 0;
                } else {
                    mike = users.get(i).getMike();
                }
                bean.setMike(mike);

                if (AudioRoomManager.INSTANCE.getRoomSession().getCharmType() == 1) {
                    //这是本地处理 然后更新麦位
                    updateMicUser(i, bean, true);
                } else {
                    bindUserToMic(i, bean);
                }
            }
        }

    }

    /**
     * Out-of-range positions are ignored. Branches are tried in order: group 1 emoji 1 shows only
     * the EmojiEffectHelper result with no gif, group 1 emoji 35 adds Emoji35ResultHelper, group 1
     * emoji 36 uses the big view alone, and emoji 75, 77 and 89 match in any group. Emoji 89 hands
     * the result as a string, plus the slot container, to EmojiCountdownHelper. Any other emoji
     * just plays its gif on the small view.
     */
    public void showEmoji(int position, EmojiItemBean emojiItem) {
        // Valid slots are 0..users.size() - 1, at most 0..7.
        if (position >= 0 && position < users.size()) {
            // One emoji per slot at a time: a second one is dropped while either view of the slot
            // is still visible.
            if (emojiViews[position].getVisibility() == VISIBLE || bigEmojiViews[position].getVisibility() == VISIBLE) {
                return;
            }
            if (emojiItem.getEmoji_id() == 1 && emojiItem.getEmoji_group_id() == 1) {
                emojiViews[position].setVisibility(VISIBLE);
                EmojiEffectHelper.instance.showResult(emojiViews[position], emojiItem.getEmoji_result());
            } else if (emojiItem.getEmoji_group_id() == 1 && emojiItem.getEmoji_id() == 35) {
                emojiViews[position].setVisibility(VISIBLE);
                ImageLoader.loader.loadGif(context, emojiItem.getEmoji_gif(), emojiViews[position], 3);
                Emoji35ResultHelper.instance.showResult(emojiViews[position], emojiItem.getEmoji_result());
            } else if (emojiItem.getEmoji_group_id() == 1 && emojiItem.getEmoji_id() == 36) {
                bigEmojiViews[position].setVisibility(VISIBLE);
                ImageLoader.loader.loadGif(context, emojiItem.getEmoji_gif(), bigEmojiViews[position], 1);
            } else if (emojiItem.getEmoji_id() == 75) {
                emojiViews[position].setVisibility(VISIBLE);
                ImageLoader.loader.loadGif(context, emojiItem.getEmoji_gif(), emojiViews[position], 4);
                Emoji75ResultHelper.instance.showResult(emojiViews[position], emojiItem.getEmoji_result());
            } else if (emojiItem.getEmoji_id() == 77) {
                emojiViews[position].setVisibility(VISIBLE);
                ImageLoader.loader.loadGif(context, emojiItem.getEmoji_gif(), emojiViews[position], 4);
                Emoji77ResultHelper.instance.showResult(emojiViews[position], emojiItem.getEmoji_result());
            } else if (emojiItem.getEmoji_id() == 89) {
                emojiViews[position].setVisibility(VISIBLE);
                ImageLoader.loader.loadGif(context, emojiItem.getEmoji_gif(), emojiViews[position], 2);
                EmojiCountdownHelper.instance.showCountdown(emojiViews[position], micLayouts[position], String.valueOf(emojiItem.getEmoji_result()), false);
            } else {
                emojiViews[position].setVisibility(VISIBLE);
                ImageLoader.loader.loadGif(context, emojiItem.getEmoji_gif(), emojiViews[position], 2);
            }
            return;
        }
    }

    /**
     * 设置麦上正在说话效果
     */
    public void setSpeakingWave(int position, UserInfo user) {
        // Uses the same rule as bindUserToMic but does not store user into users. stop() leaves
        // the wave visible; only bindUserToMic hides it, for seats with user_id 0 or less.
        if (user.getMic_speaking()) {
            waterViews[position].setVisibility(VISIBLE);
            waterViews[position].start();
        } else {
            waterViews[position].stop();
        }
    }



    /**
     * Builds the one-second ticker and posts its first run a second later. onAttachedToWindow and
     * onDetachedFromWindow control it from then on.
     */
    private void startCountdown() {
        uiHandler = new Handler();
        countdownTask = new Runnable() {
            @Override
            public void run() {
                //users切记不能在这里处理 列表循环不能remove
                for (UserInfo user : users) {
                    // Seats with a countdown of 0 or less are skipped. A positive countdown drops
                    // by one per tick and its stopwatch shows the new value times 1000 ms. For
                    // example, 3 becomes 2 and shows 2000 ms, and 1 becomes 0, which
                    // setStopwatchTime turns into hiding the stopwatch.
                    if (user.getCountdown() <= 0) {
                        continue;
                    } else {
                        user.setCountdown(user.getCountdown() - 1);
                        // The slot comes from the user's type field, so type must be 1 to 8 to
                        // reach a stopwatch.
                        setStopwatchTime(user.getType() - 1, user.getCountdown() * 1000);
                    }
                }
                // Reposts itself every second. Removing it in onDetachedFromWindow is the only
                // thing that stops it, and onAttachedToWindow posts it again.
                uiHandler.postDelayed(this, 1000);
            }
        };
        uiHandler.postDelayed(countdownTask, 1000);
    }

    //设置魅力为0
    public void resetMikeCount(int index) {
        // Index 8 means all slots, since real indexes run 0 to 7. Under charm type 1 own_mike is
        // zeroed, otherwise mike. The text becomes "0" with the red icon, the same icon the other
        // methods pick for 0. Only the all-slots branch hides caps; a single reset leaves its cap
        // as it is.
        if (index == 8) {
            for (int i = 0; i < users.size(); i++) {
                //判断是礼物还是魅力
                if (AudioRoomManager.INSTANCE.getRoomSession().getCharmType() == 1) {
                    users.get(i).setOwn_mike(0);
                } else {
                    users.get(i).setMike(0);
                }
                charmViews[i].setText("0");
                charmViews[i].setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.chatting_icon_charm_red, 0, 0, 0);
                capViews[i].setVisibility(GONE);
            }

        } else {
            // A single index must be within users, since users.get is called without a bounds
            // check.
            if (AudioRoomManager.INSTANCE.getRoomSession().getCharmType() == 1) {
                users.get(index).setOwn_mike(0);
            } else {
                users.get(index).setMike(0);
            }
            charmViews[index].setText("0");
            charmViews[index].setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.chatting_icon_charm_red, 0, 0, 0);
        }
    }

    /**
     * 麦位的时间显示
     */
    private void setStopwatchTime(int index, long durationMillis) {
        // Zero or negative hides the stopwatch instead of showing a zero time.
        if (durationMillis <= 0) {
            stopwatchViews[index].setVisibility(GONE);
        } else {
            // Text is set on each tick and visibility is switched only from GONE, so a running
            // stopwatch just updates its text.
            stopwatchViews[index].setText(TimeFormatter.format(durationMillis));
            if (stopwatchViews[index].getVisibility() == GONE) {
                stopwatchViews[index].setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 设置所有麦位上的魅力值
     */

    public void applyMikeMsg(MikeMsg event) {
        // Map keys are 1-based slot numbers as strings. For example, {"1":"20","3":"-5"} sets slot
        // index 0 to 20 with the red icon and index 2 to -5 with the blue icon, while the other
        // slots keep their mike and are redrawn. A value that is not an integer makes
        // Integer.parseInt throw, leaving the earlier slots updated and the later ones not.
        for (int i = 0; i < users.size(); i++) {
            if (event.getMikeBean().getMikeMap().containsKey(String.valueOf(i + 1))) {
                users.get(i).setMike(Integer.parseInt(event.getMikeBean().getMikeMap().get(String.valueOf(i + 1))));
            }
            charmViews[i].setCompoundDrawablesRelativeWithIntrinsicBounds((users.get(i).getMike() >= 0 ? R.drawable.chatting_icon_charm_red : R.drawable.chatting_icon_charm_blue), 0, 0, 0);
            charmViews[i].setText(users.get(i).getMike() + "");
        }
    }


    /**
     * 排序
     */
    private List<UserInfo> sortedUsers = new ArrayList<>();


    /**
     * 按own_mike更新麦位魅力值，并给最高者显示帽子
     */

    public void applyOwnMikeList(ArrayList<UserInfo> ownMikeUsers) {
        if (users.isEmpty()) return;
        for (int j = 0; j < users.size(); j++) {
            // own_mike is copied by position. Slots beyond the end of ownMikeUsers keep their old
            // value. When called from setData, ownMikeUsers is users itself, so this copies each
            // entry onto itself.
            if (j <= ownMikeUsers.size() - 1) {
                users.get(j).setOwn_mike(ownMikeUsers.get(j).getOwn_mike());
            }
        }

        sortedUsers.clear();
        // Ranks the entries of ownMikeUsers, not users. The cap goes to the slot named by the top
        // entry's type.
        sortedUsers.addAll(ownMikeUsers);
        // Sorted descending by own_mike. Collections.sort is stable, so on a tie the earliest
        // entry in ownMikeUsers gets the hat.
        Collections.sort(sortedUsers, (user1, user2) -> {
            return user2.getOwn_mike() - user1.getOwn_mike();
        });

        // The cap is shown on slot type minus one of the top entry, and only when its own_mike is
        // above 0. For example, own_mike 5, 12, 12, 0 for types 1 to 4 puts the cap on index 1,
        // and if all values are 0 every cap is hidden.
        for (int i = 0; i < capViews.length; i++) {
            if (sortedUsers.get(0).getOwn_mike() > 0 && sortedUsers.get(0).getType() - 1 == i) {
                 capViews[i].setVisibility(VISIBLE);
                 // Takes the hat image from the top entry's own hat field, unlike applyOwnMikeMsg,
                 // which derives it from the own_mike amount.
                 ImageLoader.loader.loadImage(getContext(),sortedUsers.get(0).getHat(),capViews[i]);
            } else {
                capViews[i].setVisibility(GONE);
            }
        }

        // Texts come from users after the copy above, red for 0 or more and blue for negatives.
        for (int i = 0; i < users.size(); i++) {
            charmViews[i].setText(users.get(i).getOwn_mike() + "");
            charmViews[i].setCompoundDrawablesRelativeWithIntrinsicBounds((users.get(i).getOwn_mike() >= 0 ? R.drawable.chatting_icon_charm_red : R.drawable.chatting_icon_charm_blue), 0, 0, 0);
        }
    }

    /**
     * Keys here are user ids as strings, unlike the slot-number keys of applyMikeMsg. Users
     * missing from the map keep their previous own_mike, so they still take part in the ranking.
     * It returns early when the message's own_mike is empty or no slots are set.
     */
    public void applyOwnMikeMsg(MikeMsg event) {
        if (event.getMikeBean().getOwn_mike().isEmpty() || users.isEmpty()) return;

        for (int i = 0; i < users.size(); i++) {
            if (event.getMikeBean().getOwnMikeMap().containsKey(String.valueOf(users.get(i).getUser_id()))) {
                users.get(i).setOwn_mike(Integer.parseInt(event.getMikeBean().getOwnMikeMap().get(String.valueOf(users.get(i).getUser_id()))));
            }
        }
        sortedUsers.clear();
        // Ranks the current slots themselves. With equal own_mike the earlier slot stays first,
        // because Collections.sort is stable.
        sortedUsers.addAll(users);
        Collections.sort(sortedUsers, (user1, user2) -> {
            return user2.getOwn_mike() - user1.getOwn_mike();
        });

        for (int i = 0; i < capViews.length; i++) {
            if (sortedUsers.get(0).getOwn_mike() > 0 && sortedUsers.get(0).getType() - 1 == i) {
                capViews[i].setVisibility(VISIBLE);
                // The hat image is looked up from the top own_mike value through MikeHatResolver.
                ImageLoader.loader.loadImage(getContext(), MikeHatResolver.instance.hatFor(sortedUsers.get(0).getOwn_mike()),capViews[i]);
            } else {
                capViews[i].setVisibility(GONE);
            }
        }

        for (int i = 0; i < users.size(); i++) {
            charmViews[i].setText(users.get(i).getOwn_mike() + "");
            charmViews[i].setCompoundDrawablesRelativeWithIntrinsicBounds((users.get(i).getOwn_mike() >= 0 ? R.drawable.chatting_icon_charm_red : R.drawable.chatting_icon_charm_blue), 0, 0, 0);
        }
    }


    //更新麦位上的信息  位置从0开始
    public void updateMicUser(int pos, UserInfo user, Boolean updateCharm) {
        //相当于换用户了
        bindUserToMic(pos, user);
        //是否同时更新魅力值
        if (updateCharm) {
            // Charm type 0 shows mike, and any other type shows own_mike. The same choice picks
            // the icon colour below.
            charmViews[pos].setText(((ChatRoomInfo) AudioRoomManager.INSTANCE.getRoomSession()).getJoinChatBean().getHost_info().getCharm_type() == 0 ? user.getMike() + "" : user.getOwn_mike() + "");
            charmViews[pos].setCompoundDrawablesRelativeWithIntrinsicBounds((((ChatRoomInfo) AudioRoomManager.INSTANCE.getRoomSession()).getJoinChatBean().getHost_info().getCharm_type() == 0 ? user.getMike() : user.getOwn_mike()) >= 0 ? R.drawable.chatting_icon_charm_red : R.drawable.chatting_icon_charm_blue, 0, 0, 0);
        }
    }

    /**
     * 绑定用户信息
     * pos 从0开始
     */
    public void bindUserToMic(int pos, UserInfo user) {
        // Only replaces existing slots and never grows the list, so setData must have supplied an
        // entry at pos first.
        if (pos < 0 || pos >= users.size()) return;
        // Covers both empty seats (0) and locked seats (-1).
        if (user.getUser_id() <= 0) {
            //麦上没有用户时隐藏说话光圈
            waterViews[pos].setVisibility(GONE);
        }
        // A cap is only hidden here, never shown. The own_mike methods decide which cap appears.
        if (user.getOwn_mike() == 0) capViews[pos].setVisibility(GONE);

        //这里替换麦的坑
        users.set(pos, user);
        //各种用户信息渲染到麦上面
        if (user.getSeat_frame().isEmpty()) {
            seatViews[pos].setVisibility(GONE);
        } else {
            seatViews[pos].setVisibility(VISIBLE);
            // The background is cleared before the frame image loads into the view.
            seatViews[pos].setBackgroundResource(0);
            ImageLoader.loader.loadImage(context,user.getSeat_frame(),seatViews[pos],Integer.MAX_VALUE);
        }

        //麦位昵称
        micNicknameViews[pos].setText(user.getNickname());

        //status为2时显示状态文字
        if (user.getStatus() != 2) {
            micStatusViews[pos].setVisibility(GONE);
        } else {
            micStatusViews[pos].setVisibility(VISIBLE);
        }
        //如果有人在说话 显示蓝色光圈
        if (user.getMic_speaking()) {
            waterViews[pos].setVisibility(VISIBLE);
            waterViews[pos].start();
        } else {
            waterViews[pos].stop();
        }

        // user_id为-1时显示锁
        if (user.getUser_id() == -1) {
            // INVISIBLE rather than GONE keeps the avatar's space in the slot layout while the
            // lock shows.
            micLockViews[pos].setVisibility(VISIBLE);
            micIcons[pos].setVisibility(INVISIBLE);
        } else {
            micLockViews[pos].setVisibility(INVISIBLE);
            micIcons[pos].setVisibility(VISIBLE);
        }
        // With no face URL the slot shows the default mic drawable. Otherwise the face loads with
        // a placeholder drawable.
        if(TextUtils.isEmpty(user.getFace())){
            micIcons[pos].setImageResource(R.drawable.chatting_mic_default);
        }else {
            ImageLoader.loader.loadImage(getContext(), user.getFace(), micIcons[pos], R.drawable.base_avter_placeholder);
        }
    }

    /**
     * Only user_id exactly 0 counts as empty, so locked seats (-1) do not. The answer is false
     * when no slots are set.
     */
    public boolean hasEmptySeat() {
        boolean isEmpty = false;
        for (UserInfo bean : users) {
            if (bean.getUser_id() == 0) {
                isEmpty = true;
                break;
            }
        }
        return isEmpty;
    }

    /**
     * 麦位头像的绑定，当前为空实现
     */
    private void bindMicIcon(final int index, ImageView icon) {
    }

    /**
     * Same live list as getData.
     */
    public ArrayList<UserInfo> getMicList() {
        return users;
    }


    @Override
    protected void onAttachedToWindow() {
        // uiHandler already exists here because the constructor ran startCountdown.
        super.onAttachedToWindow();
        // Restarts the ticker that onDetachedFromWindow stopped, once: a pending tick is dropped.
        uiHandler.removeCallbacks(countdownTask);
        uiHandler.postDelayed(countdownTask, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending tick, so countdowns stop running down while the view is detached.
        uiHandler.removeCallbacks(countdownTask);
    }
}
