/*
 * Renders up to eight voice-chat seats and keeps each seat's widgets in step with a list of
 * UserInfo entries. initViews inflates one layout and collects each seat's avatar, frame, name,
 * status, lock, wave and emoji views into parallel arrays indexed by seat number. It also routes
 * taps on a seat to the OnMicClickListener. setData stores the list, picks a one-row or two-row
 * height from its size and runs bindSeat on every entry; later calls redraw single seats by index.
 * bindSeat and showEmoji ignore seat numbers outside the list, so setData must run before them.
 */
package com.tortenex.chatting.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortenex.chatting.R;
import com.tortenex.chatting.util.EmojiGifLoader;
import com.tortenex.chatting.util.EmojiImageLoader;
import com.tortenex.chatting.bean.EmojiItemBean;
import com.tortenex.chatting.bean.UserInfo;
import com.tortenex.chatting.ui.listener.OnMicClickListener;
import com.tortenex.common.util.DensityUtils;
import com.tortenex.common.util.ImageLoader;
import com.tortenex.common.view.WaveView;

import java.util.ArrayList;

public class MicView extends FrameLayout {

    /**
     * Kept so the image loaders in showEmoji and bindSeat receive the context this view was built
     * with.
     */
    private Context context;

    private View rootView;

    private OnMicClickListener micClickListener;

    private ImageView micIcon1, micIcon2, micIcon3, micIcon4, micIcon5, micIcon6, micIcon7, micIcon8;

    /**
     * Index 0 to 7 is the seat number; the same index selects the matching entry in every other
     * seat array and in seatUsers.
     */
    private ImageView[] micIcons;

    private ImageView emojiIcon1, emojiIcon2, emojiIcon3, emojiIcon4, emojiIcon5, emojiIcon6, emojiIcon7, emojiIcon8;

    private ImageView[] emojiIcons;

    private ImageView bigEmojiIcon1, bigEmojiIcon2, bigEmojiIcon3, bigEmojiIcon4, bigEmojiIcon5, bigEmojiIcon6, bigEmojiIcon7, bigEmojiIcon8;

    private ImageView[] bigEmojiIcons;

    private ImageView[] seatIcons;

    private ImageView seatIcon1, seatIcon2, seatIcon3, seatIcon4, seatIcon5, seatIcon6, seatIcon7, seatIcon8;

    /**
     * Shown in bindSeat for seats whose user id is -1 and made invisible, not gone, for every
     * other seat.
     */
    private ImageView[] lockIcons;

    private ImageView lockIcon1, lockIcon2, lockIcon3, lockIcon4, lockIcon5, lockIcon6, lockIcon7, lockIcon8;

    private WaveView waterView1, waterView2, waterView3, waterView4, waterView5, waterView6, waterView7, waterView8;

    /**
     * Each wave is set up once in initViews and then only started, stopped or hidden by
     * updateMicSpeaking and bindSeat.
     */
    private WaveView[] waterViews;

    private TextView statusText1, statusText2, statusText3, statusText4, statusText5, statusText6, statusText7, statusText8;

    private TextView[] statusTexts;

    private View seatLayout1, seatLayout2, seatLayout3, seatLayout4, seatLayout5, seatLayout6, seatLayout7, seatLayout8;

    /**
     * The second area and the divider are hidden by setData when the list holds exactly four
     * seats.
     */
    private View micArea1Layout, micArea2Layout;

    private View dividerLine;

    private TextView nameText1, nameText2, nameText3, nameText4, nameText5, nameText6, nameText7, nameText8;

    private TextView[] nameTexts;

    /**
     * Seat list whose index is the seat number; setData replaces it with the caller's list, and
     * bindSeat writes into that same list.
     */
    private ArrayList<UserInfo> seatUsers = new ArrayList<>();

    public MicView(@NonNull Context context) {
        this(context, null);
    }

    public MicView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so every construction path inflates and wires the seat
     * views.
     */
    public MicView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Scans the list in order and returns the avatar of the first seat holding the user, e.g. a
     * match at index 2 returns micIcon3. With no match, or a match beyond index 7, the loop ends
     * and the first seat's avatar is returned, so callers always get a non-null view.
     */
    public View getSeatViewByUserId(int user_id) {
        for (int position = 0; position < seatUsers.size(); position++) {
            if (user_id == seatUsers.get(position).getUser_id()) {
                if (position == 0) {
                    return micIcon1;
                } else if (position == 1) {
                    return micIcon2;
                } else if (position == 2) {
                    return micIcon3;
                } else if (position == 3) {
                    return micIcon4;
                } else if (position == 4) {
                    return micIcon5;
                } else if (position == 5) {
                    return micIcon6;
                } else if (position == 6) {
                    return micIcon7;
                } else if (position == 7) {
                    return micIcon8;
                }
            }
        }
        return micIcon1;
    }

