package com.tortenex.ntmu.ui.level;

import static com.tortenex.ntmu.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tortenex.chatting.ChatService;
import com.tortenex.chatting.bean.MsgType;
import com.tortenex.chatting.manager.ChatServiceManager;
import com.tortenex.chatting.view.BarrageLine;
import com.tortenex.common.util.DataHelper;
import com.tortenex.ntmu.R;
import com.tortenex.ntmu.TestServer;
import com.tortenex.ntmu.ui.pay.PayActivity;
import com.tortenex.user.widget.DeltaIndicator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import imsdk.ImSdk;
import stubs.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class FamilyLevelActivityTest {
    private final ApiServer server = TestServer.get();
    private ActivityController<FamilyLevelActivity> controller;
    private FamilyLevelActivity activity;

    @Before
    public void setUp() throws Exception {
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        setRoom(null);
        ImSdk.getGroupMessages().clear();
    }

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        setRoom(null);
        DataHelper.INSTANCE.clear();
    }

    /** The chat session's room: the one the user is in, or none. */
    private static void setRoom(String roomId) throws Exception {
        Field room = ChatServiceManager.class.getDeclaredField("roomId");
        room.setAccessible(true);
        room.set(ChatServiceManager.ChatServiceHolder.INSTANCE.getInstance(), roomId);
    }

    private void open(String phone) {
        TestServer.login(phone);
        controller = Robolectric.buildActivity(FamilyLevelActivity.class).setup();
        activity = controller.get();
        await(() -> rows(0).getChildCount() == 3 && rows(1).getChildCount() == 3);
    }

    private FamilyLevelFragment page(int type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("TYPE") == type) {
                return (FamilyLevelFragment) f;
            }
        }
        throw new AssertionError("no page " + type);
    }

    private RecyclerView rows(int type) {
        return page(type).getView().findViewById(R.id.m_rv);
    }

    private View row(int type, int pos) {
        return rows(type).getChildAt(pos);
    }

    private TextView apply(int type) {
        return page(type).getView().findViewById(R.id.tv_apply);
    }

    private void pick(int type, int pos) {
        row(type, pos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String name(int type, int pos) {
        return ((TextView) row(type, pos).findViewById(R.id.tv_level_name)).getText().toString();
    }

    private boolean inUse(int type, int pos) {
        return row(type, pos).findViewById(R.id.tv_level_use).getVisibility() == View.VISIBLE;
    }

    /** Picks the item, applies it and waits until the list that the server reports shows it in use. */
    private void use(int type, int pos) {
        pick(type, pos);
        apply(type).performClick();
        await(() -> inUse(type, pos));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
    }

    private ImageView image(int type, int pos) {
        return row(type, pos).findViewById(R.id.iv_level_img);
    }

    /** The colour of the image that the view shows, 0 for none. */
    private static int colour(ImageView view) {
        Drawable image = view.getDrawable();
        return image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap().getPixel(0, 0) : 0;
    }

    @Test
    public void theScreenShowsTheUserItsPagesAndPreviewsAFrame() {
        open("13800000001");
        ImageView label = activity.findViewById(R.id.iv_label);
        assertEquals(View.GONE, label.getVisibility()); // no seat frame in use
        DeltaIndicator tabs = activity.findViewById(R.id.tab_layout);
        assertEquals("座位框", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("进场特效", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_family_center)).getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
        assertEquals("青铜座位框", name(0, 0));
        assertEquals("流光进场", name(1, 0));

        pick(0, 2);
        assertEquals(View.VISIBLE, label.getVisibility());
        // the server's images: the preview is the picked item's, each item has a colour of its own
        await(() -> colour(label) != 0 && colour(image(0, 2)) != 0 && colour(image(0, 1)) != 0);
        assertEquals(colour(image(0, 2)), colour(label));
        assertNotEquals(colour(image(0, 1)), colour(label));
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void applyingNeedsAPickAnOwnedItemAndTheLogin() {
        open("13800000001");
        apply(0).performClick();
        assertEquals("请选择座位框", ShadowToast.getTextOfLatestToast());
        apply(1).performClick();
        assertEquals("请选择进场特效", ShadowToast.getTextOfLatestToast());

        pick(0, 0); // free, so owned
        assertEquals("使用", apply(0).getText().toString());
        DataHelper.INSTANCE.clear();
        apply(0).performClick();
        await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

        pick(0, 2);
        assertEquals("去获取", apply(0).getText().toString());
        apply(0).performClick();
        assertEquals(PayActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void applyingAnOwnedFrameChangesTheServerAndInARoomRefreshesTheMic() throws Exception {
        ChatServiceManager.ChatServiceHolder.INSTANCE.getInstance().enterRoom(RuntimeEnvironment.getApplication(), "1001",
                new ChatService.EnterRoomCallback() {
                });
        open("13800000002");
        await(() -> activity.findViewById(R.id.iv_label).getVisibility() == View.VISIBLE); // frame 1 in use
        assertTrue(inUse(0, 0));

        use(0, 1);
        assertEquals(2, DataHelper.INSTANCE.getUserInfo().getEffects());
        assertEquals(1, ImSdk.getGroupMessages().size());
        assertEquals("1001", ImSdk.getGroupMessages().get(0).getFirst());
        assertTrue(ImSdk.getGroupMessages().get(0).getSecond().contains("\"opt\":" + MsgType.REFRESH_MIC));

        // an entry effect leaves the mic as it is
        use(1, 1);
        assertEquals(1, ImSdk.getGroupMessages().size());

        // out of the room only the server changes (and the user's items are as they were)
        setRoom(null);
        use(0, 0);
        assertEquals(2, DataHelper.INSTANCE.getUserInfo().getEffects());
        assertEquals(1, ImSdk.getGroupMessages().size());
        use(1, 0);
    }

    @Test
    public void anEntryEffectIsPreviewedOnTheBarrageLine() {
        open("13800000001");
        BarrageLine line = page(1).getView().findViewById(R.id.bv_horn);
        row(1, 2).performClick();
        assertEquals(1, line.getChildCount());
        View join = line.getChildAt(0);
        assertEquals("小鱼进入房间", ((TextView) join.findViewById(R.id.user_nick_tv)).getText().toString());
        assertEquals(R.drawable.chatting_chatroom_join_bg_2,
                shadowOf(join.findViewById(R.id.bg_ll).getBackground()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, line.getChildCount()); // it ran across and left
    }
}
