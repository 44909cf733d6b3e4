/*
 * Runs a login screen that signs in by phone and verification code, by account and password, or
 * through the wxLogin or qqLogin listeners, and then sends the user on. Each path shows the
 * loading dialog and runs one chain: fetchImDevelop saves an IMDevelopBean, login posts the
 * credentials, and saveLoginAndLoadUser stores the token and user id, loads the user's info, signs
 * in through NetworkUtil.imLogin, and then enters a room or opens the main screen. The loading
 * flag follows the dialog's visibility, so taps are ignored until the chain succeeds or
 * resetLoginButton dismisses the dialog.
 */
package com.tortenex.login.ui

import android.graphics.Color
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.tortenex.chatting.ChatService
import com.tortenex.chatting.manager.ChatServiceManager
import com.tortenex.common.bean.BaseBean
import com.quararen.base.been.IMDevelopBean
import com.tortenex.common.bean.LocalUserBean
import com.tortenex.common.bean.event.LoginEvent
import com.tortenex.common.core.BaseActivity
import com.tortenex.common.core.dialog.LoadingDialog
import com.tortenex.common.net.Callback
import com.tortenex.common.util.ClickUtil
import com.tortenex.common.util.DataHelper
import com.tortenex.common.util.NetworkUtil
import com.tortenex.common.util.ToastUtil
import com.tortenex.login.R
import com.tortenex.login.bean.LoginBean
import com.tortenex.login.net.NetService
import com.tortenex.share.listener.OnLoginListener
import com.tortenex.share.login.ThirdPartyLogin
import kotlinx.android.synthetic.main.login_activity_login.*
import org.greenrobot.eventbus.EventBus

/**
 * login
 */

@Route(path = "/login/login")
class LoginActivity : BaseActivity() {

    /**
     * True only while loadingDialog is showing, because the dialog's show and dismiss listeners
     * set it; no code assigns it directly.
     */
    private var loading: Boolean = false
    /**
     * Picks the mode: true means phone plus verification code, false means account plus password;
     * phone_login_btn flips it.
     */
    private var phoneLogin: Boolean = false
    /**
     * Created in initView and cancelled in onDestroy, so onDestroy throws
     * UninitializedPropertyAccessException if initView never ran.
     */
    private lateinit var mCountDownTimer: CountDownTimer
    private lateinit var loadingDialog: LoadingDialog
    /**
     * Passed to the login request as its type, so the server can tell which of the four paths
     * supplied the credentials.
     */
    val typeVcode = 1//手机号验证码登录
    val typeWx = 2//微信登录
    val typeQq = 3//腾讯qq登录
    val typePwd = 4//密码登录

    override fun getLayoutId(): Int {
        return R.layout.login_activity_login
    }

