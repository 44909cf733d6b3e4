/*
 * Runs the user-center tab: it fetches a profile summary, binds it into the header, identity
 * status, phone, cache size and update rows, and sends each tap to another screen, a confirm
 * dialog or a router path. loadMineInfo is the one fetch path. It is reached from initView, from
 * the tab becoming visible, from onResume, from some activity results and from a successful login
 * event; the lifecycle callers first check for a token and otherwise bind the blank emptyMineInfo.
 * Each successful result is kept in mineInfo, which the click handler reads for identity status
 * and contact fields. EventBus registration starts in initView and ends in onDestroy.
 */
package com.tortenex.user.view.user_center.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tortenex.common.util.AppVersion;
import com.tortenex.common.util.DataHelper;
import com.tortenex.common.util.ImageLoader;
import com.tortenex.common.util.LoadingHelper;
import com.tortenex.common.util.ToastUtil;
import com.tortenex.common.bean.LocalUserBean;
import com.tortenex.common.bean.event.LoginEvent;
import com.tortenex.common.core.BaseFragment;
import com.tortenex.common.core.dialog.CommonDialog;
import com.tortenex.common.net.Callback;
import com.tortenex.user.R;
import com.tortenex.user.bean.FamilyIdBean;
import com.tortenex.user.bean.MineBean;
import com.tortenex.user.net.NetService;
import com.tortenex.user.util.UpdateChecker;
import com.quararen.user.setting.AboutActivity;
import com.tortenex.user.view.balance.BalanceActivity;
import com.tortenex.user.view.cash_withdrawal.CashWithdrawalActivity;
import com.tortenex.user.view.editinfo.EditinfoActivity;
import com.tortenex.user.view.feedback.FeedbackActivity;
import com.tortenex.user.view.identity_authentication.AuthenticationDetailsActivity;
import com.tortenex.user.view.identity_authentication.ExamineActivity;
import com.tortenex.user.view.identity_authentication.IdentityAuthenticationActivity;
import com.tortenex.user.view.level.LevelActivity;
import com.quararen.c2cmsg.SystemMessageActivity;
import com.tortenex.user.view.phone_bind.PhoneBindActivity;
import com.tortenex.user.view.pwd.PwdSettingActivity;
import com.quararen.user.home.UserHomepageActivity;

