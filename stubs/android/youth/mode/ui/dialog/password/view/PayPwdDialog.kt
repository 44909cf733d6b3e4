// Stand-in for the youth-mode library's PayPwdDialog (not served): the prompt that invites the user
// to set a youth-mode password. Called members only.
package youth.mode.ui.dialog.password.view

import android.app.Dialog
import android.content.Context
import android.widget.TextView

class PayPwdDialog(context: Context) : Dialog(context) {
    init {
        setTitle("青少年模式")
        setContentView(TextView(context).apply {
            text = "为呵护未成年人健康成长，可设置青少年模式密码"
            setPadding(40, 40, 40, 40)
        })
    }
}
