/*
 * Exercises PayActivity under Robolectric. The activity loads the diamond balance and the goods
 * list from the test server, marks the first goods item and WeChat as selected, and pays for a
 * tapped item through Alipay's PayTask or the WeChat API, ending each payment with a toast.
 * PayTask and WXAPIFactory take scripted answers, and tearDown resets them together with
 * DataHelper's login and the server's on-sale flag, so each test starts from defaults. WeChat
 * results come either through WXPayEntryActivity or through a broadcast whose action is the
 * package name plus .WeChatPay, which the activity listens for while it lives.
 */
package com.tortenex.ntmu.ui.pay;

import static com.tortenex.ntmu.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alipay.sdk.app.PayTask;
import com.tortenex.common.util.DataHelper;
import com.tortenex.ntmu.R;
import com.tortenex.ntmu.TestServer;
import com.tortenex.ntmu.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    private final ApiServer server = TestServer.get();
    /**
     * Kept so a test can drive the activity's later lifecycle, such as destroying it to check that
     * the receiver is unregistered.
     */
    private ActivityController<PayActivity> controller;
    private PayActivity activity;

    @After
    public void tearDown() {
        PayTask.setAnswer(null);
        WXAPIFactory.setAnswer(null);
        DataHelper.INSTANCE.clear();
        server.setGoodsOnSale(true);
    }

    private void open() {
        controller = Robolectric.buildActivity(PayActivity.class).setup();
        activity = controller.get();
        // Waits for laid-out children as well as the adapter count, since buy() taps
        // getChildAt(position) and needs item views, not just data.
        await(() -> goods().getAdapter().getItemCount() > 0 && goods().getChildCount() > 0);
    }

    private RecyclerView goods() {
        return activity.findViewById(R.id.rv_pay);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** Taps the goods item and waits for the toast that ends its payment. */
    private void buy(int position, String toast) {
        // Resetting first means an identical toast left by an earlier purchase cannot satisfy the
        // wait.
        ShadowToast.reset();
        goods().getChildAt(position).performClick();
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void broadcast(Integer result) {
        Intent intent = new Intent(activity.getPackageName() + ".WeChatPay");
        // A null result sends the intent with no result extra at all.
        if (result != null) {
            intent.putExtra("result", result);
        }
        activity.sendBroadcast(intent);
        // Idling delivers the broadcast before the caller reads the toast.
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void opensWithBalanceGoodsAndWeChatSelected() {
        TestServer.login("13800000001");
        open();

        // The balance arrives separately from the goods, so it gets its own wait after open().
        await(() -> "520".equals(text(R.id.tv_diamond)));
        assertEquals(3, goods().getAdapter().getItemCount());
        assertEquals("60钻石", ((TextView) goods().getChildAt(0).findViewById(R.id.tv_goods_name)).getText().toString());
        assertTrue(goods().getChildAt(0).isSelected());
        assertFalse(goods().getChildAt(1).isSelected());
        assertTrue(activity.findViewById(R.id.select_wechat).isSelected());
        assertFalse(activity.findViewById(R.id.select_ali).isSelected());

        click(R.id.select_ali);
        assertTrue(activity.findViewById(R.id.select_ali).isSelected());
        assertFalse(activity.findViewById(R.id.select_wechat).isSelected());
        click(R.id.select_wechat);
        assertTrue(activity.findViewById(R.id.select_wechat).isSelected());
        assertFalse(activity.findViewById(R.id.select_ali).isSelected());
    }

    @Test
    public void withNothingOnSaleTheBalanceShowsAndTheListIsEmpty() {
        TestServer.login("13800000001");
        server.setGoodsOnSale(false);
        // open() would wait forever for at least one goods item, so the activity is built directly
        // here.
        controller = Robolectric.buildActivity(PayActivity.class).setup();
        activity = controller.get();
        await(() -> "520".equals(text(R.id.tv_diamond)));
        // Waits for every pending server answer, so the zero count is final and not read before
        // the goods reply lands.
        TestServer.awaitAnswers();
        assertEquals(0, goods().getAdapter().getItemCount());
    }

    @Test
    public void alipayRunsToTheUnpaidAnswerAndEachStatusHasItsMessage() {
        TestServer.login("13800000002");
        open();
        await(() -> "0".equals(text(R.id.tv_diamond)));
        click(R.id.select_ali);
        List<String> orders = new ArrayList<>();
        // Baseline for pay/diamonds: the failing and pending codes below must leave it unchanged,
        // and only the success must add one.
        int balanceLoads = server.hits("pay/diamonds");

        int before = server.hits("pay/alipay");
        buy(1, "支付取消"); // the stand-in answers unpaid
        assertEquals(before + 1, server.hits("pay/alipay"));
        shadowOf(activity.getMainLooper()).idle();
        // After the looper runs, the tapped item carries the selection mark and the first item has
        // lost it.
        assertTrue(goods().getChildAt(1).isSelected());
        assertFalse(goods().getChildAt(0).isSelected());

        // The scripted answer receives the order string the app built, and each result code it
        // returns maps to its own toast.
        PayTask.setAnswer(order -> {
            orders.add(order);
            return "8000";
        });
        buy(2, "支付结果确认中");
        // The order must carry an NT-prefixed trade number, a subject and item 2's price of 98.00;
        // the order itself is the assertion message, so a mismatch prints it.
        assertTrue(orders.get(0), orders.get(0).matches("out_trade_no=NT\\d+&subject=.+&total_amount=98.00"));

        PayTask.setAnswer(order -> "4000");
        buy(0, "支付失败");
        assertEquals(balanceLoads, server.hits("pay/diamonds")); // only 9000 reloads the balance

        PayTask.setAnswer(order -> "9000");
        buy(0, "支付成功");
        // Success requests the balance once more; idling then applies that answer before the
        // balance text is read.
        await(() -> server.hits("pay/diamonds") == balanceLoads + 1);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("0", text(R.id.tv_diamond)); // the server recorded no payment
    }

    @Test
    public void serverErrorsShowPaymentFailed() {
        open(); // no one logged in: goods load, the balance and orders are refused
        // With the balance refused, the text stays empty.
        assertEquals("", text(R.id.tv_diamond));
        List<PayReq> sent = new ArrayList<>();
        WXAPIFactory.setAnswer(req -> {
            sent.add(req);
            return 0;
        });
        // WeChat is installed so the install check passes; the empty sent list below then shows
        // the refused order stopped before anything reached the WeChat API.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat());

        buy(0, "支付失败");
        assertTrue(sent.isEmpty());

        click(R.id.select_ali);
        buy(0, "支付失败");
    }

    private static PackageInfo wechat() {
        // A bare PackageInfo with WeChat's package name is enough for the package manager to
        // report it as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        return info;
    }

    @Test
    public void weChatStopsAtTheInstallCheck() {
        TestServer.login("13800000001");
        open();
        int before = server.hits("pay/wechat_pay");
        buy(1, "您没有安装微信客户端");
        shadowOf(activity.getMainLooper()).idle();
        // Without the package installed, the install check toasts and the pay/wechat_pay count
        // must not move.
        assertEquals(before, server.hits("pay/wechat_pay"));
    }

    /** Taps the goods item; WeChat answers through the app's pay-result entry, which closes. */
    private void buyWithWeChat(int position, String toast) {
        ShadowToast.reset();
        goods().getChildAt(position).performClick();
        // The WeChat path starts WXPayEntryActivity; that intent is taken from the started list
        // and replayed into a real instance, which must finish at once, and idling then lets the
        // result reach PayActivity's toast.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        assertTrue(entry.isFinishing());
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void installedWeChatGetsTheServersOrderAndItsResultsAreHandled() {
        TestServer.login("13800000001");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat());
        open();
        buyWithWeChat(0, "支付取消"); // the stand-in answers unpaid

        List<PayReq> sent = new ArrayList<>();
        // Returning 0 while recording captures the PayReq built from the server's order.
        WXAPIFactory.setAnswer(req -> {
            sent.add(req);
            return 0;
        });
        int balanceLoads = server.hits("pay/diamonds");
        buyWithWeChat(1, "支付成功");
        await(() -> server.hits("pay/diamonds") == balanceLoads + 1);
        PayReq req = sent.get(0);
        // The request fields must come from the server's order: a wxNT prepay id matching the NT
        // trade numbers, a 32-character uppercase hex sign, a numeric timestamp, and a non-empty
        // partner id and nonce.
        assertEquals("WECHAT_APP_ID_PLACEHOLDER", req.appId);
        assertEquals("Sign=WXPay", req.packageValue);
        assertTrue(req.prepayId.matches("wxNT\\d+"));
        assertTrue(req.sign.matches("[0-9A-F]{32}"));
        assertTrue(req.timeStamp.matches("\\d+"));
        assertFalse(req.partnerId.isEmpty() || req.nonceStr.isEmpty());

        // An answer of -1 gives the failure toast; the broadcasts after it drive the toast
        // directly, with -2 read as a cancel and 5 leaving the last toast as it was.
        WXAPIFactory.setAnswer(r -> -1);
        buyWithWeChat(1, "支付失败");
        broadcast(-2);
        broadcast(5); // ignored
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        broadcast(null); // no result reads as a failure
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void historyRoutesBackFinishesAndDestroyUnregisters() throws Exception {
        // ARouter keeps its routes in a static map on Warehouse; a route for the history path
        // leading to a plain Activity is put there by reflection so the navigation has a target.
        Field routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes");
        routes.setAccessible(true);
        ((Map<String, RouteMeta>) routes.get(null)).put("/app/payhistroy",
                RouteMeta.build(RouteType.ACTIVITY, Activity.class, "/app/payhistroy", "app", null, -1, Integer.MIN_VALUE));
        // ARouter starts a screen without a context through the app that first started it: this test's.
        Application app = RuntimeEnvironment.getApplication();
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app);
        open();

        click(R.id.tv_pay_history);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(R.id.iv_back);
        assertTrue(activity.isFinishing());

        // Exactly one receiver is registered for the WeChatPay action while the activity lives,
        // and none remain after destroy.
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(app.getPackageName() + ".WeChatPay")).size());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(app.getPackageName() + ".WeChatPay")).isEmpty());
        // The history intent was already consumed, so nothing else was started on the application.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
