/*
 * Shows the user's diamond balance and a list of goods, and starts an Alipay or WeChat payment as
 * soon as a goods item is tapped. initView wires the views, registers PayResultReceiver and then
 * requests the balance and the goods list. payType is set by the two method buttons and read in
 * onGoodsSelected, so the method has to be picked before the item is tapped. An Alipay result
 * comes back from a worker thread through payHandler, while a WeChat result arrives later as a
 * broadcast. Both paths reload the balance on success.
 */
package com.tortenex.ntmu.ui.pay;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alipay.sdk.app.PayTask;
import com.tortenex.common.util.DeviceUtil;
import com.tortenex.common.util.ToastUtil;
import com.tortenex.common.bean.DiamondsBean;
import com.tortenex.common.core.BaseActivity;
import com.tortenex.common.net.Callback;
import com.tortenex.ntmu.R;
import com.tortenex.ntmu.bean.AliPayBean;
import com.tortenex.ntmu.bean.GoodsBean;
import com.tortenex.ntmu.bean.PayResult;
import com.tortenex.ntmu.bean.WechatPayBean;
import com.tortenex.ntmu.net.NetService;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Route(path = "/app/pay")
public class PayActivity extends BaseActivity implements View.OnClickListener, GoodsAdapter.GoodsSelectListener {

    /**
     * Payment method: 1 means WeChat and 2 means Alipay. Only these two values are ever assigned,
     * and it starts as WeChat to match the tab that initView preselects.
     */
    private int payType = 1;
    /**
     * Created again on each payWithWechat call, and used by that call's success callback to send
     * the request.
     */
    private IWXAPI wxApi;
    /**
     * The same list instance is given to GoodsAdapter, so loadGoods refills it in place and then
     * notifies the adapter instead of assigning a new list.
     */
    private List<GoodsBean> goodsList = new ArrayList<>();

    TextView wechatText;
    TextView aliText;
    TextView diamondText;
    TextView historyText;
    RecyclerView goodsRecyclerView;
    ImageView backImage;
    PayResultReceiver resultReceiver;

