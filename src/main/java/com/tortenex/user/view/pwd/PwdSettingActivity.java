/*
 * Lets the signed-in user set a password: the screen shows their number from the cached user, and
 * tapping save checks the entry's length locally, then sends it through NetService.setPwd. A
 * success shows a toast and closes the screen; a failure shows the server's message.
 */
package com.tortenex.user.view.pwd;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tortenex.common.util.DataHelper;
import com.tortenex.common.util.ToastUtil;
import com.tortenex.common.core.BaseActivity;
import com.tortenex.common.net.Callback;
import com.tortenex.user.R;
import com.tortenex.user.net.NetService;

public class PwdSettingActivity extends BaseActivity {
    EditText pwdEditText;
    TextView userIdView;
    TextView saveView;

    public static void start(Context context) {
        Intent intent = new Intent(context, PwdSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_pwd_setting;
    }

    @Override
    public void initView() {
        userIdView = findViewById(R.id.tv_user_id);
        saveView = findViewById(R.id.tv_save);
        pwdEditText = findViewById(R.id.et_pwd);
        // Read from the user held by DataHelper, so the screen opens with no network call.
        userIdView.setText(String.valueOf(DataHelper.instance.getUser().getGood_number()));
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPwd();
            }
        });
    }

    private void submitPwd() {
        if (TextUtils.isEmpty(pwdEditText.getText().toString())) {
            ToastUtil.instance.showError(this, "");
            return;
        }
        int len = pwdEditText.getText().toString().length();
        // Both bounds count: a 7-character entry is rejected, while 8 and 16 pass. Only the length
        // is checked here.
        if (len < 8 || len > 16) {
            ToastUtil.instance.showMessage(this, "请使用8~16位数字，字母组合密码");
            return;
        }
        NetService.getInstance(this).setPwd(pwdEditText.getText().toString(), new Callback() {

            @Override
            public void onSuccess(int code, Object data, int state) {
                ToastUtil.instance.showMessage(PwdSettingActivity.this, "设置成功");
                // Closing returns to the caller, and a caller that refreshes in onResume picks up
                // the change.
                PwdSettingActivity.this.finish();
            }

            @Override
            public void onError(String msg, Throwable t, int state) {
                ToastUtil.instance.showError(PwdSettingActivity.this, msg);
            }

            @Override
            public boolean isAlive() {
                // Ties the callback to this activity's lifetime through isActivityAlive().
                return PwdSettingActivity.this.isActivityAlive();
            }
        });
    }
}