    override fun initView() {

        loadingDialog=LoadingDialog(this)
        // Not cancelable, so a back press cannot hide the dialog and clear loading while a request
        // is still running.
        loadingDialog.setCancelable(false)
        loadingDialog.setOnShowListener { loading = true }
        loadingDialog.setOnDismissListener { loading = false }
        // Sets the hint to match the starting mode; phone_login_btn sets it again on each switch.
        if(phoneLogin){
            phone_edit.hint = "请输入手机号码"
        }else{
            phone_edit.hint = "请输入手机号码或鱼丸ID"
        }

        login_btn.setOnClickListener {
            // Taps are dropped while the dialog is up, so a second chain cannot start on top of
            // one still running.
            if (!loading) {
                if(phoneLogin) {//验证码登录
                    if (!TextUtils.isEmpty(phone_edit.text.toString()) && !TextUtils.isEmpty(vcode_edit.text.toString())) {
                        // The fast-click check runs only after the fields pass, so a tap that
                        // fails validation always shows its error toast.
                        if (ClickUtil.isFastClick()) return@setOnClickListener
                        loadingDialog.show()
                        fetchImDevelop(type = typeVcode)
                    } else {
                        ToastUtil.showError(this, "手机号和验证码不可为空")
                    }
                }else{//密码登录
                    if (!TextUtils.isEmpty(phone_edit.text.toString()) && !TextUtils.isEmpty(pwd_edit.text.toString())) {
                        if (ClickUtil.isFastClick()) return@setOnClickListener
                        loadingDialog.show()
                        fetchImDevelop(type = typePwd)
                    } else {
                        ToastUtil.showError(this, "手机号和密码不可为空")
                    }
                }
            }
        }

        send_vcode_btn.setOnClickListener { sendVcode() }

        // Flips the mode and swaps the visible input rows, the code button, the forgot-password
        // link, the button icon and the hint all together.
        phone_login_btn.setOnClickListener {
            if(phoneLogin){
                phoneLogin=false
                phone_login_fl.visibility=View.GONE
                send_vcode_btn.visibility=View.GONE
                pwd_login_fl.visibility=View.VISIBLE
                tv_forget_pwd.visibility=View.VISIBLE
                phone_login_btn.setBackgroundResource(R.drawable.login_phone)
                phone_edit.hint = "请输入手机号码或鱼丸ID"
            }else{
                phoneLogin=true
                phone_login_fl.visibility=View.VISIBLE
                send_vcode_btn.visibility=View.VISIBLE
                pwd_login_fl.visibility=View.GONE
                tv_forget_pwd.visibility=View.GONE
                phone_login_btn.setBackgroundResource(R.drawable.login_pwd)
                phone_edit.hint = "请输入手机号码"
            }
        }

        tv_forget_pwd.setOnClickListener{
            FindPwdActivity.start(this)
        }

        // Runs for 60,000 ms (1 × 60 × 1000) and ticks every 1,000 ms; it is started only when
        // sendCode succeeds.
        mCountDownTimer = object : CountDownTimer(1 * 60 * 1000, 1000) {
            // Restores the orange label and makes the button clickable again after the 60 seconds.
            override fun onFinish() {
                send_vcode_btn.setTextColor(Color.parseColor("#FF8000"))
                send_vcode_btn.text = "获取验证码"
                send_vcode_btn.isClickable = true
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division drops the fraction, so 45,300 ms shows 45.
                send_vcode_btn.text = "(" + (millisUntilFinished / 1000).toString() + "s后重新发送)"
                send_vcode_btn.setTextColor(Color.parseColor("#AAAAAA"))
                // Keeps the button unclickable for every tick, so a new code cannot be requested
                // during the countdown.
                send_vcode_btn.isClickable = false
            }
        }

        agreement_content.setOnClickListener { }

        wx_login_btn.setOnClickListener {
            // Unlike login_btn, this path has no fast-click check and no field checks; the loading
            // guard alone blocks repeat taps.
            if (loading) return@setOnClickListener

            loadingDialog.show()

            ThirdPartyLogin.wxLogin(object : OnLoginListener {
                override fun onSuccess(openId: String, unionId: String, gender: String, nickName: String) {
                    // Passes the identity returned by the third-party login into the same chain
                    // the password and code paths use, tagged typeWx.
                    fetchImDevelop(type = typeWx, openId = openId, unionId = unionId, gender = gender, nickName = nickName)
                }

                override fun onError(msg: String) {
                    loadingDialog.dismiss()
                    ToastUtil.showError(this@LoginActivity, msg)
                }

                override fun onCancel() {
                    loadingDialog.dismiss()
                    ToastUtil.showError(this@LoginActivity, "登录取消了")
                }
            })
        }

        qq_login_btn.setOnClickListener {
            if (loading) return@setOnClickListener
            loadingDialog.show()

            ThirdPartyLogin.qqLogin(object : OnLoginListener {
                override fun onSuccess(openId: String, unionId: String, gender: String, nickName: String) {
                    fetchImDevelop(type = typeQq, openId = openId, unionId = unionId, gender = gender, nickName = nickName)
                }

                override fun onError(msg: String) {
                    loadingDialog.dismiss()
                    ToastUtil.showError(this@LoginActivity, msg)
                }

                override fun onCancel() {
                    loadingDialog.dismiss()
                    ToastUtil.showError(this@LoginActivity, "登录取消了")
                }
            })
        }
    }

    private fun sendVcode() {
        val phone = phone_edit.text.toString()
        // Sends nothing, and shows no message, unless the number has exactly 11 characters.
        if (TextUtils.isEmpty(phone) || phone.length != 11) return
        NetService.getInstance(this).sendCode(1, phone, object : Callback<BaseBean> {
            override fun onSuccess(code: Int, baseBean: BaseBean, flag: Int) {
                ToastUtil.showSuccess(this@LoginActivity, "验证码发送成功")
                // Starts the countdown only after the server accepts the request, so a failed send
                // leaves the button usable.
                mCountDownTimer.start()
            }

            override fun onError(msg: String, e: Throwable, code: Int) {
                ToastUtil.showError(this@LoginActivity, msg)
            }

            override fun isAlive(): Boolean {
                return isActivityAlive()
            }
        })
    }

