/*
 * Shows the signed-in user's profile page. Each resume and each pull-to-refresh fetches user info
 * through userVm, and applyUserInfo stores it in mBean, fills the header views and decides whether
 * to show the youth-mode password dialogs and the daily sign-in check. If the fetched city is
 * empty, a located city is written back through editinfoVm. All clicks go through onClick, which
 * ignores everything except settings until a first load has set mBean. The broadcasting entry
 * opens a room-type dialog, then openRoomOfType branches on the identity verification status.
 */
package com.quararen.user

import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.alibaba.android.arouter.launcher.ARouter
import com.hapi.vmannotation.vm
import com.hipi.vm.LifeCircleCallBack
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.quararen.base.BaseFragment
import com.quararen.base.been.BaseBean
import com.quararen.base.been.SignatureBean
import com.quararen.base.been.UserInfo
import com.quararen.base.commonbz.UserVm
import com.quararen.base.config.UserPrefs
import com.quararen.base.dialog.CommonDialog
import com.quararen.base.dialog.DialogClickListener
import com.quararen.base.manager.RoomJumper
import com.quararen.base.manager.UserSession
import com.quararen.base.util.CityLocator
import com.quararen.base.util.ClipboardUtils
import com.quararen.base.util.TimeFormatter
import com.quararen.base.web.WebActivity
import com.quararen.prouter.RouterNav
import com.quararen.user.home.UserHomepageActivity
import com.tortenex.common.util.ImageLoader
import com.tortenex.common.util.ToastUtil
import com.qizhou.customerservicemodule.CustomerService
import youth.mode.ui.dialog.password.view.PayPwdDialog
import youth.mode.ui.dialog.password.view.PwdInputDialog
import java.util.Date
import kotlinx.android.synthetic.main.user_fragment_mine.*

/**
 * 我的fragment
 */
@NBSInstrumented
class MineFragment : BaseFragment(), View.OnClickListener {

    @vm
    lateinit var userVm: UserVm

    @vm
    lateinit var editinfoVm : EditinfoVm

    @vm
    lateinit var mineVm: MineVm


    // Belongs to the fragment instance, so the youth-mode checks run at most once per instance
    // even though applyUserInfo runs on every resume and refresh.
    private var hasShownPrompt = false

    private val clickViews = mutableListOf<View>()

    // Set only by applyUserInfo; onClick checks isInitialized before reading it, and
    // openRoomOfType and the sign-in and copy actions depend on that guard.
    private lateinit var mBean: UserInfo

    // Runs on every successful load; the young_pwd preference is stored before any prompt logic
    // reads it.
    private fun applyUserInfo(bean: UserInfo) {
        mBean = bean
        UserPrefs.setYoungPwd(bean.young_pwd)

        if (!hasShownPrompt && !UserPrefs.isPromptDisabled()) {
            // With young_pwd 0 the setup dialog is limited to once per calendar day by a saved
            // timestamp; the timestamp is saved even when context is null and no dialog appeared.
            if (bean.young_pwd == 0) {
                val saveTime = UserPrefs.getYoungDialogTime()
                if (!TimeFormatter.isToday(Date(saveTime))) {
                    context?.let { PayPwdDialog(it).show() }
                    UserPrefs.setYoungDialogTime(System.currentTimeMillis())
                }
            }

            // With young_pwd 1 inside the restricted time window a password input is shown;
            // PwdVerifyListener dismisses it only inside the success callback of the verification.
            if (bean.young_pwd == 1 && TimeFormatter.isRestrictedTime()) {
                context?.let {
                    PwdInputDialog(it).apply {
                        setOnConfirmListener(PwdVerifyListener(this, this@MineFragment))
                    }.show()
                }
            }
            // Set even when neither branch fired, so later reloads in this instance skip both
            // checks.
            hasShownPrompt = true
        }

        // The sign-in check does not depend on hasShownPrompt; it has its own daily timestamp,
        // saved right after the request is started rather than when its result arrives.
        val lastSignTime = UserPrefs.getSignDialogTime()
        if (!TimeFormatter.isToday(Date(lastSignTime)) &&
            !UserPrefs.isPromptDisabled()
        ) {
            observeSignature()
            UserPrefs.setSignDialogTime(System.currentTimeMillis())
        }

        if (bean.good_number_state == 1) {
            iv_liang.visibility = View.VISIBLE
        } else {
            iv_liang.visibility = View.GONE
        }
        // Only legend value 9 shows the anchor center entry.
        anchor_center_tv.visibility = if (bean.legend == 9)
            View.VISIBLE
        else
            View.GONE

        tv_user_name.text = bean.nickname
        tv_user_id.text = "ID:" + bean.good_number
        context?.let {
            ImageLoader.loadImage(it, bean.face, iv_user_icon)
        }

        // Only status 2 (verified) shows the profit entry; a value outside 0 to 2 leaves the
        // current visibility unchanged.
        when (bean.identify_status) {
            0 -> tv_my_profit.visibility = View.GONE
            1 -> tv_my_profit.visibility = View.GONE
            2 -> tv_my_profit.visibility = View.VISIBLE
        }

        tv_fans_nub.text = bean.fans_count
        tv_follow_nub.text = bean.follower_count


    }

