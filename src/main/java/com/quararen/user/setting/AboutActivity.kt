/*
 * Shows an about screen with the app version, two copyable contact values passed in as route
 * extras, and links to two agreement pages. initViewData injects the extras first, then builds
 * colored text for each value and wires up the click handlers. newIntent puts the extras under the
 * same keys the injected fields read.
 */
package com.quararen.user.setting

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.base.BaseActivity
import com.quararen.base.util.ClipboardUtils
import com.quararen.prouter.RouterUtils
import com.quararen.user.R
import com.quararen.ut.DeviceUtils
import kotlin.jvm.JvmField

/**
 * Description 关于我们
 */
@Route(path = "/userCenter/about")
class AboutActivity : BaseActivity() {
    /**
     * Filled by ARouter injection in initViewData. If the extra is absent it stays empty, so its
     * row shows only the copy suffix and a tap copies an empty string.
     */
    @JvmField
    @Autowired
    var familyEntry: String = ""
    @JvmField
    @Autowired
    var customService: String = ""

    override fun observeLiveData() {
    }

    override fun isToolBarEnable(): Boolean {
        return true
    }

    override fun isTitleCenter(): Boolean {
        return true
    }

    override fun getToolBarTitle(): String {
        return "关于我们"
    }

    override fun initViewData() {
        super.initViewData()
        // This must run before the fields are read below, or both texts would be built from the
        // empty defaults.
        ARouter.getInstance().inject(this)
        val  tv_version = findViewById<TextView>(R.id.tv_version)
        val tv_qq = findViewById<TextView>(R.id.tv_qq)
        val tv_family = findViewById<TextView>(R.id.tv_family)
        tv_version.text = DeviceUtils.getVersionName(this)
        val strCustomService: String = customService + "   复制"
        val strFamilyEntry: String = familyEntry + "   复制"
        val spannableCustomService = SpannableString(strCustomService)
        val spannableFamilyEntry = SpannableString(strFamilyEntry)
        val customSpan = ForegroundColorSpan(Color.parseColor("#3EC4FF"))
        // The span starts at the value's length, so only the appended suffix is colored. For a
        // five-character value the full text is ten characters long and the span covers indices 5
        // to 10.
        spannableCustomService.setSpan(customSpan, customService.length, strCustomService.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spannableFamilyEntry.setSpan(customSpan, familyEntry.length, strFamilyEntry.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        tv_qq.text = spannableCustomService
        tv_family.text = spannableFamilyEntry
        findViewById<RelativeLayout>(R.id.rl_agreement).setOnClickListener {
            // Both agreement rows open the same route and differ only in the type extra: 0 here
            // and 4 for the rl_conceal row.
            RouterUtils.navigate(this, ARouter.getInstance().build("/common/agreement").withInt("type", 0))
        }
        findViewById<RelativeLayout>(R.id.rl_conceal).setOnClickListener {
            RouterUtils.navigate(this, ARouter.getInstance().build("/common/agreement").withInt("type", 4))
        }
        tv_qq.setOnClickListener {
            // Copies the raw value without the suffix, then confirms with a short toast.
            ClipboardUtils.copy(customService, this)
            Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show()
        }
        tv_family.setOnClickListener {
            ClipboardUtils.copy(familyEntry, this)
            Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.user_activity_about
    }

    companion object {
        /** The screen with the QQ numbers that [initViewData] injects into the fields of the same names. */
        @JvmStatic
        fun newIntent(context: Context, customService: String, familyEntry: String): Intent =
            Intent(context, AboutActivity::class.java)
                .putExtra("customService", customService)
                .putExtra("familyEntry", familyEntry)
    }
}