    /**
     * Redraws only the speaking wave of one seat and does not check seatNum against the list; a
     * silent user only stops the wave, leaving its visibility as it was.
     */
    public void updateMicSpeaking(int seatNum, UserInfo userInfo) {
        if (userInfo.getMic_speaking()) {
            waterViews[seatNum].setVisibility(VISIBLE);
            waterViews[seatNum].start();
        } else {
            waterViews[seatNum].stop();
        }
    }

    /**
     * Inflates with no parent and adds the result as this layout's only child at the end, so
     * setData can later replace that child's layout params.
     */
    private void initViews(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.chatting_activity_chatting_mic_view, null);

        micIcon1 = rootView.findViewById(R.id.mic_1_icon);
        micIcon2 = rootView.findViewById(R.id.mic_2_icon);
        micIcon3 = rootView.findViewById(R.id.mic_3_icon);
        micIcon4 = rootView.findViewById(R.id.mic_4_icon);
        micIcon5 = rootView.findViewById(R.id.mic_5_icon);
        micIcon6 = rootView.findViewById(R.id.mic_6_icon);
        micIcon7 = rootView.findViewById(R.id.mic_7_icon);
        micIcon8 = rootView.findViewById(R.id.mic_8_icon);
        micIcons = new ImageView[]{micIcon1, micIcon2, micIcon3, micIcon4, micIcon5, micIcon6, micIcon7, micIcon8};

        emojiIcon1 = rootView.findViewById(R.id.emoji_1_icon);
        emojiIcon2 = rootView.findViewById(R.id.emoji_2_icon);
        emojiIcon3 = rootView.findViewById(R.id.emoji_3_icon);
        emojiIcon4 = rootView.findViewById(R.id.emoji_4_icon);
        emojiIcon5 = rootView.findViewById(R.id.emoji_5_icon);
        emojiIcon6 = rootView.findViewById(R.id.emoji_6_icon);
        emojiIcon7 = rootView.findViewById(R.id.emoji_7_icon);
        emojiIcon8 = rootView.findViewById(R.id.emoji_8_icon);
        emojiIcons = new ImageView[]{emojiIcon1, emojiIcon2, emojiIcon3, emojiIcon4, emojiIcon5, emojiIcon6, emojiIcon7, emojiIcon8};

        bigEmojiIcon1 = rootView.findViewById(R.id.big_emoji_1_icon);
        bigEmojiIcon2 = rootView.findViewById(R.id.big_emoji_2_icon);
        bigEmojiIcon3 = rootView.findViewById(R.id.big_emoji_3_icon);
        bigEmojiIcon4 = rootView.findViewById(R.id.big_emoji_4_icon);
        bigEmojiIcon5 = rootView.findViewById(R.id.big_emoji_5_icon);
        bigEmojiIcon6 = rootView.findViewById(R.id.big_emoji_6_icon);
        bigEmojiIcon7 = rootView.findViewById(R.id.big_emoji_7_icon);
        bigEmojiIcon8 = rootView.findViewById(R.id.big_emoji_8_icon);
        bigEmojiIcons = new ImageView[]{bigEmojiIcon1, bigEmojiIcon2, bigEmojiIcon3, bigEmojiIcon4, bigEmojiIcon5, bigEmojiIcon6, bigEmojiIcon7, bigEmojiIcon8};

        nameText1 = rootView.findViewById(R.id.mic_1_text);
        nameText2 = rootView.findViewById(R.id.mic_2_text);
        nameText3 = rootView.findViewById(R.id.mic_3_text);
        nameText4 = rootView.findViewById(R.id.mic_4_text);
        nameText5 = rootView.findViewById(R.id.mic_5_text);
        nameText6 = rootView.findViewById(R.id.mic_6_text);
        nameText7 = rootView.findViewById(R.id.mic_7_text);
        nameText8 = rootView.findViewById(R.id.mic_8_text);
        nameTexts = new TextView[]{nameText1, nameText2, nameText3, nameText4, nameText5, nameText6, nameText7, nameText8};