    private fun loadUserInfo() {
        // The success lambda stops the refresh spinner, applies the info, then fills a missing
        // city.
        userVm.getUserInfo(LifeCircleCallBack(lifecycle, {
            // 处理下拉后停止刷新
            swipe_content.isRefreshing = false
            applyUserInfo(it)
            // mBean is the same object as it here, because applyUserInfo has just assigned it.
            if (TextUtils.isEmpty(mBean.city)) {
                CityLocator.locate(requireActivity().applicationContext,
                    object : CityLocator.CityCallback {
                        override fun onLocated(city: String) {
                            mBean.city = city
                            // The whole bean is sent with the new city; the empty callback ignores
                            // the result.
                            editinfoVm.updateUserInfo(mBean, LifeCircleCallBack<BaseBean>(lifecycle, {}))
                        }

                    })
            }
        }))
    }

    override fun onDataLoaded() {
    }

    override fun onResume() {
        super.onResume()
        // Every resume refetches, so the header, the sign-in check and the youth-mode checks are
        // evaluated again each time.
        loadUserInfo()
    }

    override fun bindClickListeners() {
        open_broadcasting_station_tv.setOnClickListener(this)
        rl_family_level.setOnClickListener(this)
        anchor_center_tv.setOnClickListener(this)
        tv_my_diamond.setOnClickListener(this)
        tv_my_profit.setOnClickListener(this)
        rl_level.setOnClickListener(this)
        rl_user_information.setOnClickListener(this)
        sign_in_tv.setOnClickListener(this)
        rl_gift_history.setOnClickListener(this)
        id_copy_tv.setOnClickListener(this)
        setting_tv.setOnClickListener(this)
        rl_fans.setOnClickListener(this)
        rl_follow.setOnClickListener(this)
        iv_noble_center.setOnClickListener(this)
        customer_service_tv.setOnClickListener(this)
        // Refresh goes through the same load path; the spinner is cleared only inside the success
        // lambda.
        swipe_content.setOnRefreshListener {
            loadUserInfo()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.user_fragment_mine
    }

    override fun onClick(v: View) {
        // Settings is handled before the guard so it works before any load; the when below has no
        // branch for it.
        if (v.id == R.id.setting_tv) {
            RouterNav.openPostcard(context, ARouter.getInstance().build("/userCenter/setting")
                .withString("customServiceQq", "").withString("familyEntryQq", ""))
        }
        // Until a load succeeds there is no bean, so every other click is ignored.
        if (!this::mBean.isInitialized) {
            return
        }
        when (v.id) {
            R.id.tv_my_profit -> {
                RouterNav.openPath(context, "/income/balance")
            }
            R.id.rl_user_information -> {
                startActivity(UserHomepageActivity.newIntent(context, UserSession.getUserId()))
            }
            R.id.tv_my_diamond -> {
                RouterNav.openPath(context, "/app/pay")
            }
            R.id.rl_level -> {
                RouterNav.openPath(context, "/userCenter/level")
            }
            R.id.rl_family_level -> {
                RouterNav.openPath(context, "/userCenter/dress")
            }
            R.id.rl_gift_history -> {
                RouterNav.openPath(context, "/userCenter/giftHistory")
            }
            R.id.sign_in_tv -> {
                // The current token is appended as a query parameter to the welfare page address.
                context?.run {
                    WebActivity.start(
                        this,
                        "${mBean.welfare_url}?token=${UserSession.getToken()}",
                        "福利任务"
                    )
                }
            }
            R.id.open_broadcasting_station_tv -> {
                // The radio choice maps to room type 2 and the party choice to type 0, the same
                // values passed as type to the create-room route.
                CreateRoomDialog().apply {
                    setListener(object : CreateRoomDialog.CreateRoomListener {
                        override fun onRadioCreate() {
                                openRoomOfType(2)
                        }

                        override fun onPartyCreate() {
                                openRoomOfType(0)
                        }

                    })
                }.showDialog(fragmentManager)

            }
            R.id.anchor_center_tv -> {
                context?.run {
                    WebActivity.start(
                        this,
                        "${mBean.anchor_url}?token=${UserSession.getToken()}",
                        "主播中心"
                    )
                }
            }
            R.id.id_copy_tv -> {
                // Copies good_number, the same value shown after "ID:" in the header.
                ClipboardUtils.copy(mBean.good_number.toString(), requireContext())
                Toast.makeText(requireActivity(), "ID复制成功", Toast.LENGTH_SHORT).show()
            }
            R.id.iv_noble_center -> {
                RouterNav.openPostcard(context,ARouter.getInstance().build("/userCenter/nobleCenter")
                    .withInt("rankId",mBean.rank_id))
            }
            R.id.rl_fans -> {
                RouterNav.openPostcard(context,
                    ARouter.getInstance().build("/userCenter/friend")
                        .withBoolean("isSelectFans", true))
            }
            R.id.rl_follow -> {
                RouterNav.openPostcard(context,
                    ARouter.getInstance().build("/userCenter/friend")
                        .withBoolean("isSelectFans", false))
            }
            R.id.customer_service_tv -> {
                CustomerService.getInstance().start(this.activity,mBean.user_id.toString(),mBean.nickname,mBean.face,"","","","")
            }
        }
    }

    // Status 0 offers identity verification, status 1 only shows a pending message, and status 2
    // opens a room; any other value does nothing.
    private fun openRoomOfType(roomType:Int) {
                when (mBean.identify_status) {
                    0 -> {
                        val dialog = CommonDialog()
                        dialog.setTitle("身份认证")
                        dialog.setContent("您还未认证身份证，请先认证")
                        dialog.setContext(context)
                        dialog.setCancelText("取消")
                        dialog.setConfirmText("去认证")
                        dialog.setClickListener(object : DialogClickListener {
                            override fun onConfirm() {
                                RouterNav.openPath(context, "/userCenter/identityAuthentication")
                            }
                        })
                        dialog.create().show()
                    }
                    1 -> {
                        ToastUtil.show(requireContext(), "您的身份证信息还在审核中...")
                    }
                    2 -> {
                        if(roomType==2){
                            // A room id of "0" means no room exists yet. Example: roomType 2 with
                            // radio_room_id "0" opens the create page with type 2, while any other
                            // radio_room_id joins that room.
                            if("0" == mBean.radio_room_id){//未创建直播间则去创建
                                RouterNav.openPostcard(context,ARouter.getInstance().build("/liveroom/createRoom").withInt("type", 2))
                            }else{
                                RoomJumper.joinRoom(requireContext(), mBean.radio_room_id)
                            }
                        }else{
                            // Party rooms follow the same rule using room_id, creating with type
                            // 0.
                            if("0" == mBean.room_id){
                                RouterNav.openPostcard(context,ARouter.getInstance().build("/liveroom/createRoom").withInt("type", 0))
                            }else{
                                RoomJumper.joinRoom(requireContext(), mBean.room_id)
                            }
                        }
                    }
                }
    }

    // Keeps the dialog and the fragment so that confirming a password can call mineVm and close
    // the dialog from the callback.
    private class PwdVerifyListener(
        private val dialog: PwdInputDialog,
        private val fragment: MineFragment
    ) : PwdInputDialog.Listener {
        override fun onPwdConfirmed(pwd: String) {
            // The callback is tied to the fragment's lifecycle, and the dialog stays open unless
            // this success lambda runs.
            fragment.mineVm.verifyYoungPwd(pwd, LifeCircleCallBack(fragment.lifecycle, {
                Toast.makeText(fragment.requireActivity(), "验证成功", Toast.LENGTH_SHORT).show()
                dialog.dismiss()
            }))
        }
    }

    private fun onUserSignSuccess(bean: SignatureBean){
        // signature_data holds one entry per day and sign_offset picks today's. Example:
        // sign_offset 3 with signature_data[3] equal to 2.0 gives todayInt 2 and shows the dialog.
        val todayObj = bean.signature_data[bean.sign_offset]
        // Entries are read as Number, so both whole and floating values compare as integers after
        // toInt.
        val todayInt = (todayObj as Number).toInt()
        // The context check keeps the dialog from being shown once the fragment has left its host.
        if (todayInt == 2 && context != null) {
            SignInDialog(bean).show(childFragmentManager, "")
        }
    }

    private fun observeSignature() {

        // Called only from applyUserInfo, at most once per calendar day under the saved sign-in
        // timestamp.
        mineVm.userSign(LifeCircleCallBack(lifecycle,{ signData->
            onUserSignSuccess(signData)

        }))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {
        /**
         * Creates the fragment with no arguments; all data comes from the load in onResume.
         */
        @JvmStatic
        fun newInstance() = MineFragment()
    }
}