import java.io.File;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the single click listener for every tappable view and tells them apart by view id in
 * onClick.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    private ImageView userIconView;
    private ImageView systemMessageView;
    private TextView phoneText;
    private TextView cacheText;
    private TextView updateText;
    private TextView authText;
    private TextView diamondsText;
    private TextView nameText;
    private TextView userIdText;
    private TextView profitText;
    private TextView cashWithdrawalText;
    private TextView rechargeText;
    private ImageView homepageView;
    private RelativeLayout phoneBindLayout;
    private RelativeLayout userInfoLayout;
    private RelativeLayout identityLayout;
    private RelativeLayout pwdSettingLayout;
    private RelativeLayout levelLayout;
    private RelativeLayout myFamilyLayout;
    private RelativeLayout familyLevelLayout;
    private RelativeLayout clearCacheLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout logoutLayout;
    /**
     * Each of these dialogs is created once and reused; its title, content and buttons are set
     * again each time just before show().
     */
    private CommonDialog clearCacheDialog;
    private CommonDialog cashAuthDialog;
    private CommonDialog identityDialog;
    private LinearLayout homepageLayout;
    private LinearLayout diamondsLayout;
    private LinearLayout profitLayout;
    private CommonDialog logoutDialog;
    private CommonDialog examineDialog;
    private LinearLayout parentLayout;
    /**
     * Attached to parentLayout in initView; it shows the loading or error state for the profile
     * fetch.
     */
    private LoadingHelper loadingHelper;
    /**
     * Replaced by every successful fetch. Until the first one succeeds, it holds a fresh MineBean,
     * so identity-based clicks read that bean's defaults.
     */
    private MineBean mineInfo;
    /**
     * Never reassigned; it is bound when there is no token so the page shows blank values rather
     * than the previous user's data.
     */
    private MineBean emptyMineInfo;
    private LocalUserBean localUser;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_fragment_mine;
    }

    @Override
    public void initView(View view) {
        // Paired with the unregister in onDestroy so onLoginSuccess receives LoginEvent posts
        // while the fragment exists.
        EventBus.getDefault().register(this);
        userIconView = view.findViewById(R.id.iv_user_icon);
        cashWithdrawalText = view.findViewById(R.id.tv_cash_withdrawal);
        diamondsText = view.findViewById(R.id.tv_diamonds);
        authText = view.findViewById(R.id.tv_authentication);
        phoneText = view.findViewById(R.id.tv_phone_number);
        cacheText = view.findViewById(R.id.tv_clear_cache);
        updateText = view.findViewById(R.id.tv_check_update);
        nameText = view.findViewById(R.id.tv_user_name);
        userIdText = view.findViewById(R.id.tv_user_id);
        parentLayout = view.findViewById(R.id.ll_parent);
        profitText = view.findViewById(R.id.tv_profit);
        systemMessageView = view.findViewById(R.id.iv_system_message);

        userInfoLayout = view.findViewById(R.id.rl_user_information);
        identityLayout = view.findViewById(R.id.rl_identity_authentication);
        pwdSettingLayout = view.findViewById(R.id.rl_pwd_setting);
        levelLayout = view.findViewById(R.id.rl_level);
        familyLevelLayout = view.findViewById(R.id.rl_family_level);
        // The family-level row gets its listener here, apart from the block below; either way it
        // ends up in onClick.
        familyLevelLayout.setOnClickListener(this);
        myFamilyLayout = view.findViewById(R.id.rl_my_family);
        phoneBindLayout = view.findViewById(R.id.rl_phone_bind);
        clearCacheLayout = view.findViewById(R.id.rl_clear_cache);
        feedbackLayout = view.findViewById(R.id.rl_feedback);
        aboutLayout = view.findViewById(R.id.rl_about);
        logoutLayout = view.findViewById(R.id.rl_logout);
        homepageView = view.findViewById(R.id.iv_homepage);
        homepageLayout = view.findViewById(R.id.ll_homepage);
        diamondsLayout = view.findViewById(R.id.ll_diamonds);
        profitLayout = view.findViewById(R.id.ll_profit);
        localUser = new LocalUserBean();
        //弹窗Dialog
        clearCacheDialog = new CommonDialog(getHostContext());
        cashAuthDialog = new CommonDialog(getHostContext());
        identityDialog = new CommonDialog(getHostContext());
        logoutDialog = new CommonDialog(getHostContext());
        examineDialog = new CommonDialog(getContext());
        rechargeText = view.findViewById(R.id.tv_recharge);
        mineInfo = new MineBean();
        emptyMineInfo = new MineBean();
        loadingHelper = new LoadingHelper();
        //点击事件
        diamondsText.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
        levelLayout.setOnClickListener(this);
        profitText.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        identityLayout.setOnClickListener(this);
        phoneBindLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        pwdSettingLayout.setOnClickListener(this);
        systemMessageView.setOnClickListener(this);
        cashWithdrawalText.setOnClickListener(this);
        homepageView.setOnClickListener(this);
        myFamilyLayout.setOnClickListener(this);
        homepageLayout.setOnClickListener(this);
        diamondsLayout.setOnClickListener(this);
        profitLayout.setOnClickListener(this);
        updateText.setOnClickListener(this);
        // Attached before the first fetch so the loading and error states have a container to draw
        // over.
        loadingHelper.attach(parentLayout);
        // The first fetch; later refreshes come from the visibility, resume, result and
        // login-event paths.
        loadMineInfo();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The data reloads each time the tab is shown once its view is made (initView loads it
        // first). Without a token, the blank bean clears the page instead.
        if (isVisibleToUser && getView() != null) {
            if (!DataHelper.instance.getToken().isEmpty()) {
                loadMineInfo();
            } else {
                bindData(emptyMineInfo);
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getUserVisibleHint() defaults to true, so outside a pager every resume reloads. That
        // also refreshes after screens started with plain startActivity, such as the password
        // screen, which give no result.
        if (getUserVisibleHint()) {
            if (!DataHelper.instance.getToken().isEmpty()) {
                loadMineInfo();
            } else {
                bindData(emptyMineInfo);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 201 screens (pay, identity, withdrawal, system message, edit info, phone bind)
        // trigger a reload only when they return RESULT_OK. Code 202, the balance screen, reloads
        // on any result code, as long as a token exists.
        if (requestCode == 201) {
            if (resultCode == Activity.RESULT_OK && !DataHelper.instance.getToken().isEmpty()) {
                loadMineInfo();
            }
        } else if (requestCode == 202) {
            if (!DataHelper.instance.getToken().isEmpty()) {
                loadMineInfo();
            }
        }

    }


    /**
     * mineBean数据绑定
     */
    private void bindData(final MineBean bean) {
        // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
        // minimum size first; with zero bounds the badge would not show.
        Drawable drawable = getResources().getDrawable(R.drawable.user_identity);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The icon changes with the unread flag, and setting it on every bind clears the flag's
        // old state.
        if (bean.isSystem_message()) {
            systemMessageView.setBackgroundResource(R.drawable.user_system_message);
        } else {
            systemMessageView.setBackgroundResource(R.drawable.user_system_no_message);
        }
        nameText.setText(bean.getNickname());
        userIdText.setText("ID:" + bean.getGood_number());
        ImageLoader.instance.display(getHostContext(), bean.getFace(), userIconView, R.drawable.common_avter_placeholder);
        // Status 2 also puts the verified badge to the right of the nickname; the other cases
        // remove it. The default case clears the label text but leaves its colour unchanged.
        switch (bean.getIdentify_status()) {
            case 0:
                authText.setTextColor(Color.parseColor("#FF8000"));
                authText.setText("未认证");
                nameText.setCompoundDrawables(null, null, null, null);
                break;
            case 1:
                authText.setTextColor(Color.parseColor("#FF8000"));
                authText.setText("审核中");
                nameText.setCompoundDrawables(null, null, null, null);
                break;
            case 2:
                authText.setTextColor(Color.parseColor("#aaaaaa"));
                authText.setText("已认证");
                nameText.setCompoundDrawables(null, null, drawable, null);
                break;
            default:
                authText.setText("");
                nameText.setCompoundDrawables(null, null, null, null);
                break;

        }
        // The span starts at the mobile number's length and ends at the content's end. For an
        // 11-character number the content is 15 characters, so indices 11 to 15 (the two spaces
        // and the edit word) get the highlight colour. EXCLUSIVE_INCLUSIVE lets text added at the
        // end take the colour too.
        String content = bean.getMobile() + "  修改";
        SpannableString colorContent = new SpannableString(content);
        colorContent.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8000")), bean.getMobile().length(), content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        phoneText.setText(colorContent);
        File cacheDir = ImageLoader.instance.getCacheDir(getHostContext());
        // If the cache directory is absent, the cache row keeps whatever text it had before.
        if (cacheDir.exists() && cacheDir.isDirectory()) {
            File[] files = cacheDir.listFiles();
            long size = 0;
            // Only plain files directly inside the directory are summed; subdirectories are
            // skipped, not walked.
            for (File file : files) {
                if (file.isFile()) {
                    size += file.length();
                }
            }
            // The shift drops bytes below 1 KB before the float division. For example, 3,146,000
            // bytes >> 10 gives 3072, and 3072 / 1024 gives 3.0 MB, passed to the format string.
            cacheText.setText(String.format(Locale.getDefault(), getString(R.string.format_cache), (float) (size >> 10) / 1024));
        }
        //检查更新 版本号
        if (Integer.parseInt(bean.getVersion()) > AppVersion.instance.getVersionCode()) {
            updateText.setText("检测到最新版本>>");
            updateText.setTextColor(Color.parseColor("#FF8000"));
            updateText.setEnabled(true);
        } else {
            updateText.setText("已是最新版本" + AppVersion.instance.getVersionName());
            updateText.setTextColor(Color.parseColor("#666666"));
            updateText.setEnabled(false);
        }
    }

    private void loadMineInfo() {
        // The token is read when the request is made, so after a logout or login the next call
        // sends the current one.
        NetService.getInstance(getHostContext()).getMineInfo(DataHelper.instance.getToken(), new Callback() {
            @Override
            public void onSuccess(int code, Object data, int state) {
                handleMineInfo(code, (MineBean) data, state);
            }

            // The state is set first so the loading overlay clears. The result then becomes
            // mineInfo, is bound, and is stored in DataHelper for other screens.
            public void handleMineInfo(int code, MineBean result, int state) {
                loadingHelper.setState(state);
                mineInfo = result;
                bindData(result);
                DataHelper.instance.saveMineInfo(result);
            }

            @Override
            public void onError(String msg, Throwable t, int state) {
                // The retry listener puts the helper back into LOADING and calls loadMineInfo
                // again, so each retry is another full fetch.
                loadingHelper.showError(state, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadingHelper.setState(LoadingHelper.LOADING);
                        loadMineInfo();
                    }
                });
            }

            @Override
            public boolean isAlive() {
                // Ties the callback to the fragment's lifetime through isFragmentAlive().
                return isFragmentAlive();
            }
        });
    }

    private void clearCache() {
        // The row is reset to a fixed zero text afterwards instead of being measured again; the
        // next bindData recomputes the real size.
        ImageLoader.instance.clearCache(getHostContext());
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cacheText.setText("0.00MB");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in initView; EventBus would otherwise keep a reference to this
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        // Ids not matched by any branch are ignored.
        int id = view.getId();
        if (id == R.id.tv_recharge) {
            //充值
            ARouter.getInstance().build("/app/pay").navigation((Activity) getHostContext(), 201);
        } else if (id == R.id.tv_cash_withdrawal) {
            //提现
            switch (mineInfo.getIdentify_status()) {
                case 0:
                    //实名认证
                    cashAuthDialog.setTitle("身份认证");
                    cashAuthDialog.setContent("为确保资金安全，需身份认证后方可提现");
                    cashAuthDialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cashAuthDialog.dismiss();
                        }
                    });
                    cashAuthDialog.setPositiveButton("去认证", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses request code 201, so a RESULT_OK return reloads the profile and
                            // shows the new status.
                            startActivityForResult(IdentityAuthenticationActivity.newIntent(getHostContext()), 201);
                            cashAuthDialog.dismiss();
                        }
                    });
                    cashAuthDialog.show();
                    break;
                case 1:
                    //审核中
                    examineDialog.setTitle("身份认证");
                    examineDialog.setContent("为确保资金安全，需身份认证后方可提现");
                    examineDialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            examineDialog.dismiss();
                        }
                    });
                    examineDialog.setPositiveButton("去认证", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(ExamineActivity.newIntent(getHostContext()));
                            examineDialog.dismiss();
                        }
                    });
                    examineDialog.show();
                    break;
                case 2:
                    //提现
                    startActivityForResult(CashWithdrawalActivity.newIntent(getHostContext()), 201);
                    break;
            }
        } else if (id == R.id.iv_homepage || id == R.id.ll_homepage) {
            //个人主页
            startActivity(UserHomepageActivity.newIntent(getHostContext(), "" + DataHelper.instance.getUserId()));
        } else if (id == R.id.tv_diamonds || id == R.id.ll_diamonds) {
            //钻石
            ARouter.getInstance().build("/app/pay").navigation((Activity) getHostContext(), 201);
        } else if (id == R.id.tv_profit || id == R.id.ll_profit) {
            //收益
            startActivityForResult(BalanceActivity.newIntent(getHostContext()), 202);
        } else if (id == R.id.iv_system_message) {
            //系统消息
            startActivityForResult(SystemMessageActivity.newIntent(getHostContext()), 201);

        } else if (id == R.id.rl_user_information) {
            //个人信息
            startActivityForResult(EditinfoActivity.newIntent(getHostContext()), 201);
        } else if (id == R.id.rl_identity_authentication) {
            //身份认证
            switch (mineInfo.getIdentify_status()) {
                case 0:
                    //实名认证
                    startActivityForResult(IdentityAuthenticationActivity.newIntent(getHostContext()), 201);
                    break;
                case 1:
                    //审核中
                    startActivity(ExamineActivity.newIntent(getHostContext()));
                    break;
                case 2:
                    //已认证
                    startActivity(AuthenticationDetailsActivity.newIntent(getHostContext()));
                    break;
            }
        } else if (id == R.id.rl_pwd_setting) {
            // Started without a request code, so the refresh comes from onResume rather than
            // onActivityResult.
            PwdSettingActivity.start(getContext());
        } else if (id == R.id.rl_phone_bind) {
            //绑定手机号
            startActivityForResult(PhoneBindActivity.newIntent(getHostContext()), 201);
        } else if (id == R.id.rl_clear_cache) {
            //清理缓存
            clearCacheDialog.setTitle("清理缓存");
            clearCacheDialog.setContent("您确定要清除缓存内容吗？");
            clearCacheDialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearCacheDialog.dismiss();
                }
            });
            // Only the positive button clears the cache; cancelling just closes the dialog.
            clearCacheDialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearCache();
                    clearCacheDialog.dismiss();
                }
            });
            clearCacheDialog.show();
        } else if (id == R.id.rl_feedback) {
            //意见反馈
            startActivity(FeedbackActivity.newIntent(getHostContext()));
        } else if (id == R.id.rl_about) {
            //关于我们
            startActivity(AboutActivity.newIntent(getHostContext(), mineInfo.getCustom_service_qq(), mineInfo.getFamily_entry_qq()));
        } else if (id == R.id.tv_check_update) {
            //检查更新
            UpdateChecker.instance.check(getHostContext());
        } else if (id == R.id.rl_logout) {
            //退出登录
            logoutDialog.setTitle("退出登录");
            logoutDialog.setContent("您确定要退出吗？");
            logoutDialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logoutDialog.dismiss();
                }
            });
            // Logout is only an event post. This fragment's own subscriber ignores a false status,
            // so any sign-out work happens in other subscribers.
            logoutDialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new LoginEvent(false));
                    logoutDialog.dismiss();
                }
            });
            logoutDialog.show();
        } else if (id == R.id.rl_my_family) {
            //我的家族
            gotoFamily();
        } else if (id == R.id.rl_level) {
            //等级
            LevelActivity.start(getContext());
        } else if (id == R.id.rl_family_level) {
            //家族装扮
            ARouter.getInstance().build("/app/dress").navigation();
        }
    }

    /**
     * Asks the server for the user's family id first and then picks the router path from the
     * answer.
     */
    private void gotoFamily() {
        NetService.getInstance(getContext()).getFamilyId(new Callback() {
            @Override
            public void onSuccess(int code, Object data, int state) {
                handleFamilyId(code, (FamilyIdBean) data, state);
            }

            public void handleFamilyId(int code, FamilyIdBean result, int state) {
                String family_id = result.getFamily_id();
                // TextUtils.isEmpty treats null and "" the same. Either one sends the user to the
                // family list with creation allowed; any other value opens that family's center.
                if (!TextUtils.isEmpty(family_id)) {
                    ARouter.getInstance().build("/app/familyCenter")
                            .withString("FAMILY_ID", family_id)
                            .navigation(getHostContext());
                } else {
                    ARouter.getInstance().build("/app/familyList")
                            .withBoolean("CAN_CREATE", true)
                            .navigation(getHostContext());
                }
            }

            @Override
            public void onError(String msg, Throwable t, int state) {
                // A failed lookup only shows a message and navigates nowhere.
                ToastUtil.instance.showError(getHostContext(), msg);
            }

            @Override
            public boolean isAlive() {
                return isFragmentAlive();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginEvent loginEvent) {
        // Only successful logins trigger a reload; logout events with a false status pass through
        // without effect.
        if (loginEvent.getLoginStatus()) {
            loadMineInfo();
        }
    }
}