        seatIcon1 = rootView.findViewById(R.id.mic_1_seat);
        seatIcon2 = rootView.findViewById(R.id.mic_2_seat);
        seatIcon3 = rootView.findViewById(R.id.mic_3_seat);
        seatIcon4 = rootView.findViewById(R.id.mic_4_seat);
        seatIcon5 = rootView.findViewById(R.id.mic_5_seat);
        seatIcon6 = rootView.findViewById(R.id.mic_6_seat);
        seatIcon7 = rootView.findViewById(R.id.mic_7_seat);
        seatIcon8 = rootView.findViewById(R.id.mic_8_seat);
        seatIcons = new ImageView[]{seatIcon1, seatIcon2, seatIcon3, seatIcon4, seatIcon5, seatIcon6, seatIcon7, seatIcon8};

        lockIcon1 = rootView.findViewById(R.id.mic_1_lock);
        lockIcon2 = rootView.findViewById(R.id.mic_2_lock);
        lockIcon3 = rootView.findViewById(R.id.mic_3_lock);
        lockIcon4 = rootView.findViewById(R.id.mic_4_lock);
        lockIcon5 = rootView.findViewById(R.id.mic_5_lock);
        lockIcon6 = rootView.findViewById(R.id.mic_6_lock);
        lockIcon7 = rootView.findViewById(R.id.mic_7_lock);
        lockIcon8 = rootView.findViewById(R.id.mic_8_lock);
        lockIcons = new ImageView[]{lockIcon1, lockIcon2, lockIcon3, lockIcon4, lockIcon5, lockIcon6, lockIcon7, lockIcon8};

        waterView1 = rootView.findViewById(R.id.mic_1_water);
        waterView2 = rootView.findViewById(R.id.mic_2_water);
        waterView3 = rootView.findViewById(R.id.mic_3_water);
        waterView4 = rootView.findViewById(R.id.mic_4_water);
        waterView5 = rootView.findViewById(R.id.mic_5_water);
        waterView6 = rootView.findViewById(R.id.mic_6_water);
        waterView7 = rootView.findViewById(R.id.mic_7_water);
        waterView8 = rootView.findViewById(R.id.mic_8_water);
        waterViews = new WaveView[]{waterView1, waterView2, waterView3, waterView4, waterView5, waterView6, waterView7, waterView8};

        // Every seat's wave gets the same timing, speed, fill colour and easing, so speaking seats
        // animate identically.
        for (WaveView waveView : waterViews) {
            waveView.setDuration(1000);
            waveView.setSpeed(300);
            waveView.setColor(Color.rgb(0xFF, 0xEC, 0x00));
            waveView.setStyle(Paint.Style.FILL);
            waveView.setInterpolator(new LinearOutSlowInInterpolator());
        }

        statusText1 = rootView.findViewById(R.id.mic_1_status);
        statusText2 = rootView.findViewById(R.id.mic_2_status);
        statusText3 = rootView.findViewById(R.id.mic_3_status);
        statusText4 = rootView.findViewById(R.id.mic_4_status);
        statusText5 = rootView.findViewById(R.id.mic_5_status);
        statusText6 = rootView.findViewById(R.id.mic_6_status);
        statusText7 = rootView.findViewById(R.id.mic_7_status);
        statusText8 = rootView.findViewById(R.id.mic_8_status);
        statusTexts = new TextView[]{statusText1, statusText2, statusText3, statusText4, statusText5, statusText6, statusText7, statusText8};

        seatLayout1 = rootView.findViewById(R.id.mic_1_layout);
        seatLayout2 = rootView.findViewById(R.id.mic_2_layout);
        seatLayout3 = rootView.findViewById(R.id.mic_3_layout);
        seatLayout4 = rootView.findViewById(R.id.mic_4_layout);
        seatLayout5 = rootView.findViewById(R.id.mic_5_layout);
        seatLayout6 = rootView.findViewById(R.id.mic_6_layout);
        seatLayout7 = rootView.findViewById(R.id.mic_7_layout);
        seatLayout8 = rootView.findViewById(R.id.mic_8_layout);
        micArea1Layout = rootView.findViewById(R.id.mic_area1_layout);
        micArea2Layout = rootView.findViewById(R.id.mic_area2_layout);
        dividerLine = rootView.findViewById(R.id.line);

