/*
 * Counts the entries of signature_data that are not 0, so both signed states count:
 * [1,1,2,0,0,0,0] shows 3 days. Each entry must be a Number, which is what Gson gives for JSON
 * numbers.
 */
package com.quararen.user

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.quararen.base.been.SignatureBean

/** Today's sign-in reward: how many days of the week are signed. */
class SignInDialog(private val bean: SignatureBean) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val days = bean.signature_data.count { (it as Number).toInt() != 0 }
        return AlertDialog.Builder(requireContext())
            .setTitle("签到成功")
            .setMessage("本周已签到${days}天")
            .setPositiveButton("知道了", null)
            .create()
    }
}