    /**
     * The default empty strings let the password and code paths call this without third-party
     * identity fields.
     */
    private fun fetchImDevelop(type: Int, openId: String = "", unionId: String = "", gender: String = "", nickName: String = "") {
        com.tortenex.common.net.NetService.getInstance(this).imDevelop(object : Callback<IMDevelopBean> {
            override fun onSuccess(code: Int, imDevelopBean: IMDevelopBean, flag: Int) {
                // The IM settings are saved before login starts, so later steps can read them
                // through DataHelper.
                DataHelper.saveImDevelop(imDevelopBean)
                login(type = type, openId = openId, unionId = unionId, gender = gender, nickName = nickName)
            }

            override fun onError(msg: String, e: Throwable, code: Int) {
                ToastUtil.showError(this@LoginActivity, msg)
                // On failure the dialog is dismissed, which clears loading and lets the user try
                // again.
                resetLoginButton()
            }

            // Gives the network callback the activity's current alive state through
            // isActivityAlive.
            override fun isAlive(): Boolean {
                return isActivityAlive()
            }
        })
    }
    private fun login(type: Int, openId: String, unionId: String, gender: String, nickName: String) {
        // The edit texts are read when this request starts, after fetchImDevelop returns, so text
        // changed during the first request is what gets sent. All three fields go out whatever the
        // type.
        NetService.getInstance(this).login(pwd_edit.text.toString(), phone_edit.text.toString(),
                vcode_edit.text.toString(), type,
                openId, unionId, gender, nickName,
                object : Callback<LoginBean> {
                    override fun onSuccess(code: Int, loginBean: LoginBean, flag: Int) {
                        saveLoginAndLoadUser(loginBean)
                    }

                    override fun onError(msg: String, e: Throwable, code: Int) {
                        ToastUtil.showError(this@LoginActivity, msg)
                        resetLoginButton()
                    }

                    override fun isAlive(): Boolean {
                        return isActivityAlive()
                    }
                })
    }

    private fun saveLoginAndLoadUser(loginBean: LoginBean) {
        // Token and user id are stored before getMineInfo, so that request runs with the new
        // login.
        DataHelper.saveToken(loginBean.token)
        DataHelper.saveUserId(loginBean.user_id)
        NetService.getInstance(this).getMineInfo(object : Callback<LocalUserBean> {
            override fun onSuccess(code: Int, localUserBean: LocalUserBean, flag: Int) {
                // IM sign-in happens only after the user's info has loaded, so saveLoginInfo
                // always gets a localUserBean.
                NetworkUtil.imLogin(loginBean.user_id, loginBean.sig, object : NetworkUtil.LoginCallback {
                    override fun onSuccess() {
                        EventBus.getDefault().post(LoginEvent(true))
                        ToastUtil.showSuccess(this@LoginActivity, "登录成功")
                        NetworkUtil.saveLoginInfo(loginBean.user_id, loginBean.token, loginBean.sig, localUserBean)
                        // A room_id of 0 means there is no room to enter. For example, room_id 57
                        // enters room "57", while 0 opens /main/main.
                        if (loginBean.room_id != 0) {
                            ChatServiceManager.ChatServiceHolder.getInstance().enterRoom(this@LoginActivity, loginBean.room_id.toString(), LoginChatServiceListener())
                        } else {
                            ARouter.getInstance().build("/main/main").withTransition(com.tortenex.common.R.anim.anim_bottom_in, com.tortenex.common.R.anim.anim_bottom_out).navigation(this@LoginActivity, object : NavCallback() {
                                override fun onArrival(postcard: Postcard) {
                                    // Finishes the login screen only when navigation reports
                                    // arrival.
                                    finish()
                                }
                            })
                        }
                        // Runs right after starting the room entry or the navigation, without
                        // waiting for either one to finish.
                        showLoginSuccess()
                    }

                    override fun onError(msg: String) {
                        // Calls NetworkUtil.logout when IM sign-in fails, after the token and user
                        // id have already been saved by DataHelper.
                        NetworkUtil.logout()
                        ToastUtil.showError(this@LoginActivity, msg)
                        resetLoginButton()
                    }
                })
            }

            override fun onError(msg: String, e: Throwable, code: Int) {
                ToastUtil.showError(this@LoginActivity, msg)
                resetLoginButton()
            }

            override fun isAlive(): Boolean {
                return isActivityAlive()
            }
        })
    }

    private fun showLoginSuccess() {
        loadingDialog.dismiss()
        login_btn.text = "登录成功"
    }

    /**
     * This is the shared failure exit: dismissing the dialog resets loading and puts back the
     * plain button label.
     */
    private fun resetLoginButton() {
        loadingDialog.dismiss()
        login_btn.text = "登录"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the countdown so that no tick or finish callback touches send_vcode_btn after
        // the activity is destroyed.
        mCountDownTimer.cancel()
    }

    private class LoginChatServiceListener : ChatService.EnterRoomCallback
}