        // Each seat listener passes its fixed index and the list entry at that index, and acts
        // only when the list reaches that index. A tap on a seat beyond the data does nothing. The
        // listener must be set through setMicClickListener before any bound seat is tapped.
        seatLayout1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seatUsers.size() >= 1) {
                    micClickListener.onMicClick(v, seatUsers.get(0), 0);
                }
            }
        });

        seatLayout2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seatUsers.size() >= 2) {
                    micClickListener.onMicClick(v, seatUsers.get(1), 1);
                }
            }
        });

        seatLayout3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seatUsers.size() >= 3) {
                    micClickListener.onMicClick(v, seatUsers.get(2), 2);
                }
            }
        });

        seatLayout4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seatUsers.size() >= 4) {
                    micClickListener.onMicClick(v, seatUsers.get(3), 3);
                }
            }
        });

        seatLayout5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seatUsers.size() >= 5) {
                    micClickListener.onMicClick(v, seatUsers.get(4), 4);
                }
            }
        });

        seatLayout6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seatUsers.size() >= 6) {
                    micClickListener.onMicClick(v, seatUsers.get(5), 5);
                }
            }
        });

        seatLayout7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seatUsers.size() >= 7) {
                    micClickListener.onMicClick(v, seatUsers.get(6), 6);
                }
            }
        });

        seatLayout8.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seatUsers.size() >= 8) {
                    micClickListener.onMicClick(v, seatUsers.get(7), 7);
                }
            }
        });
        // Adding happens after all lookups and listeners, so the child is complete when it joins
        // this layout.
        addView(rootView);
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller show up in later
     * lookups here.
     */
    public ArrayList<UserInfo> getData() {
        return seatUsers;
    }

    /**
     * The list is stored before binding because bindSeat checks indexes against it and writes each
     * entry back into it.
     */
    public void setData(ArrayList<UserInfo> seatUsers) {
        this.seatUsers = seatUsers;
        // A four-seat list uses one row: the second area and divider are hidden and the content is
        // 90dp tall. Any other size shows both rows at 180dp, converted to pixels for the device
        // density.
        if (seatUsers.size() == 4) {
            micArea2Layout.setVisibility(GONE);
            dividerLine.setVisibility(GONE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.instance.dp2px(getContext(), 90));
            rootView.setLayoutParams(params);
        } else {
            micArea2Layout.setVisibility(VISIBLE);
            dividerLine.setVisibility(VISIBLE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.instance.dp2px(getContext(), 180));
            rootView.setLayoutParams(params);
        }
        // Binds one seat per entry; the seat arrays hold eight views each, so indexes run from 0
        // to 7.
        for (int seatNum = 0; seatNum < seatUsers.size(); seatNum++) {
            bindSeat(seatNum, seatUsers.get(seatNum));
        }
        invalidate();
    }

    public void setMicClickListener(OnMicClickListener micClickListener) {
        this.micClickListener = micClickListener;
    }

    /**
     * Only seats with a positive user id can match, so empty or locked seats are never reset even
     * when the given id is 0 or -1. The loop keeps going after a match, so every seat holding the
     * user is cleared.
     */
    public void resetSeatOfUser(UserInfo user) {
        for (int seatNum = 0; seatNum < seatUsers.size(); seatNum++) {
            if (seatUsers.get(seatNum).getUser_id() > 0 && seatUsers.get(seatNum).getUser_id() == user.getUser_id()) {
                UserInfo userInfo = new UserInfo();
                // The label is the one-based seat number followed by a fixed suffix, e.g. seatNum
                // 2 gives 2 + 1 = 3 before the text is appended.
                userInfo.setNickname(seatNum + 1 + "号麦");
                bindSeat(seatNum, userInfo);
            }
        }
    }

    /**
     * Seat numbers outside the current list are ignored.
     */
    public void showEmoji(int seatNum, EmojiItemBean emojiItemBean) {

        if (seatNum >= 0 && seatNum < seatUsers.size()) {

            // A seat already showing either a small or a big emoji ignores the new one, so at most
            // one emoji appears per seat until something else hides it.
            if (emojiIcons[seatNum].getVisibility() == VISIBLE) {
                return;
            }
            if (bigEmojiIcons[seatNum].getVisibility() == VISIBLE) {
                return;
            }
            // Group 1 with id 1 draws a result image through EmojiImageLoader without loading a
            // gif first.
            if (emojiItemBean.getEmoji_id() == 1 && emojiItemBean.getEmoji_group_id() == 1) {
                emojiIcons[seatNum].setVisibility(VISIBLE);
                EmojiImageLoader.instance.showResult(emojiIcons[seatNum], emojiItemBean.getEmoji_result());
            } else if (emojiItemBean.getEmoji_group_id() == 1 && emojiItemBean.getEmoji_id() == 35) {
                emojiIcons[seatNum].setVisibility(VISIBLE);
                ImageLoader.instance.loadGif(context, emojiItemBean.getEmoji_gif(), emojiIcons[seatNum]);
                EmojiGifLoader.instance.showResult(emojiIcons[seatNum], emojiItemBean.getEmoji_result());
            } else if (emojiItemBean.getEmoji_group_id() == 1 && emojiItemBean.getEmoji_id() == 36) {//大表情
                bigEmojiIcons[seatNum].setVisibility(VISIBLE);
                ImageLoader.instance.loadEmojiGif(context, emojiItemBean.getEmoji_gif(), bigEmojiIcons[seatNum], 1);
            } else {//普通表情
                emojiIcons[seatNum].setVisibility(VISIBLE);
                ImageLoader.instance.loadEmojiGif(context, emojiItemBean.getEmoji_gif(), emojiIcons[seatNum], 2);
            }
        }
    }

    /**
     * Seat numbers outside the list are ignored, so this only replaces existing entries and never
     * grows the list.
     */
    public void bindSeat(int seatNum, UserInfo userInfo) {
        if (seatNum >= 0 && seatNum < seatUsers.size()) {

            // Empty or locked seats hide their wave here; a speaking flag further down can still
            // show it again, because that step runs later.
            if (userInfo.getUser_id() <= 0) {
                waterViews[seatNum].setVisibility(GONE);
            }

            // The entry is written before drawing, so click handlers and lookups see the new user
            // even if a later image load fails.
            seatUsers.set(seatNum, userInfo);
            if (userInfo.getSeat_frame().endsWith("1557803937_445.gif")){//该头像框使用本地帧动画
                seatIcons[seatNum].setImageResource(R.drawable.chatting_international_superstar_seat);
                // The cast needs the frame resource to be an animation drawable; starting it plays
                // the frames without any network load.
                AnimationDrawable animationDrawable = (AnimationDrawable) seatIcons[seatNum].getDrawable();
                animationDrawable.start();
            }else
            ImageLoader.instance.loadImage(context, userInfo.getSeat_frame(), seatIcons[seatNum], -1);
            // Other frames are loaded from their URL with -1 passed as the loader's last argument,
            // and the nickname is set after either branch.
            nameTexts[seatNum].setText(userInfo.getNickname());

            // Only status 2 shows the status label; every other status hides it.
            if (userInfo.getStatus() != 2) {
                statusTexts[seatNum].setVisibility(GONE);
            } else {
                statusTexts[seatNum].setVisibility(VISIBLE);
            }

            // Starting also makes the wave visible, which undoes the hide above for a speaking
            // seat with a non-positive id.
            if (userInfo.getMic_speaking()) {
                waterViews[seatNum].setVisibility(VISIBLE);
                waterViews[seatNum].start();
            } else {
                waterViews[seatNum].stop();
            }
            if (userInfo.getUser_id() == -1) {//锁麦
                lockIcons[seatNum].setVisibility(VISIBLE);
            } else {
                // Invisible rather than gone, so a seat without a lock keeps its layout space.
                lockIcons[seatNum].setVisibility(INVISIBLE);
            }
            // An empty or null face shows the local default mic image; both branches use the same
            // fallback drawable if loading fails.
            if (TextUtils.isEmpty(userInfo.getFace())) {
                ImageLoader.instance.loadAvatar(context, R.drawable.chatting_mic_default, micIcons[seatNum], R.drawable.common_default);
            } else {
                ImageLoader.instance.loadAvatar(context, userInfo.getFace(), micIcons[seatNum], R.drawable.common_default);
            }
        }
    }

    /**
     * Only a user id of exactly 0 counts as empty; locked seats with id -1 and occupied seats do
     * not, and an empty list returns false.
     */
    public boolean hasEmptySeat() {
        for (UserInfo userInfo : seatUsers) {
            if (userInfo.getUser_id() == 0)
                return true;
        }

        return false;
    }
}
