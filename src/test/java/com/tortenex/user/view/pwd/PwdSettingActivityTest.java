/*
 * Checks PwdSettingActivity, which shows the logged-in user's good number and sends the typed
 * password to user/set_pwd, finishing with a toast on success. Each test logs in as the same
 * account first. Lengths outside 8 to 16 are refused locally without a request, and a refused
 * request leaves the screen open.
 */
package com.tortenex.user.view.pwd;

import static com.tortenex.ntmu.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

import com.tortenex.common.util.DataHelper;
import com.tortenex.ntmu.TestServer;
import com.tortenex.user.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PwdSettingActivityTest {
    private final ApiServer server = TestServer.get();
    private PwdSettingActivity activity;

    @Before
    public void setUp() {
        TestServer.login("13800000002");
        // Logging in before setup means the activity has a current user in DataHelper when it
        // binds the ID.
        activity = Robolectric.buildActivity(PwdSettingActivity.class).setup().get();
    }

    private void submit(String pwd) {
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(pwd);
        activity.findViewById(R.id.tv_save).performClick();
    }

    @Test
    public void aNewPasswordIsSetAndThenLogsIn() {
        assertEquals(String.valueOf(DataHelper.INSTANCE.getUser().getGood_number()),
                ((TextView) activity.findViewById(R.id.tv_user_id)).getText().toString());

        // Sixteen characters, the upper limit, is accepted.
        submit("new-pwd-16-chars");
        await(activity::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        // Logging in with the new password shows that the server stored it.
        TestServer.login("13800000002", "new-pwd-16-chars");
        assertEquals("13800000002", DataHelper.INSTANCE.getUser().getPhone());

        // A fresh activity sets the password back, so later logins of this account still succeed.
        activity = Robolectric.buildActivity(PwdSettingActivity.class).setup().get();
        submit("abc12345"); // as the other tests know it
        await(activity::isFinishing);
    }

    @Test
    public void emptyTooShortAndTooLongAreRefusedBeforeAnyRequest() {
        int before = server.hits("user/set_pwd");
        // An empty password gets an empty toast, while 7 and 17 characters, one past each end of
        // the 8 to 16 range, get the length message.
        submit("");
        assertEquals("", ShadowToast.getTextOfLatestToast());
        submit("1234567");
        assertEquals("请使用8~16位数字，字母组合密码", ShadowToast.getTextOfLatestToast());
        submit("12345678901234567");
        assertEquals("请使用8~16位数字，字母组合密码", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.hits("user/set_pwd"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aRefusedRequestKeepsTheScreenOpen() {
        // With an unknown token the server refuses the request; the toast is awaited because it
        // comes from the answer.
        DataHelper.INSTANCE.saveToken("expired");
        submit("abc12345");
        await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
