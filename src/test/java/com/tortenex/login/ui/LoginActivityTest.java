package com.tortenex.login.ui;

import static com.tortenex.ntmu.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tortenex.chatting.ChatService;
import com.tortenex.chatting.manager.ChatServiceManager;
import com.tortenex.common.bean.event.LoginEvent;
import com.tortenex.common.util.ClickUtil;
import com.tortenex.common.util.DataHelper;
import com.tortenex.login.R;
import com.tortenex.ntmu.TestServer;
import com.tortenex.ntmu.ui.main.MainActivity;
import com.tortenex.share.login.ThirdPartyLogin;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import imsdk.ImSdk;
import kotlin.Unit;
import stubs.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final ApiServer server = TestServer.get();
    private final List<LoginEvent> events = new ArrayList<>();
    private LoginActivity activity;

    @Subscribe
    public void onLogin(LoginEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        DataHelper.INSTANCE.clear(); // no login is left from other tests
        Field lastClick = ClickUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L); // the last test's tap was long ago
        EventBus.getDefault().register(this);
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        ThirdPartyLogin.setAnswer(null);
        ImSdk.setError(null);
        ChatService.setRunning(false);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void assertReachedMain() {
        await(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("登录成功", text(R.id.login_btn));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, events.size());
        assertTrue(events.get(0).getLoginStatus());
        assertEquals(DataHelper.INSTANCE.getUserId(), DataHelper.INSTANCE.getUser().getUser_id());
        assertEquals(String.valueOf(DataHelper.INSTANCE.getUserId()), ImSdk.INSTANCE.getUserId());
    }

    @Test
    public void passwordLoginWithPhoneReachesTheMainScreen() {
        type(R.id.phone_edit, "13800000001");
        type(R.id.pwd_edit, "abc12345");
        click(R.id.login_btn);

        assertReachedMain();
        assertEquals("13800000001", DataHelper.INSTANCE.getUser().getPhone());
        assertEquals(1400000001, DataHelper.INSTANCE.getImDevelop().getImSdkAppId());
    }

    @Test
    public void codeLoginSendsTheCodeThenReachesTheMainScreen() {
        click(R.id.phone_login_btn);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.phone_login_fl).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pwd_login_fl).getVisibility());
        assertEquals("请输入手机号码", ((EditText) activity.findViewById(R.id.phone_edit)).getHint().toString());

        type(R.id.phone_edit, "13912345678");
        click(R.id.send_vcode_btn);
        await(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(text(R.id.send_vcode_btn).endsWith("s后重新发送)"));
        assertFalse(activity.findViewById(R.id.send_vcode_btn).isClickable());

        type(R.id.vcode_edit, server.sentCode("13912345678"));
        click(R.id.login_btn);
        assertReachedMain();
        assertEquals("13912345678", DataHelper.INSTANCE.getUser().getPhone());
    }

    @Test
    public void sendCodeNeedsElevenDigits() {
        click(R.id.phone_login_btn);
        type(R.id.phone_edit, "1391234567");
        int before = server.hits("login/send_code");
        click(R.id.send_vcode_btn);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(before, server.hits("login/send_code"));
        assertEquals("获取验证码", text(R.id.send_vcode_btn));
    }

    @Test
    public void emptyFieldsAreRefusedWithTheirMessages() {
        type(R.id.phone_edit, "13800000001");
        click(R.id.login_btn);
        assertEquals("手机号和密码不可为空", ShadowToast.getTextOfLatestToast());

        click(R.id.phone_login_btn);
        click(R.id.login_btn);
        assertEquals("手机号和验证码不可为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, events.size());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndResetsTheButton() {
        type(R.id.phone_edit, "13800000001");
        type(R.id.pwd_edit, "wrong-pwd");
        click(R.id.login_btn);

        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("登录", text(R.id.login_btn));
        assertFalse(activity.isFinishing());
        assertNull(DataHelper.INSTANCE.getUser());
    }

    @Test
    public void noSecondRequestWhileOneRuns() {
        type(R.id.phone_edit, "13800000001");
        type(R.id.pwd_edit, "abc12345");
        int before = server.hits("common/im_develop");
        click(R.id.login_btn);
        click(R.id.login_btn); // a fast second tap, before the dialog shows
        shadowOf(activity.getMainLooper()).idle();
        click(R.id.login_btn); // the dialog shows: loading

        assertReachedMain();
        assertEquals(before + 1, server.hits("common/im_develop"));
    }

    @Test
    public void weChatAndQqSignIn() {
        click(R.id.qq_login_btn); // the stand-in answers cancel
        await(() -> "登录取消了".equals(ShadowToast.getTextOfLatestToast()));

        ThirdPartyLogin.setAnswer(listener -> {
            listener.onError("授权失败");
            return Unit.INSTANCE;
        });
        click(R.id.qq_login_btn);
        await(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));

        ThirdPartyLogin.setAnswer(listener -> {
            listener.onSuccess("wx-open-1", "wx-union-1", "1", "微信用户");
            return Unit.INSTANCE;
        });
        click(R.id.wx_login_btn);
        assertReachedMain();
        assertEquals("微信用户", DataHelper.INSTANCE.getUser().getNickname());
    }

    @Test
    public void forgotPasswordOpensItsScreen() {
        click(R.id.tv_forget_pwd);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FindPwdActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aUserStillInARoomEntersIt() {
        type(R.id.phone_edit, "13800000002");
        type(R.id.pwd_edit, "abc12345");
        click(R.id.login_btn);

        await(() -> "登录成功".equals(text(R.id.login_btn)));
        assertEquals("1001", ChatServiceManager.ChatServiceHolder.INSTANCE.getInstance().getRoomId());
        assertTrue(ChatService.INSTANCE.isRunning());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anImLoginFailureLogsOutAndResetsTheButton() {
        ImSdk.setError("IM登录失败");
        type(R.id.phone_edit, "13800000001");
        type(R.id.pwd_edit, "abc12345");
        click(R.id.login_btn);

        await(() -> "IM登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("登录", text(R.id.login_btn));
        assertEquals("", DataHelper.INSTANCE.getToken());
        assertEquals(0, events.size());
    }
}
