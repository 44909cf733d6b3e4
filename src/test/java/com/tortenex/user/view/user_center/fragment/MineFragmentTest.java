/*
 * Tests MineFragment where it sits in MainActivity's pager, using a test server whose profile,
 * identity status and published version a test can change. setUp logs in, waits for both profile
 * loads and then for every pending answer, so later reloads start from a settled state. tearDown
 * destroys the activity and restores the identity status and the version. Reloads are triggered by
 * posting a LoginEvent, by onActivityResult and by the visibility hint, and each entry is checked
 * by the intent its click starts.
 */
package com.tortenex.user.view.user_center.fragment;

import static com.tortenex.ntmu.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.quararen.c2cmsg.SystemMessageActivity;
import com.quararen.user.home.UserHomepageActivity;
import com.quararen.user.setting.AboutActivity;
import com.tortenex.common.bean.event.LoginEvent;
import com.tortenex.ntmu.TestServer;
import com.tortenex.ntmu.ui.level.FamilyLevelActivity;
import com.tortenex.ntmu.ui.main.MainActivity;
import com.tortenex.user.R;
import com.tortenex.user.view.balance.BalanceActivity;
import com.tortenex.user.view.cash_withdrawal.CashWithdrawalActivity;
import com.tortenex.user.view.editinfo.EditinfoActivity;
import com.tortenex.user.view.feedback.FeedbackActivity;
import com.tortenex.user.view.identity_authentication.AuthenticationDetailsActivity;
import com.tortenex.user.view.identity_authentication.ExamineActivity;
import com.tortenex.user.view.identity_authentication.IdentityAuthenticationActivity;
import com.tortenex.user.view.level.LevelActivity;
import com.tortenex.user.view.phone_bind.PhoneBindActivity;
import com.tortenex.user.view.pwd.PwdSettingActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import stubs.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private final ApiServer server = TestServer.get();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Found among the activity's fragments by type rather than by position; stays null if the
     * pager has not added it.
     */
    private MineFragment fragment;

    @Before
    public void setUp() {
        TestServer.login("13800000002");
        int start = server.hits("user/mine_info");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ((ViewPager) activity.findViewById(com.tortenex.ntmu.R.id.vp_main)).setCurrentItem(2);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                fragment = (MineFragment) f;
            }
        }
        await(() -> server.hits("user/mine_info") == start + 2); // its first load, and the one of being shown
        await(() -> "阿星".equals(text(R.id.tv_user_name)));
        TestServer.awaitAnswers(); // an answer still on its way would overwrite a later reload's
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy(); // its subscribers leave EventBus
        // Puts back the identity status 0 and the version 1 that the other tests expect.
        server.setIdentifyStatus(10002, 0);
        server.publishVersion(1, "1.0");
    }

    private String text(int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private void click(int id) {
        fragment.getView().findViewById(id).performClick();
    }

    private Intent clickAndOpen(int id) {
        click(id);
        // Takes and removes the next started intent, so each call sees only what its own click
        // started; it is null if the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicks the positive button of the latest dialog, which is the one the preceding click
        // opened.
        dialog.findViewById(com.tortenex.common.R.id.tv_positive).performClick();
    }

    /** A login reloads the profile: the identity status is the server's, the view is bound when it reads as expected. */
    private void reloadAs(int identifyStatus, int id, String expected) {
        // The status is set on the server before the event so the reload reads it; awaiting the
        // text keeps the checks after it from running before the answer is bound.
        server.setIdentifyStatus(10002, identifyStatus);
        EventBus.getDefault().post(new LoginEvent(true));
        await(() -> expected.equals(text(id)));
    }

    @Test
    public void theProfileOfTheServerIsShown() {
        TextView name = fragment.getView().findViewById(R.id.tv_user_name);
        assertEquals("ID:810002", text(R.id.tv_user_id));
        assertEquals("未认证", text(R.id.tv_authentication));
        // Index 2 of getCompoundDrawables is the right-hand drawable, which is present only for
        // the verified status 2.
        assertNull(name.getCompoundDrawables()[2]);
        Spanned phone = (Spanned) ((TextView) fragment.getView().findViewById(R.id.tv_phone_number)).getText();
        assertEquals("13800000002  修改", phone.toString());
        // The phone text is the eleven-digit number, two spaces and an edit label; the colour span
        // starts at 11, right after the digits.
        assertEquals(11, phone.getSpanStart(phone.getSpans(0, phone.length(), ForegroundColorSpan.class)[0]));
        assertEquals("0.00MB", text(R.id.tv_clear_cache));
        assertEquals("已是最新版本1.0", text(R.id.tv_check_update));

        reloadAs(2, R.id.tv_authentication, "已认证");
        assertNotNull(name.getCompoundDrawables()[2]);
        reloadAs(1, R.id.tv_authentication, "审核中");
        assertNull(name.getCompoundDrawables()[2]);
    }

    @Test
    public void reloadsOnResultsAndShowsTheBlankProfileWithoutToken() {
        int before = server.hits("user/mine_info");
        // Of these three results, only two reload the profile; the wait fixes that count at
        // exactly two.
        fragment.onActivityResult(201, Activity.RESULT_CANCELED, null);
        fragment.onActivityResult(201, Activity.RESULT_OK, null);
        fragment.onActivityResult(202, Activity.RESULT_CANCELED, null);
        await(() -> server.hits("user/mine_info") == before + 2);

        MineFragment early = MineFragment.newInstance(); // a pager gives the hint before the view is made
        early.setUserVisibleHint(true);
        // After the login is cleared, a hint to a fragment with no view must not fail, and a hint
        // to the shown fragment binds the blank profile: an empty name and ID 0.
        com.tortenex.common.util.DataHelper.INSTANCE.clear();
        early.setUserVisibleHint(true);
        fragment.setUserVisibleHint(true);
        assertEquals("", text(R.id.tv_user_name));
        assertEquals("ID:0", text(R.id.tv_user_id));
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedAndOpened() {
        // Version 2 is newer than the installed 1.0, so the reload enables the update entry, and
        // clicking it toasts and opens the download URL built from the server's address.
        server.publishVersion(2, "2.0");
        reloadAs(0, R.id.tv_check_update, "检测到最新版本>>");
        assertTrue(fragment.getView().findViewById(R.id.tv_check_update).isEnabled());
        click(R.id.tv_check_update);
        await(() -> "发现新版本2.0".equals(ShadowToast.getTextOfLatestToast()));
        Intent download = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.url() + "download/ntmu-2.0.apk", download.getDataString());
    }

    @Test
    public void theSystemMessageMarkLightsUntilTheMessagesAreOpened() {
        View mark = fragment.getView().findViewById(R.id.iv_system_message);
        // Whether the mark is lit is read from the drawable resource its background was created
        // from.
        assertEquals(R.drawable.user_system_message, shadowOf(mark.getBackground()).getCreatedFromResId());
        Intent open = clickAndOpen(R.id.iv_system_message);
        int before = server.hits("chat/system_messages");
        // The main activity is paused and stopped while the messages screen loads them; restarting
        // and resuming it afterwards is what rereads the mark.
        controller.pause().stop();
        ActivityController<SystemMessageActivity> messages = Robolectric.buildActivity(SystemMessageActivity.class, open).setup();
        await(() -> server.hits("chat/system_messages") == before + 1);
        messages.pause().stop().destroy();
        controller.restart().resume();
        await(() -> shadowOf(mark.getBackground()).getCreatedFromResId() == R.drawable.user_system_no_message);
    }

    @Test
    public void withdrawalAndIdentityEntriesFollowTheStatus() {
        // While unverified, withdrawal asks through a dialog and both entries lead to identity
        // authentication; in review (1) both lead to the examine screen; when verified (2)
        // withdrawal opens at once and identity opens the details.
        click(R.id.tv_cash_withdrawal);
        confirm();
        assertEquals(IdentityAuthenticationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(IdentityAuthenticationActivity.class.getName(), clickAndOpen(R.id.rl_identity_authentication).getComponent().getClassName());

        reloadAs(1, R.id.tv_authentication, "审核中");
        click(R.id.tv_cash_withdrawal);
        confirm();
        assertEquals(ExamineActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ExamineActivity.class.getName(), clickAndOpen(R.id.rl_identity_authentication).getComponent().getClassName());

        reloadAs(2, R.id.tv_authentication, "已认证");
        assertEquals(CashWithdrawalActivity.class.getName(), clickAndOpen(R.id.tv_cash_withdrawal).getComponent().getClassName());
        assertEquals(AuthenticationDetailsActivity.class.getName(), clickAndOpen(R.id.rl_identity_authentication).getComponent().getClassName());
    }

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        Field arouter = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        arouter.setAccessible(true);
        arouter.set(null, RuntimeEnvironment.getApplication()); // the dress entry navigates from it
        Object[][] entries = {
                {R.id.rl_pwd_setting, PwdSettingActivity.class}, {R.id.rl_level, LevelActivity.class},
                {R.id.iv_homepage, UserHomepageActivity.class}, {R.id.ll_homepage, UserHomepageActivity.class},
                {R.id.tv_profit, BalanceActivity.class}, {R.id.ll_profit, BalanceActivity.class},
                {R.id.rl_phone_bind, PhoneBindActivity.class}, {R.id.rl_feedback, FeedbackActivity.class},
                {R.id.rl_user_information, EditinfoActivity.class},
                {R.id.iv_system_message, SystemMessageActivity.class}, {R.id.rl_about, AboutActivity.class},
                {R.id.rl_family_level, FamilyLevelActivity.class}};
        for (Object[] entry : entries) {
            // A click that starts nothing yields a null intent and fails here, instead of reading
            // an intent left by an earlier click.
            Intent next = clickAndOpen((Integer) entry[0]);
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
        }
        // The about entry also passes the customer service number as an extra.
        assertEquals("800012345", clickAndOpen(R.id.rl_about).getStringExtra("customService"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theFamilyEntryOpensTheFamilyOrTheList() throws Exception {
        // The program has no family screens: their routes lead to a plain activity here.
        Field routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes");
        routes.setAccessible(true);
        // Both family routes are put in place, because which one opens depends on the logged-in
        // user.
        for (String path : new String[]{"/app/familyCenter", "/app/familyList"}) {
            ((Map<String, RouteMeta>) routes.get(null)).put(path,
                    RouteMeta.build(RouteType.ACTIVITY, Activity.class, path, "app", null, -1, Integer.MIN_VALUE));
        }
        click(R.id.rl_my_family);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // This account has a family and opens it by its id; the account logged in next has none
        // and gets the list with creation allowed.
        assertEquals("1", shadowOf(activity).getNextStartedActivity().getStringExtra("FAMILY_ID"));

        TestServer.login("13800000001");
        click(R.id.rl_my_family);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(true, shadowOf(activity).getNextStartedActivity().getBooleanExtra("CAN_CREATE", false));
    }

    @Test
    public void clearCacheAndLogoutAskFirst() {
        // Clearing is confirmed through the dialog, and the size then reads as zero.
        click(R.id.rl_clear_cache);
        confirm();
        assertEquals("0.00MB", text(R.id.tv_clear_cache));

        click(R.id.rl_logout);
        // Logout is confirmed; idling lets it run, after which the token is empty and the login
        // activity has been started by class name.
        confirm();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("", com.tortenex.common.util.DataHelper.INSTANCE.getToken());
        assertEquals("com.tortenex.login.ui.LoginActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