    GoodsAdapter goodsAdapter;
    /**
     * Set to the first item by loadGoods and replaced by each tap in onGoodsSelected.
     */
    GoodsBean selectedGoods;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs on the UI thread, where it can show toasts and start loadDiamonds.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // msg.obj is the Map returned by PayTask.payV2 in payWithAlipay.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    loadDiamonds();
                    ToastUtil.toast.showSuccess(PayActivity.this, "支付成功");
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    ToastUtil.toast.showWarning(PayActivity.this, "支付取消");
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    ToastUtil.toast.showWarning(PayActivity.this, "支付结果确认中");
                } else {
                    ToastUtil.toast.showError(PayActivity.this, "支付失败");
                }
            }

        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.main_activity_pay;
    }

    @Override
    public void initView() {
        goodsRecyclerView = findViewById(R.id.rv_pay);
        historyText = findViewById(R.id.tv_pay_history);
        wechatText = findViewById(R.id.select_wechat);
        aliText = findViewById(R.id.select_ali);
        backImage = findViewById(R.id.iv_back);
        diamondText = findViewById(R.id.tv_diamond);
        backImage.setOnClickListener(this);
        wechatText.setOnClickListener(this);
        aliText.setOnClickListener(this);
        historyText.setOnClickListener(this);
        goodsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        goodsAdapter = new GoodsAdapter(goodsList, this);
        goodsAdapter.setGoodsSelectListener(this);
        goodsRecyclerView.setAdapter(goodsAdapter);
        IntentFilter filter = new IntentFilter();
        // Only broadcasts whose action is the package name followed by ".WeChatPay" reach
        // PayResultReceiver.
        filter.addAction(getPackageName() + ".WeChatPay");
        resultReceiver = new PayResultReceiver();
        registerReceiver(resultReceiver, filter);
        payType = 1;
        wechatText.setSelected(true);
        aliText.setSelected(false);
        loadDiamonds();
        loadGoods();
    }

    /**
     * Fetches the goods, replaces the list contents and preselects the first item. On an empty
     * result nothing is selected, and on failure the server's message is shown as a warning.
     */
    private void loadGoods() {
        NetService.Companion.getInstance(this).getGoodsList(new Callback<List<GoodsBean>>() {
            @Override
            public void onSuccess(int code, List<GoodsBean> result, int flag) {
                goodsList.clear();
                goodsList.addAll(result);
                // The first item, if there is one, is preselected.
                if (!goodsList.isEmpty()) {
                    selectedGoods = goodsList.get(0);
                    selectedGoods.setSelected(true);
                }
                goodsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String msg, Throwable throwable, int errorCode) {
                ToastUtil.toast.showWarning(PayActivity.this, msg);
            }

            @Override
            public boolean isAlive() {
                return isActivityAlive();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_pay_history) {
            ARouter.getInstance().build("/app/payhistroy").navigation();
        }
        //选择微信
        if (id == R.id.select_wechat) {
            payType = 1;
            wechatText.setSelected(true);
            aliText.setSelected(false);
        }
        //选择支付宝
        if (id == R.id.select_ali) {
            payType = 2;
            wechatText.setSelected(false);
            aliText.setSelected(true);
        }
        //返回
        if (id == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onGoodsSelected(GoodsBean goodsBean) {
        selectedGoods = goodsBean;
        if (payType == 2) {
            payWithAlipay(selectedGoods);
        }
        if (payType == 1) {
            payWithWechat(selectedGoods);
        }
    }

    /**
     * Runs at start and after each successful payment to refresh the balance text. Errors are
     * ignored, so the previous text stays.
     */
    private void loadDiamonds() {
        NetService.Companion.getInstance(PayActivity.this).getDiamonds(new Callback<DiamondsBean>() {
            @Override
            public void onSuccess(int code, DiamondsBean result, int flag) {
                diamondText.setText(result.getBalance());
            }

            @Override
            public void onError(String msg, Throwable throwable, int errorCode) {

            }

            @Override
            public boolean isAlive() {
                return isActivityAlive();
            }
        });
    }

    /**
     * Works in two steps. First the server is asked for signed order info for the goods' price,
     * pay_money and trade_name. Then PayTask.payV2 is run on a new thread, because it blocks until
     * the Alipay flow ends, and its true argument shows the SDK's loading UI.
     */
    private void payWithAlipay(GoodsBean goods) {
        NetService.Companion.getInstance(this).aliPay(goods.getPrice(), goods.getPay_money(),goods.getTrade_name(),new Callback<AliPayBean>() {
            @Override
            public void onSuccess(int code, AliPayBean result, int flag) {
                final AliPayBean bean = result;
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(PayActivity.this);
                        Map<String, String> result = alipay.payV2(bean.getOrder_info(), true);
                        // The result map is wrapped as message 1 and sent to payHandler, which
                        // moves it back to the UI thread.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        payHandler.sendMessage(msg);
                    }
                };
                new Thread(payRunnable).start();
            }

            @Override
            public void onError(String msg, Throwable throwable, int errorCode) {
                // A failed order request shows a generic failure toast, and the server's message
                // is not shown.
                ToastUtil.toast.showError(PayActivity.this, "支付失败");
            }

            @Override
            public boolean isAlive() {
                return isActivityAlive();
            }
        });
    }

    /**
     * Returns early with an error toast when the WeChat client package is not installed. Otherwise
     * it registers the app id, requests a prepay order from the server and fills PayReq from its
     * order_info. The payment outcome is not known here; it arrives later through
     * PayResultReceiver.
     */
    private void payWithWechat(GoodsBean goods) {
        if (!DeviceUtil.isAppInstalled(PayActivity.this, "com.tencent.mm")) {
            ToastUtil.toast.showError(PayActivity.this, "您没有安装微信客户端");
            return;
        }
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");
        NetService.Companion.getInstance(PayActivity.this).wechatPay("WECHAT_APP_ID_PLACEHOLDER", goods.getPrice(), goods.getPay_money(),goods.getTrade_name(), new Callback<WechatPayBean>() {

            @Override
            public void onSuccess(int code, WechatPayBean result, int flag) {
                PayReq req = new PayReq();
                req.appId = "WECHAT_APP_ID_PLACEHOLDER";
                // partnerid and timestamp are converted to String because PayReq holds them as
                // strings; the other fields are assigned as they are.
                req.partnerId = String.valueOf(result.getOrder_info().getPartnerid());
                req.prepayId = result.getOrder_info().getPrepayid();
                // The WeChat app-pay request expects this fixed package value.
                req.packageValue = "Sign=WXPay";
                req.nonceStr = result.getOrder_info().getNoncestr();
                req.timeStamp = String.valueOf(result.getOrder_info().getTimestamp());
                req.sign = result.getOrder_info().getSign();
                wxApi.sendReq(req);
            }

            @Override
            public void onError(String msg, Throwable throwable, int errorCode) {
                ToastUtil.toast.showError(PayActivity.this, "支付失败");
            }

            @Override
            public boolean isAlive() {
                return isActivityAlive();
            }
        });
    }


    /**
     * Maps the int extra "result" to the outcome. 0 reloads the balance and shows success, -2
     * shows a cancel warning, and -1 shows failure. A broadcast without the extra also reads as
     * -1, so it is reported as a failure, and any other value is ignored.
     */
    class PayResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int result = intent.getIntExtra("result", -1);
            switch (result) {
                case 0:
                    loadDiamonds();
                    ToastUtil.toast.showSuccess(PayActivity.this, "支付成功");
                    break;
                case -1:
                    ToastUtil.toast.showError(PayActivity.this, "支付失败");
                    break;
                case -2:
                    ToastUtil.toast.showWarning(PayActivity.this, "支付取消");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(resultReceiver);
        super.onDestroy();
    }

}
