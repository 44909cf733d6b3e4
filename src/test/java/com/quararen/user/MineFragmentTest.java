/*
 * Robolectric tests host MineFragment in a bare FragmentActivity against the TestServer and check
 * the profile it shows, the dialogs it raises and the screens its entries open. setUp logs in as
 * 10001 and registers ARouter routes by reflection, each leading to a distinct framework activity,
 * so a started Intent's class name tells which route was taken. host counts user/user_info hits to
 * wait for the fragment's own profile load. opens and opened read the next started Intent from the
 * shadow activity. pull fires a refresh and waits for the spinner to stop. tearDown restores the
 * time zone and every stub profile field the tests change.
 */
package com.quararen.user;

import static com.tortenex.ntmu.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.location.*;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.quararen.base.config.UserPrefs;
import com.quararen.base.web.WebActivity;
import com.quararen.user.home.UserHomepageActivity;
import com.qizhou.customerservicemodule.CustomerService;
import com.tortenex.chatting.manager.ChatServiceManager;
import com.tortenex.ntmu.TestServer;
import com.tortenex.ntmu.ui.pay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.*;

import stubs.server.ApiServer;
import stubs.server.QuararenUserApi;
import youth.mode.ui.dialog.password.view.PayPwdDialog;
import youth.mode.ui.dialog.password.view.PwdInputDialog;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    // The program has no screens for these routes: each leads to a framework activity of its own here.
    private static final String[] PATHS = {"/userCenter/setting", "/income/balance", "/userCenter/level",
            "/userCenter/dress", "/userCenter/giftHistory", "/userCenter/nobleCenter", "/userCenter/friend",
            "/userCenter/identityAuthentication", "/liveroom/createRoom"};
    /**
     * Paired with PATHS by index, and the tests rely on that order: SCREENS[i + 1] for the four
     * profile entries, SCREENS[7] for identity authentication and SCREENS[8] for room creation.
     */
    private static final Class<?>[] SCREENS = {ListActivity.class, AliasActivity.class, ExpandableListActivity.class,
            TabActivity.class, ActivityGroup.class, NativeActivity.class, LauncherActivity.class,
            android.preference.PreferenceActivity.class, android.accounts.AccountAuthenticatorActivity.class};
    private final ApiServer server = TestServer.get();
    /**
     * Captured before any test changes it, so tearDown can undo setLocalHour.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private FragmentActivity activity;
    private MineFragment fragment;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        TestServer.login("13800000001");
        // Warehouse.routes is ARouter's static route table. Every path is put there as an ACTIVITY
        // route before any fragment navigates.
        Field routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes");
        routes.setAccessible(true);
        for (int i = 0; i < PATHS.length; i++) {
            ((Map<String, RouteMeta>) routes.get(null)).put(PATHS[i],
                    RouteMeta.build(RouteType.ACTIVITY, SCREENS[i], PATHS[i], "x", null, -1, Integer.MIN_VALUE));
        }
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        // Both users go back to no identity status, an empty youth password and an empty city. An
        // empty city matters because anEmptyCityIsLocatedAndSaved only locates when the city is
        // empty.
        for (int id : new int[]{10001, 10002}) {
            server.setIdentifyStatus(id, 0);
            QuararenUserApi.profile(id).youngPwd = "";
            QuararenUserApi.profile(id).city = "";
        }
        // Restores the values showsTheProfileAndReloadsOnPull expects at its start and then
        // changes.
        QuararenUserApi.profile(10002).legend = 9;
        QuararenUserApi.profile(10002).goodNumberState = 1;
    }

    private void host(boolean awaitLoad) {
        // Counted before building, so the await sees exactly one new profile request from this
        // fragment. It also waits for a non-empty name, showing the answer has been bound.
        int loads = server.hits("user/user_info");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = MineFragment.newInstance();
        // commitNow attaches the fragment synchronously, so its view exists as soon as host
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        if (awaitLoad) {
            await(() -> server.hits("user/user_info") == loads + 1 && !text(R.id.tv_user_name).isEmpty());
        }
    }

    private View view(int id) {
        return fragment.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private Intent opened(Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private Intent opens(int id, Class<?> screen) {
        view(id).performClick();
        return opened(screen);
    }

    private void pull() throws Exception {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) view(R.id.swipe_content);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on first, so the await below can treat its turning off as the end
        // of the reload.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        await(() -> !swipe.isRefreshing());
    }

    /**
     * Builds one character per id, in order: 'V' when visible, '-' for invisible or gone.
     */
    private String visibility(int... ids) {
        StringBuilder seen = new StringBuilder();
        for (int id : ids) {
            seen.append(view(id).getVisibility() == View.VISIBLE ? 'V' : '-');
        }
        return seen.toString();
    }

    /**
     * Counts every dialog of the type shown so far in the test, across all hosts.
     */
    private static long shown(Class<?> type) {
        return ShadowDialog.getShownDialogs().stream().filter(type::isInstance).count();
    }

    /**
     * Picks a whole-hour GMT offset so that the local hour equals the one asked for, folded into
     * −12..+14. For example, at UTC hour 3 asking for 23 gives 20, which is folded to −4, and 3 −
     * 4 is 23 on the previous day.
     */
    private static void setLocalHour(int hour) {
        int offset = hour - ZonedDateTime.now(ZoneOffset.UTC).getHour();
        offset = offset < -12 ? offset + 24 : offset > 14 ? offset - 24 : offset;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
    }

    @Test
    public void showsTheProfileAndReloadsOnPull() throws Exception {
        TestServer.login("13800000002");
        host(true);
        // The name, the displayed ID "810002" (user 10002), 1 fan and 0 follows.
        assertEquals("阿星 ID:810002 1 0", text(R.id.tv_user_name) + " " + text(R.id.tv_user_id) + " "
                + text(R.id.tv_fans_nub) + " " + text(R.id.tv_follow_nub));
        assertEquals("VV-", visibility(R.id.iv_liang, R.id.anchor_center_tv, R.id.tv_my_profit));

        QuararenUserApi.profile(10002).legend = 3;
        QuararenUserApi.profile(10002).goodNumberState = 0;
        server.setIdentifyStatus(10002, 2);
        pull();
        // After legend, goodNumberState and identity status change, a pull reloads the profile and
        // all three views flip.
        assertEquals("--V", visibility(R.id.iv_liang, R.id.anchor_center_tv, R.id.tv_my_profit));
    }

    @Test
    public void theYouthPasswordPromptShowsAtMostOnceADay() {
        host(true);
        host(true);
        // Two hosts within the same day show the youth prompt only once.
        assertEquals(1, shown(PayPwdDialog.class));
        // Moving the saved prompt time back 24 hours lets the next host show it again.
        UserPrefs.INSTANCE.setYoungDialogTime(System.currentTimeMillis() - 86_400_000L);
        host(true);
        assertEquals(2, shown(PayPwdDialog.class));
    }

    @Test
    public void inTheRestrictedHoursTheYouthPasswordMustPassTheServer() throws Exception {
        QuararenUserApi.profile(10001).youngPwd = "2580";
        // Noon is outside the restricted hours, so no password input is asked for despite the set
        // password.
        setLocalHour(12);
        host(true);
        assertEquals(0, shown(PwdInputDialog.class));

        setLocalHour(23);
        host(true);
        int checks = server.hits("user/young_pwd_check");
        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(PwdInputDialog.class::isInstance).findFirst().get();
        View window = dialog.getWindow().getDecorView();
        ((EditText) window.findViewWithTag("pwd")).setText("0000");
        window.findViewWithTag("confirm").performClick();
        await(() -> server.hits("user/young_pwd_check") == checks + 1);
        long end = System.currentTimeMillis() + 300; // its answer changes nothing on screen
        await(() -> System.currentTimeMillis() > end);
        assertTrue(dialog.isShowing());
        ((EditText) window.findViewWithTag("pwd")).setText("2580");
        window.findViewWithTag("confirm").performClick();
        // The right password closes the dialog and shows a success toast.
        await(() -> !dialog.isShowing());
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signsInOnceADayAndShowsTheRewardForANewDay() {
        // With no sign-in days on the server, the first host signs in and shows SignInDialog as a
        // child fragment.
        QuararenUserApi.profile(10001).signDays.clear();
        int signs = server.hits("user/sign_in");
        host(true);
        await(() -> fragment.getChildFragmentManager().getFragments().size() == 1);
        assertTrue(fragment.getChildFragmentManager().getFragments().get(0) instanceof SignInDialog);
        host(true);
        // The second host on the same day sends no new sign-in request.
        assertEquals(signs + 1, server.hits("user/sign_in"));

        UserPrefs.INSTANCE.setSignDialogTime(0); // signed on the server already: today's entry is 1
        host(true);
        // With the saved dialog time reset, the fragment asks the server again. The server already
        // has today's entry, so no reward dialog is shown.
        await(() -> server.hits("user/sign_in") == signs + 2);
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(fragment.getChildFragmentManager().getFragments().isEmpty());
    }

    /**
     * Shadows Geocoder so any coordinates resolve to one fixed locality, letting a simulated
     * location yield a city.
     */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("杭州市");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = CityGeocoder.class)
    public void anEmptyCityIsLocatedAndSaved() {
        Application app = RuntimeEnvironment.getApplication();
        // Permission and provider are set up before hosting, and the location is fired after. The
        // await then shows the located city was saved to the server profile.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        host(true);
        shadowOf(locations).simulateLocation(new Location(LocationManager.NETWORK_PROVIDER));
        await(() -> "杭州市".equals(QuararenUserApi.profile(10001).city));
    }

    @Test
    public void settingsOpensBeforeTheFirstLoadEachEntryAfterIt() {
        // Before the profile arrives, settings still opens with an empty customServiceQq, while
        // the diamond entry starts nothing.
        host(false);
        assertEquals("", opens(R.id.setting_tv, ListActivity.class).getStringExtra("customServiceQq"));
        view(R.id.tv_my_diamond).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        await(() -> !text(R.id.tv_user_name).isEmpty());
        opens(R.id.tv_my_diamond, PayActivity.class);
        int[] ids = {R.id.tv_my_profit, R.id.rl_level, R.id.rl_family_level, R.id.rl_gift_history};
        // ids[i] must lead to PATHS[i + 1]: balance, level, dress and gift history in that order.
        for (int i = 0; i < ids.length; i++) {
            opens(ids[i], SCREENS[i + 1]);
        }
        assertEquals("10001", opens(R.id.rl_user_information, UserHomepageActivity.class).getStringExtra("user_id"));
        assertEquals(0, opens(R.id.iv_noble_center, NativeActivity.class).getIntExtra("rankId", -1));
        // Fans and follows share the /userCenter/friend route and differ only in isSelectFans.
        assertTrue(opens(R.id.rl_fans, LauncherActivity.class).getBooleanExtra("isSelectFans", false));
        assertFalse(opens(R.id.rl_follow, LauncherActivity.class).getBooleanExtra("isSelectFans", true));
        String token = com.tortenex.common.util.DataHelper.INSTANCE.getToken();
        Intent welfare = opens(R.id.sign_in_tv, WebActivity.class);
        // Both web entries build their url from the server address, an h5 path and the saved
        // token, and pass a fixed title.
        assertEquals(server.url() + "h5/welfare?token=" + token + " 福利任务",
                welfare.getStringExtra("url") + " " + welfare.getStringExtra("title"));
        Intent anchor = opens(R.id.anchor_center_tv, WebActivity.class);
        assertEquals(server.url() + "h5/anchor?token=" + token + " 主播中心",
                anchor.getStringExtra("url") + " " + anchor.getStringExtra("title"));

        view(R.id.id_copy_tv).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button copies the displayed ID of user 10001.
        assertEquals("810001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("ID复制成功", ShadowToast.getTextOfLatestToast());
        view(R.id.customer_service_tv).performClick();
        // Opening customer service sets the visitor id to the logged-in user's id.
        assertEquals("10001", CustomerService.getInstance().getVisitorId());
    }

    /**
     * Clicking the entry shows CreateRoomDialog, and idling runs its transaction. Picking a choice
     * must dismiss the dialog before the caller checks the outcome.
     */
    private void createRoom(int choice) {
        view(R.id.open_broadcasting_station_tv).performClick();
        shadowOf(activity.getMainLooper()).idle();
        CreateRoomDialog dialog = (CreateRoomDialog) activity.getSupportFragmentManager().findFragmentByTag("CreateRoomDialog");
        dialog.getView().findViewById(choice).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void roomsAreCreatedOrJoinedByIdentityStatus() throws Exception {
        TestServer.login("13800000002");
        host(true);
        createRoom(R.id.tv_create_radio);
        Dialog verify = ShadowDialog.getShownDialogs().stream() // the sign-in answer may show its dialog later
                .filter(com.tortenex.common.core.dialog.CommonDialog.class::isInstance).reduce((a, b) -> b).get();
        assertEquals("您还未认证身份证，请先认证",
                ((TextView) verify.findViewById(com.tortenex.common.R.id.tv_content)).getText().toString());
        verify.findViewById(com.tortenex.common.R.id.tv_positive).performClick();
        // The verify dialog's positive button opens the identity authentication route.
        opened(SCREENS[7]);

        server.setIdentifyStatus(10002, 1);
        pull();
        createRoom(R.id.tv_create_party);
        // Identity status 1 blocks room creation with an under-review toast.
        assertEquals("您的身份证信息还在审核中...", ShadowToast.getTextOfLatestToast());

        server.setIdentifyStatus(10002, 2);
        pull();
        createRoom(R.id.tv_create_radio);
        // With status 2, a radio room opens the createRoom route with type 2. For user 10002, a
        // party joins room 1001 through ChatServiceManager instead.
        assertEquals(2, opened(SCREENS[8]).getIntExtra("type", -1));
        createRoom(R.id.tv_create_party);
        assertEquals("1001", ChatServiceManager.ChatServiceHolder.INSTANCE.getInstance().getRoomId());

        TestServer.login("13800000001");
        server.setIdentifyStatus(10001, 2);
        pull();
        createRoom(R.id.tv_create_party);
        // User 10001 with status 2 opens createRoom for a party with type 0.
        assertEquals(0, opened(SCREENS[8]).getIntExtra("type", -1));
    }
}
